/*
 * Shows a paged list of articles fetched from TalkApi in a pull-to-refresh list that loads further
 * pages on scroll. refresh and loadMore set up pageBean and both call loadTalkList. loadTalkList
 * requests the current page and size, with a fixed "1", and handles the result on the Android main
 * thread. The handler appends or replaces rows based on isLoadingMore and copies total, limit and
 * page from the response into pageBean. It then sets hasMore by comparing the adapter's row count
 * with that total. The scroll listener loads the next page only when isLoading is false and
 * hasMore is true.
 */
package cn.sylatec.idxyer.biz.post.publish;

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

import analytics.AnalyticsTracker;

import util.ToastUtils;

import subscriber.ApiSubscriber;

import api.TalkApi;

import cn.sylatec.core.model.PageBean;
import cn.sylatec.idxyer.R;
import cn.sylatec.idxyer.biz.post.TalkAdapter;
import cn.sylatec.idxyer.model.ArticleLikeList;

import java.util.List;

/**
 * 资讯
 */
public class BbsTalkFragment extends Fragment {
    private RecyclerView recyclerView;
    private ImageView shadowView;
    private TextView emptyView;
    private TalkAdapter talkAdapter;
    private PageBean pageBean;
    private SwipeRefreshLayout refreshLayout;
    /**
     * Starts true so no scroll-triggered load runs before the first refresh completes.
     */
    private boolean isLoading = true;
    private boolean isLoadingMore = false;
    /**
     * Cleared once the adapter holds at least the server's total. refresh does not reset it; the
     * next successful non-empty response recomputes it.
     */
    private boolean hasMore = true;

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
        talkAdapter = new TalkAdapter(getActivity(), null, true);
        recyclerView.setAdapter(talkAdapter);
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
                int itemCount = layoutManager.getItemCount() - 1;
                // Example: with 20 rows, itemCount is 19; scrolling down to row 19 loads more only
                // if hasMore is still true.
                if (!isLoading && lastVisibleItemPosition >= (itemCount) && dy > 0 && hasMore) {
                    isLoading = true;
                    loadMore();
                }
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
        AnalyticsTracker.page("app_p_forum_favorite").start();
    }

    @Override
    public void onPause() {
        super.onPause();
        AnalyticsTracker.page("app_p_forum_favorite").end();
    }

    /**
     * 加载资讯数据列表。
     */
    private void loadTalkList() {
        // observeOn the main thread lets the subscriber callbacks touch views. The request reads
        // pageBean, so refresh must run before any loadMore.
        TalkApi.getInstance().getTalkList(pageBean.getCurrent(), pageBean.getSize(), "1").observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).
                b(new ApiSubscriber(getContext()) {
                    @Override
                    public void onNext(Object o) {
                        // The emitted object is cast to ArticleLikeList and handled below.
                        handleTalkList((ArticleLikeList) o);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // Clearing isLoading lets a later scroll retry this page, since pageBean
                        // was already advanced.
                        isLoading = false;
                        refreshLayout.setRefreshing(false);

                        ToastUtils.show(getActivity(), e.getMessage());
                    }

                    public void handleTalkList(ArticleLikeList articleLikeList) {
                        super.onNext(articleLikeList);
                        isLoading = false;
                        // A missing message or list leaves the rows untouched; only the spinner is
                        // stopped.
                        if (articleLikeList.getMessage() != null && articleLikeList.getMessage().getList() != null) {
                            List<ArticleLikeList.ArtList> itemsList = articleLikeList.getMessage().getList();
                            if (itemsList.size() > 0) {
                                recyclerView.setVisibility(View.VISIBLE);
                                emptyView.setVisibility(View.GONE);
                                if (isLoadingMore) {
                                    talkAdapter.addItems(itemsList);
                                } else {
                                    talkAdapter.setItems(itemsList);
                                }
                                talkAdapter.notifyDataChanged();
                                // Example: total 45, limit 20, pge 2 after two pages, so the
                                // adapter holds 40 < 45 and hasMore stays true. A third page of 5
                                // gives 45 >= 45, which sets hasMore false.
                                pageBean.setTotal(articleLikeList.getMessage().getTotal());
                                pageBean.setSize(articleLikeList.getMessage().getLimit());
                                // The server's page number becomes current, so the next
                                // getNextPage advances from what was actually returned.
                                pageBean.setCurrent(articleLikeList.getMessage().getPge());
                                // 已加载全部数据时不再加载更多
                                if (talkAdapter.getItems() != null && talkAdapter.getItems().size() >= pageBean.getTotal()) {
                                    hasMore = false;
                                } else {
                                    hasMore = true;
                                }
                            } else {
                                // 收藏的资讯为空
                                emptyView.setVisibility(View.VISIBLE);
                                // This empty state replaces the list on any empty page, whether
                                // from refresh or load more.
                                emptyView.setText("还没有收藏的资讯");
                                recyclerView.setVisibility(View.GONE);
                            }
                        }
                        // Runs on every path through the handler, so the spinner stops whether or
                        // not rows changed.
                        refreshLayout.setRefreshing(false);
                    }
                });
    }

    /**
     * 下拉刷新。
     */
    private void refresh(){
        // A new PageBean starts paging over; isLoading blocks scroll loads until this request
        // answers.
        pageBean = new PageBean();
        isLoadingMore = false;
        isLoading = true;
        loadTalkList();
    }

    /**
     * 上拉加载更多。
     */
    private void loadMore() {
        // Advancing first makes loadTalkList request the following page through getCurrent.
        pageBean.getNextPage();
        isLoadingMore = true;
        loadTalkList();
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
