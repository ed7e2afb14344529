/*
 * Shows a paged list of posts under a toolbar, from one of three sources chosen by the
 * key_post_list_type argument: 17 for topic posts by key_post_topic_id, 18 for hot posts and 19
 * for recommended posts. Views are built in onViewCreated, then onActivityCreated reads the
 * arguments and makes the first request. Pull-to-refresh resets to page 1, and reaching the end of
 * the list asks for the next page. onDataLoaded checks whether the refresh spinner is showing to
 * decide between replacing the list and appending to it. A tapped tag opens a LabelFragment
 * through the navigator, and a tapped post opens its detail screen.
 */
package cn.sylatec.idxyer.biz.post.discovery;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.sylatec.idxyer.R;
import cn.sylatec.idxyer.biz.label.LabelFragment;
import cn.sylatec.idxyer.component.ComponentRouter;
import cn.sylatec.core.widget.DividerItemDecoration;
import cn.sylatec.idxyer.component.ui.LoadCallback;
import cn.sylatec.core.model.PageBean2;
import cn.sylatec.idxyer.model.PostListItem;
import cn.sylatec.idxyer.model.TagSimple;
import cn.sylatec.idxyer.utils.CollectionUtils;
import cn.sylatec.idxyer.utils.TrackUtils;

import java.util.List;

import listener.OnLoadMoreListener;
import api.PostApi;

public class PostListFragment extends Fragment implements
        SwipeRefreshLayout.OnRefreshListener,
        PostListAdapter.PostListListener,
        LoadCallback,
        OnLoadMoreListener {

    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private SwipeRefreshLayout refreshLayout;
    private PostListAdapter adapter;
    /**
     * Shared by every request; onRefresh and onLoadMore change its page number before calling
     * loadData.
     */
    private PageBean2 pageBean;
    private int listType;
    private PostNavigator navigator;

    private Toolbar toolbar;
    private TextView titleView;

    private int topicId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_refresh_view, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        //toolbar
        initToolbar(view);
        titleView = (TextView) view.findViewById(R.id.layout_refresh_title);
        //content
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.layout_refresh_view);
        refreshLayout.setOnRefreshListener(this);
        // Starts in the refreshing state so the first response lands in the replace branch of
        // onDataLoaded.
        refreshLayout.setRefreshing(true);
        recyclerView = (RecyclerView) view.findViewById(R.id.layout_refresh_rv);
        layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(getContext(), R.drawable.divider_ten_dp, 1));
        adapter = new PostListAdapter();
        adapter.setOnLoadMoreListener(recyclerView, this);
        adapter.setPostListListener(this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Must be set before loadData runs, since every request and the page arithmetic in
        // onLoadMore read it.
        pageBean = new PageBean2(16);
        //请求数据
        listType = getArguments().getInt("key_post_list_type", -1);
        topicId = getArguments().getInt("key_post_topic_id", -1);
        String title = getArguments().getString("key_post_list_title",
                getString(R.string.posts));
        titleView.setText(title);
        loadData();
    }

    private void initToolbar(View view) {
        toolbar = (Toolbar) view.findViewById(R.id.layout_refresh_toolbar);
        toolbar.setNavigationIcon(R.drawable.top_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
    }

    @Override
    public void onRefresh() {
        pageBean.setPageNo(1);
        loadData();
    }

    @Override
    public void onLoadMore() {
        // The page count is the total divided by the page size, rounded up. For example, a total
        // of 33 with a size of 16 gives 2, plus 1 for the remainder, so 3 pages. A request is only
        // sent while the current page is below that count.
        int pageCount = pageBean.getTotalCount() / pageBean.getPageSize();
        if (pageBean.getTotalCount() % pageBean.getPageSize() != 0) {
            pageCount = pageCount + 1;
        }
        if (pageCount > pageBean.getPageNo()) {
            pageBean.setPageNo(pageBean.getPageNo() + 1);
            loadData();
        }
    }

    @Override
    public void onDataLoaded(int requestId, List<PostListItem> posts) {
        // The spinner is on for the first load and for a swipe refresh, so those responses replace
        // the list; otherwise the response is a next page.
        if (refreshLayout.isRefreshing()) {
            adapter.setPosts(posts);
            adapter.notifyDataSetChanged();
            refreshLayout.setRefreshing(false);
        } else {
            // The cast to PostListItem picks the removeItem overload that takes an item, so the
            // null entry is removed before the new page is appended.
            adapter.removeItem((PostListItem) null);
            adapter.addPosts(posts);
            adapter.notifyDataSetChanged();
        }
    }

    private void loadData() {
        //请求数据
        switch (listType) {
            case 17:
                PostApi.getInstance().loadTopicPosts(getContext(), pageBean, topicId, this);
                break;
            case 18:
                PostApi.getInstance().loadHotPosts(getContext(), pageBean, this);
                break;
            case 19:
                PostApi.getInstance().loadRecommendPosts(getContext(), pageBean, this);
                break;
        }
    }

    public void setNavigator(PostNavigator navigator) {
        this.navigator = navigator;
    }

    @Override
    public void onTagClick(PostListItem item) {
        // Only the first tag is used, and only when the tag list is non-empty and its first entry
        // is non-null. The navigator must already have been set through setNavigator, since it is
        // passed on and used here.
        if (!CollectionUtils.isEmpty(item.getTags()) && item.getTags().get(0) != null) {
            Bundle arguments = new Bundle();
            arguments.putInt("key_data_tag_id", ((TagSimple) item.getTags().get(0)).getId());
            LabelFragment fragment = new LabelFragment();
            fragment.setNavigator(navigator);
            navigator.navigate(fragment, arguments);
        }
    }

    @Override
    public void onItemClick(PostListItem item) {
        // Only entity type 1 with a non-empty entity id opens a detail screen; the tracking event
        // recorded first depends on which list this is.
        if (item != null && item.getEntityType() == 1
                && !TextUtils.isEmpty(item.getEntityId())) {
            switch (listType) {
                case 17:
                    TrackUtils.trackEvent(getContext(),
                            "app_e_explore_topic_content_detail",
                            "app_p_explore_topic_list");
                    break;
                case 18:
                    TrackUtils.trackEvent(getContext(),
                            "app_p_explore_hotcontent_list_detail",
                            "app_p_explore_hotcontent_list");
                    break;
                case 19:
                    TrackUtils.trackEvent(getContext(),
                            "app_p_explore_recommend_list_detail",
                            "app_p_explore_recommend_list");
                    break;
            }
            //帖子详情
            ComponentRouter.openPostDetail(getContext(), item.getEntityId());
        }
    }
}
