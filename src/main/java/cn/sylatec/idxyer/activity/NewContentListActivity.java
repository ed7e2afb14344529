/*
 * Shows a paged, pull-to-refresh list of feed headline items and opens one on tap after logging a
 * click event and an analysis record. loadFirstPage and loadNextPage share one callback, and the
 * loadingMore flag tells it whether to append the page or replace the list. The scroll listener
 * checks how near the list end is and, gated by canLoadMore and lastItemCount, asks for the next
 * page. Page views are reported from onResume and onPause, and the scroll listener is detached in
 * onStop and reattached in onRestart.
 */
package cn.sylatec.idxyer.activity;

import cn.sylatec.core.base.ui.BaseActivity;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;

import cn.sylatec.idxyer.AppState;
import cn.sylatec.idxyer.IDxyerApplication;
import cn.sylatec.idxyer.R;
import cn.sylatec.idxyer.model.Analysis;
import cn.sylatec.idxyer.api.model.NewContent;
import cn.sylatec.idxyer.api.model.NewContents;
import cn.sylatec.idxyer.api.model.PageBean;
import cn.sylatec.idxyer.app.OnItemClickListener;
import cn.sylatec.idxyer.app.RecyclerItemClickListener;
import cn.sylatec.idxyer.app.RequestError;
import cn.sylatec.idxyer.app.ResultCallback;
import cn.sylatec.idxyer.app.adapter.NewContentAdapter;
import cn.sylatec.idxyer.app.request.AnalysisReporter;
import cn.sylatec.idxyer.util.AnalyticsParams;
import cn.sylatec.idxyer.util.ApiUrls;
import cn.sylatec.idxyer.util.JsonUtils;
import cn.sylatec.idxyer.util.ResponseChecker;
import cn.sylatec.library.statistics.NotificationDisplayer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 首页资讯内容列表页.
 */

public class NewContentListActivity extends BaseActivity {

    private RecyclerView recyclerView;
    SwipeRefreshLayout refreshLayout;
    ProgressBar progressBar;

    /**
     * Paging state sent with each request; recreated by loadFirstPage, advanced by loadNextPage
     * and replaced by the response's page data on each non-empty page.
     */
    PageBean pageBean;

    LinearLayoutManager layoutManager;
    /**
     * Items shown by the adapter; replaced by a first page and extended by later pages.
     */
    List<NewContent> contents;
    NewContentAdapter adapter;

    /**
     * canLoadMore and lastItemCount work together to fire at most one next-page request per growth
     * in item count or failed page.
     */
    boolean canLoadMore = true;
    /**
     * Total item count recorded when paging was last disarmed; loadFirstPage resets it to 0.
     */
    int lastItemCount = 0;
    /**
     * True while the latest request is a next page, so the callback appends rather than replaces.
     */
    boolean loadingMore = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_content_list);

        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh);
        refreshLayout.setColorSchemeResources(R.color.colorPrimary);
        refreshLayout.setOnRefreshListener(refreshListener);

        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        progressBar.setVisibility(View.VISIBLE);

        recyclerView = (RecyclerView) findViewById(R.id.lecture_list);
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(this, new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

                Map<String, String> params = AnalyticsParams.eventParams(NewContentListActivity.this, "app_e_feed_click_headline_list_detail", "page_feed_headline_list");
                NotificationDisplayer.onEvent(NewContentListActivity.this, params);

                // Reads the current contents field, which the callback may have swapped for a new
                // list.
                NewContent newContent = contents.get(position);

                // Tags the item url with its push id as a query string, the same way a push click
                // is tagged.
                String pushUrl = newContent.getUrl() + "?mobilePushId=" + newContent.getMobilePushId();
                Analysis analysis = new Analysis(IDxyerApplication.getCurrentUserId(), 122003, 1006, pushUrl, pushUrl);
                AnalysisReporter.report(ApiUrls.analysisUrl(), ApiUrls.analysisBody(analysis));

                openContent(NewContentListActivity.this, newContent, 122003);
            }

            @Override
            public void onItemLongClick(View view, int position) {
            }
        }));
        recyclerView.addOnScrollListener(scrollListener);

        contents = new ArrayList<>();

        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new NewContentAdapter(this, contents);
        recyclerView.setAdapter(adapter);

        // The progress bar stays visible until the first response or failure hides it.
        loadFirstPage();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports the page start with the previous page name, then records this page as the last
        // one for the next screen.
        NotificationDisplayer.onPageStart(this, "app_p_feed_headline_list", AnalyticsParams.pageParams(this, "app_p_feed_headline_list", AppState.lastPageName));

        AppState.lastPageName = "app_p_feed_headline_list";
    }

    @Override
    public void onPause() {
        super.onPause();
        NotificationDisplayer.onPageEnd(this, "app_p_feed_headline_list");
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // the listener is removed in onStop
        recyclerView.addOnScrollListener(scrollListener);
    }

    @Override
    protected void onStop() {
        super.onStop();

        // clearOnScrollListeners removes every scroll listener on the view, not only this one.
        recyclerView.clearOnScrollListeners();
    }

    private SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            loadFirstPage();
        }
    };

    private ResultCallback contentCallback = new ResultCallback() {
        @Override
        public void success(String json) {
            // Both loading indicators are cleared before parsing, so a rejected or empty response
            // still stops them.
            progressBar.setVisibility(View.GONE);
            refreshLayout.setRefreshing(false);

            NewContents newContents = JsonUtils.fromJson(json, NewContents.class);

            if (ResponseChecker.check(NewContentListActivity.this, newContents)) {
                List<NewContent> temp = newContents.getItems();
                // An empty page leaves the list and pageBean unchanged; paging then stops because
                // the item count no longer grows.
                if (temp != null && temp.size() > 0) {

                    pageBean = newContents.getPageBean();

                    if (loadingMore) {
                        contents.addAll(temp);
                    } else {
                        // A first page replaces the list object, and setData hands the new one to
                        // the adapter.
                        contents = temp;
                    }
                    adapter.setData(contents);
                    adapter.notifyDataSetChanged();
                }
            }

        }

        @Override
        public void failed(RequestError error) {
            progressBar.setVisibility(View.GONE);
            refreshLayout.setRefreshing(false);

            // A failed next page steps pageBean back and re-arms paging, so the next scroll asks
            // for the same page again.
            if (loadingMore) {
                pageBean.getLastPage();
                canLoadMore = false;
            }
        }
    };

    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            // Reads the visible row count, the total item count and the first visible position
            // from the layout manager.
            int visibleItemCount = layoutManager.getChildCount();
            int totalItemCount = layoutManager.getItemCount();
            int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();

            // New items since the last check disarm the flag and record the count, letting the
            // threshold test below fire once.
            if (canLoadMore && totalItemCount > lastItemCount) {
                canLoadMore = false;
                lastItemCount = totalItemCount;
            }

            // Example: with 20 items and 6 visible, loading fires once the first visible item
            // reaches 9 or more, since 14 <= 9 + 5. Setting canLoadMore back to true stops a
            // second request until the count grows again or the request fails.
            if (!canLoadMore && (totalItemCount - visibleItemCount) <= (firstVisibleItem + 5)) {
                canLoadMore = true;
                loadNextPage();
            }
        }
    };

    /**
     * Starts over from a new PageBean and clears the item count and append flag; canLoadMore is
     * left as it is.
     */
    final void loadFirstPage() {
        pageBean = new PageBean();

        lastItemCount = 0;
        loadingMore = false;

        AnalysisReporter.get(this, contentCallback, ApiUrls.newContentListUrl(pageBean));
    }

    /**
     * Marks the request as a next page and advances pageBean before building the url.
     */
    final void loadNextPage() {

        loadingMore = true;

        pageBean.getNextPage();

        AnalysisReporter.get(this, contentCallback, ApiUrls.newContentListUrl(pageBean));
    }
}
