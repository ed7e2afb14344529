/*
 * Shows the user's favorited forum posts in a pull-to-refresh list that pages in more rows as the
 * user scrolls. onCreateView wires the views and the swipe and scroll listeners, then runs refresh
 * once. refresh resets the paging state and loadMore advances it. Both send the serialized
 * PageBean through ApiClient to the shared responseCallback. That callback uses isLoadingMore to
 * choose between appending and replacing rows, and clears isLoading so the scroll listener may
 * trigger the next page. After a non-empty result, the server's page info replaces pageBean, so
 * the next loadMore continues from there.
 */
package cn.sylatec.idxyer.biz.post.publish;

import analytics.AnalyticsTracker;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import http.ResponseCallback;
import http.ResponseError;

import request.ApiClient;

import cn.sylatec.idxyer.util.JsonParser;
import common.ResultChecker;
import util.ToastUtils;

import cn.sylatec.idxyer.util.JsonUtils;

import cn.sylatec.core.model.PageBean;
import cn.sylatec.idxyer.R;
import cn.sylatec.idxyer.biz.post.FavoritePostAdapter;
import cn.sylatec.idxyer.model.BbsFavPostList;

import java.util.Collections;
import java.util.List;

/**
 * 收藏的帖子
 */
public class BbsFavoriteFragment extends Fragment {
    private RecyclerView recyclerView;
    private ImageView shadowView;
    private TextView emptyView;
    private FavoritePostAdapter adapter;
    /**
     * Paging state sent as the request body: recreated by refresh, advanced by loadMore, and
     * replaced by the response's page info after each non-empty result.
     */
    private PageBean pageBean;
    private SwipeRefreshLayout refreshLayout;
    /**
     * Starts true so scrolling cannot fire loadMore before the first refresh answers; each
     * callback branch clears it.
     */
    private boolean isLoading = true;
    /**
     * Tells the shared callback whether a result appends to the list (load more) or replaces it
     * (refresh).
     */
    private boolean isLoadingMore = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_favorite_label, container, false);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.fav_post_swipe_refresh_layout);
        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.color_7c5dc7));
        recyclerView = (RecyclerView) view.findViewById(R.id.bbs_fav_scroll);
        shadowView = (ImageView) view.findViewById(R.id.bbs_fav_scroll_shadow);
        emptyView = (TextView) view.findViewById(R.id.bbs_fav_no_content);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        // Created without items; the callback fills it through setItems or addItems.
        adapter = new FavoritePostAdapter(getActivity(), null, true);
        recyclerView.setAdapter(adapter);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                refresh();
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
                // This is the last index: with 20 rows it is 19, so loading starts once row 19 is
                // visible while scrolling down (dy > 0). Setting isLoading first stops later
                // scroll events from sending duplicate requests.
                int itemCount = layoutManager.getItemCount() - 1;
                if (!isLoading && lastVisibleItemPosition >= (itemCount) && dy > 0) {
                    isLoading = true;
                    loadMore();
                }
                // The shadow shows only while the first attached child's top sits above the list's
                // top edge, meaning content has scrolled under it.
                if (recyclerView.getChildAt(0) != null && recyclerView.getChildAt(0).getTop() < 0){
                    shadowView.setVisibility(View.VISIBLE);
                }else {
                    shadowView.setVisibility(View.GONE);
                }
            }
        });
        refresh();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with end() in onPause so page time is counted only while the fragment is resumed.
        AnalyticsTracker.page("app_p_forum_favorite").start();
    }

    @Override
    public void onPause() {
        super.onPause();
        AnalyticsTracker.page("app_p_forum_favorite").end();
    }

    private void refresh(){
        // A fresh PageBean discards the position reached by earlier load-mores.
        pageBean = new PageBean();
        isLoadingMore = false;
        isLoading = true;
        ApiClient.request(getActivity(), responseCallback, JsonUtils.toJson(pageBean));
    }

    private void loadMore() {
        // Called for its effect on pageBean; the return value is not used.
        pageBean.getNextPage();
        isLoadingMore = true;
        ApiClient.request(getActivity(), responseCallback, JsonUtils.toJson(pageBean));
    }

    private ResponseCallback responseCallback = new ResponseCallback() {
        @Override
        public void onFailure(ResponseError error) {
            // Clearing isLoading lets a later scroll retry; the spinner stops and the error
            // message is toasted.
            isLoading = false;
            refreshLayout.setRefreshing(false);
            ToastUtils.show(getActivity(), error.getMessage());
        }

        @Override
        public void onSuccess(String response) {
            isLoading = false;
            BbsFavPostList favPostList = JsonParser.parse(response, BbsFavPostList.class);
            // Only results that pass ResultChecker.check and carry a non-null item list change the
            // views; otherwise only the spinner stops.
            if (ResultChecker.check(getActivity(), favPostList) && favPostList.getItems() != null) {
                List items = favPostList.getItems();
                if (items.size() > 0) {
                    recyclerView.setVisibility(View.VISIBLE);
                    emptyView.setVisibility(View.GONE);
                    // Sorts in place by the elements' natural order, which requires Comparable
                    // items; each page is sorted on its own, so appended rows are ordered only
                    // within their page.
                    Collections.sort(items);
                    if (isLoadingMore) {
                        adapter.addItems(items);
                    } else {
                        adapter.setItems(items);
                    }
                    adapter.notifyDataChanged();
                    pageBean = favPostList.getPageBean();
                } else {
                    // 收藏的帖子为空
                    if (!isLoadingMore) {
                        emptyView.setVisibility(View.VISIBLE);
                        emptyView.setText("还没有收藏的帖子");
                        recyclerView.setVisibility(View.GONE);
                    }
                }
            }
            // Reached on every success path, including checks that fail, so the refresh spinner
            // never stays on.
            refreshLayout.setRefreshing(false);
        }
    };

    @Override
    public void onStop() {
        super.onStop();
    }
}
