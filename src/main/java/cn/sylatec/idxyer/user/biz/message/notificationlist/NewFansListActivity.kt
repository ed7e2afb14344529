/*
 * Lists the current user's followers, with pull-to-refresh and paging. FollowAdapter sits inside a
 * LoadMoreWrapper, and the wrapper is the RecyclerView's adapter, so every refresh goes through
 * its notifyDataChanged. On create, and again on pull-to-refresh, the screen asks the presenter
 * for the first page and the follower summary. Scrolling near the end asks for more. The presenter
 * answers through the FollowListView callbacks: showFollowList replaces rows, appendFollowList
 * adds them, showFollowersInfo fills the label, and the follow results show toasts.
 */
package cn.sylatec.idxyer.user.biz.message.notificationlist

import account.UserManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import cn.sylatec.core.base.ui.BaseBindPresenterActivity
import cn.sylatec.core.widget.LoadMoreWrapper
import cn.sylatec.idxyer.R
import cn.sylatec.idxyer.model.FollowItem
import cn.sylatec.idxyer.user.biz.fans.FollowAdapter
import cn.sylatec.idxyer.user.data.model.MineFollowersInfo
import app.util2.SpanBuilder
import app.util2.ToastUtils2
import app.error.ApiError
import kotlinx.android.synthetic.main.activity_new_followers_list.*
import app.util.gone
import app.util.visible

class NewFansListActivity : BaseBindPresenterActivity<FollowListPresenter>(),
    FollowAdapter.OnFollowClickListener, FollowListView {

  /**
   * Starts the screen with no extras. The list always loads for the userId held by UserManager.
   */
  companion object launcher {
    fun start(context: Context) {
      context.startActivity(Intent(context, NewFansListActivity::class.java))
    }
  }

  private lateinit var mLoadMoreWrapper: LoadMoreWrapper
  private val adapter = FollowAdapter("follower")

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_new_followers_list)
    initViews()
    loadData()
  }

  private fun initViews() {
    new_followers_refresh_layout.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
      override fun onRefresh() {
        // Refresh repeats both initial requests, so the list and the summary label are fetched
        // again together.
        presenter.loadFollowers(UserManager.getInstance().userId)
        presenter.loadMineFollowersInfo()
      }

    })
    adapter.setOnFollowClickListener(this)
    mLoadMoreWrapper = LoadMoreWrapper(this, adapter)
    mLoadMoreWrapper.setThreshold(15)
    mLoadMoreWrapper.setLoadMoreListener(object : LoadMoreWrapper.LoadMoreListener {
      override fun onLoadMore() {
        presenter.loadMoreFollowers(UserManager.getInstance().userId)
      }

      override fun onRetry() {

      }

    })
    mLoadMoreWrapper.enableLoadMore()
    new_followers_list_rv.layoutManager = LinearLayoutManager(this)
    new_followers_list_rv.adapter = mLoadMoreWrapper
  }

  private fun loadData() {
    presenter.loadFollowers(UserManager.getInstance().userId)
    presenter.loadMineFollowersInfo()
  }

  override fun onFollowClick(item: FollowItem?) {
    item?.let { presenter.toggleFollow(it) }
  }

  override fun showFollowList(followItems: List<FollowItem>) {
    // The refresh spinner stops whether or not the list is empty.
    if (new_followers_refresh_layout.isRefreshing) {
      new_followers_refresh_layout.isRefreshing = false
    }
    // An empty result shows the empty text and returns before setItems, so the adapter keeps
    // whatever rows it already had.
    if (followItems.isEmpty()) {
      new_followers_content_cl.visibility = View.VISIBLE
      new_followers_empty_tv.visibility = View.VISIBLE
      return
    }
    new_followers_content_cl.visibility = View.VISIBLE
    new_followers_empty_tv.visibility = View.GONE
    // The footer state comes from the presenter's paging data as it stands after this page
    // arrived.
    if (presenter.hasMore()) {
      mLoadMoreWrapper.showLoadingMore()
    } else {
      mLoadMoreWrapper.showNoMore()
    }
    with(adapter) {
      setItems(followItems)
    }
    // The wrapper is notified, not the inner adapter, because the wrapper is what the RecyclerView
    // observes.
    mLoadMoreWrapper.notifyDataChanged()
  }

  /**
   * On a load error, the content area is hidden and only the empty text is shown.
   */
  override fun onCompleted2(error: ApiError) {
    new_followers_content_cl.visibility = View.GONE
    new_followers_empty_tv.visibility = View.VISIBLE
  }

  override fun appendFollowList(followItems: List<FollowItem>) {
    with(adapter) {
      addItems(followItems)
    }
    mLoadMoreWrapper.notifyDataChanged()
    if (presenter.hasMore()) {
      mLoadMoreWrapper.showLoadingMore()
    } else {
      mLoadMoreWrapper.showNoMore()
    }
  }

  override fun showFollowersInfo(infoBean: MineFollowersInfo) {
    // With 120 followers and 3 new ones, the label reads the mine_fans_total text, a bold coloured
    // 120 and the ren text, followed by "，", the mine_fans_new text, a bold coloured 3 and ren.
    // With 0 new followers, only the first part appears.
    val spanBuilder = SpanBuilder.of(getString(R.string.mine_fans_total)).append(" ")
        .append(infoBean.followers.toString()).bold().color(resources.getColor(R.color.color_f89d4a)).append(" ")
        .append(getString(R.string.ren))

    if (infoBean.newFollowers > 0) {
      spanBuilder.append("，").append(getString(R.string.mine_fans_new))
          .append(" ").append(infoBean.newFollowers.toString()).bold().color(resources.getColor(R.color.color_f89d4a))
          .append(" ").append(getString(R.string.ren))
    }

    spanBuilder.into(new_followers_list_label_tv)
    new_followers_list_label_tv.visible()
  }

  /**
   * Hides the follower summary label.
   */
  override fun detachView() {
    new_followers_list_label_tv.gone()
  }

  override fun showMoreError(error: ApiError) {
    mLoadMoreWrapper.showLoadError()
  }

  override fun showNextDialog() {
    ToastUtils2.showLong(this, R.string.subscribe_user_success_tips)
    // Notifying the wrapper rebinds the visible rows, so the follow buttons redraw from their
    // items.
    mLoadMoreWrapper.notifyDataChanged()
  }

  override fun onFollowFailed() {
    ToastUtils2.showShort(this, R.string.follow_fail)
  }

  override fun onUnfollowSuccess() {
    ToastUtils2.showLong(this, R.string.unsubscribe_user_success_tips)
    mLoadMoreWrapper.notifyDataChanged()
  }

  override fun onUnfollowFailed() {
    ToastUtils2.showShort(this, R.string.follow_cancel_fail)
  }
}
