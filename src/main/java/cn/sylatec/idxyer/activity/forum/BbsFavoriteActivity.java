/*
 * Shows the logged-in user's favorite forum posts in a paged list, with pull-to-refresh and
 * load-more on scroll. refresh and loadNextPage both request the favorites URL built from
 * pageBean, and FavoriteListCallback handles the reply. That callback fills the adapter and clears
 * isLoading. isLoading blocks a second request while one is outstanding, and isLoadingMore tells
 * the callback whether to append or replace. Logged-out users see only the empty view and no
 * request is made.
 */
package cn.sylatec.idxyer.activity.forum;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.sylatec.idxyer.PageTracker;
import cn.sylatec.idxyer.R;
import cn.sylatec.core.base.ui.BaseActivity;
import cn.sylatec.idxyer.api.model.PageBean;
import cn.sylatec.core.widget.DividerDecoration;
import cn.sylatec.idxyer.app.ResultCallback;
import cn.sylatec.idxyer.app.adapter.FavoritePostAdapter;
import cn.sylatec.idxyer.app.request.AnalysisReporter;
import cn.sylatec.idxyer.util.AnalyticsParams;
import cn.sylatec.idxyer.util.ApiUrls;
import cn.sylatec.idxyer.util.AppUtil;
import cn.sylatec.idxyer.util.ToastUtil;
import cn.sylatec.library.notification.NotificationDisplayer;

public class BbsFavoriteActivity extends BaseActivity
{
  RecyclerView recyclerView;
  SwipeRefreshLayout refreshLayout;
  PageBean pageBean;
  FavoritePostAdapter adapter;
  View emptyView;
  /**
   * Starts true so scrolling cannot trigger a page load before the first response arrives.
   */
  boolean isLoading = true;
  boolean isLoadingMore = false;
  private ResultCallback listener = new FavoriteListCallback(this);

  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_bbs_favorite);
    refreshLayout = ((SwipeRefreshLayout)findViewById(R.id.swipeRefreshLayout));
    refreshLayout.setColorSchemeResources(R.color.app_theme);
    recyclerView = ((RecyclerView)findViewById(R.id.recyclerView));
    final LinearLayoutManager manager = new LinearLayoutManager(this);
    recyclerView.setLayoutManager(manager);
    recyclerView.addItemDecoration(new DividerDecoration(this, 1, ToastUtil.dp(this, 72), 0));
    adapter = new FavoritePostAdapter(this, null, true);
    recyclerView.setAdapter(adapter);
    refreshLayout.setOnRefreshListener(new OnRefreshListener() {
       public void onRefresh() {
        refresh();
      }
    });
    recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
       public void onScrolled(RecyclerView view, int dx, int dy) {
        super.onScrolled(view, dx, dy);
        // With 20 items, lastIndex is 19, so the next page loads once item 19 is visible. The dy >
        // 0 check ignores upward scrolls and layout passes, which report dy 0.
        int lastVisible = manager.findLastVisibleItemPosition();
        int lastIndex = -1 + manager.getItemCount();
        // load the next page when scrolling down past the last item
        if ((!isLoading) && (lastVisible >= lastIndex) && (dy > 0)) {
          isLoading = true;
          loadNextPage();
        }
      }
    });
    emptyView = findViewById(R.id.emptyView);
    setTitle(getString(R.string.drawer_title_bbs_favorite));
    if (!AppUtil.isLoggedIn(this)) {
      // 0 is View.VISIBLE and 8 is View.GONE.
      emptyView.setVisibility(0);
      recyclerView.setVisibility(8);
    }
    else {
      refresh();
    }
  }

  public void onResume() {
    super.onResume();
    // pageParams receives the previous page's name before PageTracker.pageName is overwritten with
    // this one, so these two lines must stay in this order.
    NotificationDisplayer.onPageStart(this, "app_p_forum_favorite", AnalyticsParams.pageParams(this, "app_p_forum_favorite", PageTracker.pageName));
    PageTracker.pageName = "app_p_forum_favorite";
  }

  public void onPause() {
    super.onPause();
    NotificationDisplayer.onPageEnd(this, "app_p_forum_favorite");
  }

  /**
   * A fresh PageBean plus isLoadingMore false makes the callback replace the list instead of
   * appending to it.
   */
  final void refresh() {
    pageBean = new PageBean();
    isLoadingMore = false;
    isLoading = true;
    AnalysisReporter.get(this, listener, ApiUrls.favoriteListUrl(pageBean));
  }

  final void loadNextPage() {
    // The URL is built from pageBean after getNextPage. The callback later replaces pageBean with
    // the page info from the server.
    pageBean.getNextPage();
    isLoadingMore = true;
    AnalysisReporter.get(this, listener, ApiUrls.favoriteListUrl(pageBean));
  }

  protected void onStop() {
    super.onStop();
  }

  protected void onDestroy() {
    // Removes the scroll listener, which holds the layout manager and this activity, before
    // teardown.
    recyclerView.clearOnScrollListeners();
    super.onDestroy();
  }
}
