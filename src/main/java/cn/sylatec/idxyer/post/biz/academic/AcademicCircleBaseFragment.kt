/*
 * A base fragment for one academic-feed tab: it shows a swipe-to-refresh RecyclerView and leaves
 * the item list, the loading logic, the update tip text and the page name to subclasses. Startup
 * runs in lifecycle order: onViewCreated builds the views and adapter, then onActivityCreated
 * registers EventBus and a network receiver, adds the divider and may start a pending refresh. The
 * presenter reports back through the AcademicView callbacks, which switch the list, footer, empty
 * view and an "updated" banner. Row clicks open detail screens chosen by entity type and send
 * PageEvent analytics. The remembered vote and row link onMoreClick to onActivityResult, and
 * onDestroyView undoes what onActivityCreated registered.
 */
package cn.sylatec.idxyer.post.biz.academic

import analytics.PageEvent
import android.animation.Animator
import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.graphics.drawable.AnimationDrawable
import android.os.Bundle
import android.os.Handler
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import cn.sylatec.core.base.data.db.PreferencesHelper
import cn.sylatec.core.base.ui.fragment.BaseBindPresenterFragment
import cn.sylatec.core.widget.DividerItemDecoration
import cn.sylatec.core.widget.LinearLayoutManagerWrapper
import cn.sylatec.core.widget.dialog.DUIBottomSheetListDialog
import cn.sylatec.idxyer.R
import cn.sylatec.idxyer.board.biz.BoardDetailActivity
import cn.sylatec.idxyer.model.Status
import cn.sylatec.idxyer.model.Vote
import cn.sylatec.idxyer.model.VoteSyncEvent
import cn.sylatec.idxyer.post.biz.academic.follow.FollowedTabFragment
import cn.sylatec.idxyer.post.biz.detail.ArticleDetailActivity
import cn.sylatec.idxyer.post.biz.detail.PostDetailActivity
import cn.sylatec.idxyer.post.biz.videodetail.PostVideoActivity
import cn.sylatec.idxyer.post.data.model.AcademicCircleList
import cn.sylatec.idxyer.post.data.model.AcademicItemBean
import cn.sylatec.idxyer.post.data.model.AcademicItemBeanUpdate
import cn.sylatec.idxyer.post.data.model.ListShowData
import cn.sylatec.idxyer.post.videoplayer.AutoPlayOption
import cn.sylatec.idxyer.post.videoplayer.JZVideoPlayer
import cn.sylatec.idxyer.post.videoplayer.PlayState
import cn.sylatec.idxyer.post.videoplayer.VideoPlayerManager
import cn.sylatec.idxyer.subject.biz.detail.SubjectDetailActivity
import cn.sylatec.idxyer.user.biz.dingdang.UserRecommendActivity
import cn.sylatec.idxyer.user.biz.person.ProfileActivity
import cn.sylatec.idxyer.user.data.model.TalentList
import app.util.gone
import extensions.showText
import app.util.visible
import kotlinx.android.synthetic.main.post_academic_circle_sub.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import app.util2.AppLogger
import app.util2.NetworkUtils
import utils.RouterUtils
import app.text.StringUtils
import util.ToastUtils

/**
 * Generic over the presenter type so that subclasses can call their own presenter. It implements
 * the view, tab, item and update listener interfaces, so the presenter, the tab host and the item
 * list all call back into this one object.
 */
abstract class AcademicCircleBaseFragment<T : AcademicListPresenter<*>> : BaseBindPresenterFragment<T>(), SwipeRefreshLayout.OnRefreshListener, AcademicView, TabContentListener, AcademicItemListener, AcademicUpdateListener {

    /**
     * 帖子详情页的请求码
     */
    private val VOTE_REQUEST_CODE: Int = 81

    /**
     * Created only in initViews through createAdapter, so it stays null until the view exists;
     * every use goes through a safe call.
     */
    var adapter: AcademicCircleAdapter? = null
        private set
    /**
     * Assigned in initViews and added to the RecyclerView in onActivityCreated; reading it before
     * initViews has run would throw UninitializedPropertyAccessException.
     */
    lateinit var mDivider: RecyclerView.ItemDecoration
    /**
     * The row source shared with the adapter; initViews makes this fragment both its item listener
     * and its update listener.
     */
    var itemList: AcademicItemAdapter? = null
        private set
    /**
     * The top compound drawable of the loading view; it is started in onViewCreated and stopped by
     * hideLoadingView or showErrorState.
     */
    private var loadingAnimation: AnimationDrawable? = null
    var isLoadingMore = false
    /**
     * Read only by refreshIfPending in this class; when it is true at onActivityCreated, a refresh
     * starts as soon as the view is ready.
     */
    var pendingLoad = false
    /**
     * Becomes true at the end of onActivityCreated, after refreshIfPending has run.
     */
    var isActivityCreated = false
        private set
    /**
     * Set by refreshIfPending and cleared by showItems, showUpdateItems, showError and
     * onRefreshStop, so it marks a load that has not answered yet.
     */
    var isRefreshing = false
    /**
     * A single receiver instance, so the object registered in notifyDataChanged is the same one
     * unregistered in onDestroyView.
     */
    private val networkReceiver = NetworkChangeReceiver()
    /**
     * selectedVote and position are stored before a post detail opens for result; position -1
     * makes onActivityResult ignore the result.
     */
    private var selectedVote: Vote? = null
    private var position = -1

    /** 自动隐藏更新 toast */
    private val mDismissRecommendUpdatedTask by lazy {
        {
            // Created lazily once, so showUpdatedTip posts and removes the same function object; a
            // new lambda on each call could never be removed from the handler.
            hideUpdatedTip()
            // Returning Unit gives the lambda the type () -> Unit, which Kotlin converts to the
            // Runnable that Handler expects.
            Unit
        }
    }
    /**
     * A single handler for the delayed footer updates, banner dismissal and delayed refresh;
     * onDestroyView clears all of its pending callbacks at once.
     */
    protected val mHandler by lazy {
        Handler()
    }

    /**
     * Subclasses can override this to supply their own decoration; the default calls
     * setSkipFirstRow(true) on it.
     */
    open fun createDivider(): RecyclerView.ItemDecoration =
            DividerItemDecoration(activity, R.drawable.bg_f7f7f7_eight_divider, 1).also {
                it.setSkipFirstRow(true)
            }

    /**
     * Called once from initViews; the returned list then gets this fragment as its listeners
     * before the adapter wraps it.
     */
    abstract fun createItemList(): AcademicItemAdapter

    /**
     * Inflates without attaching to the container; the fragment manager adds the view itself.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.post_academic_circle_sub, container, false)
    }

    /**
     * initViews must run first because it creates the adapter and wires the list.
     * compoundDrawables is ordered left, top, right, bottom, so index 1 is the top drawable, which
     * is cast to AnimationDrawable and started.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        initViews()
        loadingAnimation = academic_circle_sub_loading.compoundDrawables[1] as AnimationDrawable
        loadingAnimation?.let {
            it.start()

        }
    }

    /**
     * Order matters here: the item list must exist before createAdapter, which receives itemList,
     * and its listeners are set before the adapter is bound to the RecyclerView.
     */
    open fun initViews() {
        academic_circle_sub_srl.setOnRefreshListener(this)
        academic_circle_sub_rv.layoutManager = LinearLayoutManagerWrapper(activity)
        mDivider = createDivider()
        itemList = createItemList()
        itemList?.listener = this
        itemList?.updateListener = this

        adapter = createAdapter()

        adapter?.setListener(object : AcademicCircleAdapter.AdapterListener {
            override fun onLoadMore() {

            }

            // A retry is ignored while the swipe spinner shows, so it cannot start a second load
            // on top of a refresh; otherwise the beforeRetry hook runs and then loadData(false,
            // true).
            override fun onRetry() {
                if (!academic_circle_sub_srl.isRefreshing) {
                    beforeRetry()
                    loadData(false, true)
                }
            }
        })
        academic_circle_sub_rv.adapter = adapter
        academic_circle_sub_rv.setBackgroundColor(resources.getColor(R.color.color_f7f7f7))
        // The adapter stays in its loading state until the first presenter result replaces it.
        adapter?.showLoadingState()
    }

    open fun createAdapter(): AcademicCircleAdapter = AcademicCircleAdapter(activity, itemList)

    /**
     * EventBus and the network receiver are registered here and released in onDestroyView. The
     * divider is added here rather than in initViews, and refreshIfPending runs before
     * isActivityCreated turns true.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        EventBus.getDefault().register(this)
        notifyDataChanged()
        academic_circle_sub_rv.addItemDecoration(mDivider)
        refreshIfPending()
        isActivityCreated = true
    }

    /**
     * Turns on the spinner and then passes its state, which is now true, so this always calls
     * loadData(true, false).
     */
    open fun refreshIfPending() {
        // 有待刷新的请求时，视图创建后开始刷新
        if (pendingLoad) {
            academic_circle_sub_srl.isRefreshing = true
            loadData(academic_circle_sub_srl.isRefreshing, false)
            isRefreshing = true
        }
    }

    /**
     * Undoes onActivityCreated: it unregisters from EventBus and the receiver and drops the queued
     * handler tasks, so no delayed footer update, banner hide or refresh touches the destroyed
     * view.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
        mHandler.removeCallbacksAndMessages(null)
        activity?.unregisterReceiver(networkReceiver)
    }

    /**
     * A user swipe first stops video: the current player is reset to NORMAL and all players are
     * released, and only then does the reload start.
     */
    override fun onRefresh() {
        // 释放掉播放器
        VideoPlayerManager.getCurrentPlayer()?.setPlayStatus(PlayState.NORMAL)
        JZVideoPlayer.releaseAllVideos()
        loadData(true, false)
    }

    /**
     * Handles a first-page or refresh result. With data, the adapter refreshes, the banner shows
     * and the loader hides; 500 ms later, once the new rows have had time to be laid out, the
     * footer is chosen. With no data, the error state shows and the onEmptyLoaded hook runs.
     */
    override fun showItems(data: List<AcademicItemBean>) {
        academic_circle_sub_srl.isRefreshing = false
        // the load has finished: the next visibility change may load again
        isRefreshing = false

        academic_circle_sub_rv.visibility = View.VISIBLE

        academic_circle_sub_empty.visibility = View.GONE
        if (data.isNotEmpty()) {
            adapter?.refresh()
            showUpdatedTip(getUpdatedTip())
            hideLoadingView()
            mHandler.postDelayed({
                academic_circle_sub_rv?.layoutManager?.let {
                    // With 20 items and row 6 as the last fully visible one, 19 > 6 shows the
                    // "more" footer. With 3 items and row 2 fully visible, 2 > 2 is false and the
                    // footer hides. If no row is fully visible, the position is -1 and any
                    // non-empty list shows "more".
                    val lastVisibleItemPosition = (it as LinearLayoutManager).findLastCompletelyVisibleItemPosition()
                    if (data.size - 1 > lastVisibleItemPosition) {
                        adapter?.showFooterMore()
                    } else {
                        adapter?.hideFooter()
                    }
                }
                adapter?.finishLoad()
            }, 500)
        } else {
            // 没有推荐列表
            showErrorState()
            onEmptyLoaded()
        }
    }

    /**
     * The same flow as showItems for the update item model; the footer decision goes through
     * updateFooterState, which subclasses can override.
     */
    override fun showUpdateItems(data: List<AcademicItemBeanUpdate>) {
        academic_circle_sub_srl.isRefreshing = false
        isRefreshing = false

        academic_circle_sub_rv.visibility = View.VISIBLE

        academic_circle_sub_empty.visibility = View.GONE
        if (data.isNotEmpty()) {
            adapter?.refresh()
            showUpdatedTip(getUpdatedTip())
            hideLoadingView()
            mHandler.postDelayed({
                updateFooterState(data)
                adapter?.finishLoad()
            }, 500)
        } else {
            // 没有推荐列表
            showErrorState()
            onEmptyLoaded()
        }
    }

    /**
     * The comparison is the one in showItems: a data index beyond the last fully visible position
     * means more content lies below. For example, 10 items with row 9 fully visible hides the
     * footer.
     */
    open fun updateFooterState(data: List<AcademicItemBeanUpdate>) {
        // 最后一个完整可见的位置小于数据数量时，说明还有更多内容
        academic_circle_sub_rv?.layoutManager?.let {
            val itemNum = data.size - 1
            val lastVisibleItemPosition = (it as LinearLayoutManager).findLastCompletelyVisibleItemPosition()
            if (itemNum > lastVisibleItemPosition) {
                adapter?.showFooterMore()
            } else {
                adapter?.hideFooter()
            }
        }
    }

    /**
     * Clears every row, so the item count normally reaches 0 and the empty view shows the load
     * error text; the presenter's message is then shown as a toast. The safe calls let this run
     * even when the synthetic views are no longer available.
     */
    override fun showError(msg: String?) {
        academic_circle_sub_srl?.isRefreshing = false
        isRefreshing = false
        academic_circle_sub_unlogin?.gone()
        academic_circle_sub_loading?.gone()
        itemList?.clearItems()
        itemList?.let {
            if (it.itemCount == 0) {
                academic_circle_sub_empty?.visible()
                academic_circle_sub_go_follow?.gone()
                academic_circle_sub_none_tips.showText(getString(R.string.academic_get_data_error))
            }
        }
        ToastUtils.show(activity, msg)
    }

    //加载更多数据
    override fun appendItems(list: List<AcademicItemBean>) {
        hideLoadingView()
        adapter?.refresh()
        if (list != null && list.isNotEmpty()) {
            adapter?.showFooterMore()
        } else {
            adapter?.showEmptyFooter()
        }
    }

    /**
     * A null or empty result, or lastPage true, ends with the "no more" footer. Only lastPage ==
     * false shows "more", so a null lastPage also counts as the last page.
     */
    override fun showCircleList(data: AcademicCircleList<AcademicItemBeanUpdate>) {
        hideLoadingView()
        adapter?.refresh()
        if (data.result == null || data.result!!.isEmpty()) {
            // 没有推荐列表
            showEmptyState()
        } else {
            if (data.lastPage == false) {
                // 有下一页
                adapter?.showFooterMore()
            } else {
                // 无下一页，显示没有更多了
                showEmptyState()
            }
        }
    }

    /**
     * 列表为空时调用，子类可覆盖
     */
    open fun onEmptyLoaded() {
    }

    /**
     * Only swaps the footer and leaves the rows in place; subclasses can override it.
     */
    open fun showEmptyState() {
        // 没有更多了
        adapter?.showEmptyFooter()
    }

    /**
     * A failed load-more shows the error footer and keeps the rows already loaded.
     */
    override fun showLoadError() {
        // 显示加载更多失败
        adapter?.showErrorFooter()
    }

    /**
     * Only refreshes the adapter; the loading view itself is hidden by hideLoadingView.
     */
    override fun hideLoading() {
        adapter?.refresh()
    }

    /**
     * isCommentVoteStatus is the vote state before the tap, as onClickLikePost passes it. On
     * success the state flips and the count moves: from voted with 12 votes it becomes not voted
     * with 11, and from not voted with 12 it becomes voted with 13. The item at position is
     * changed in place, on its quoted comment when isComment is true, and the adapter is
     * refreshed.
     */
    override fun onFavorPostResult(isCommentVoteStatus: Boolean, position: Int, status: Status<Void>?, isComment: Boolean) {
        if (status == null) {
            ToastUtils.show(activity, getString(R.string.moderator_dingdang_fail))
            return
        }
        if (status.isSuccess) {
            // 评论点赞
            if (isComment) {
                val item = itemList?.getItem(position)
                item?.let {
                    val comment = item.quote
                    comment?.let {
                        val extra = comment.extra
                        extra?.let {
                            extra.voteStatus = !isCommentVoteStatus
                            if (isCommentVoteStatus) {
                                extra.votes = extra.votes - 1
                            } else {
                                extra.votes = extra.votes + 1
                            }
                            adapter?.refresh()
                        }
                    }
                }
            } else {
                // 文章赞
                val item = itemList?.getItem(position)
                item?.let {
                    val extra = it.extra
                    extra?.let {
                        extra.voteStatus = !isCommentVoteStatus
                        if (isCommentVoteStatus) {
                            extra.votes = extra.votes - 1
                        } else {
                            extra.votes = extra.votes + 1
                        }
                        adapter?.refresh()
                    }
                }
            }

        } else if (status.errorCode == 318) {
            // 已经投票过
            ToastUtils.show(activity, R.string.has_voted)
        } else {
            ToastUtils.show(activity, status.message)
        }
    }

    /**
     * Like onFavorPostResult, but only the article case changes data: userVote flips and votes
     * move by one. A successful comment vote changes nothing here.
     */
    override fun onFavorPostUpdateResult(isCommentVoteStatus: Boolean, academicItemBeanUpdate: AcademicItemBeanUpdate, status: Status<Void>?, isComment: Boolean) {
        if (status == null) {
            ToastUtils.show(activity, getString(R.string.moderator_dingdang_fail))
            return
        }
        if (status.isSuccess) {
            // 文章赞
            if (!isComment) {
                val extra = academicItemBeanUpdate.extra
                extra?.let {
                    extra.userVote = !isCommentVoteStatus
                    if (isCommentVoteStatus) {
                        extra.votes = extra.votes - 1
                    } else {
                        extra.votes = extra.votes + 1
                    }
                    adapter?.refresh()
                }
            }
        } else if (status.errorCode == 318) {
            // 已经投票过
            ToastUtils.show(activity, R.string.has_voted)
        } else {
            ToastUtils.show(activity, status.message)
        }
    }

    /**
     * Only the exact text "locked_vote" leads to a toast; any other message, null included, is
     * ignored.
     */
    override fun showMessage(errorMsg: String?) {
        if (TextUtils.equals(errorMsg, "locked_vote")) {
            ToastUtils.show(activity, getString(R.string.message_locked_vote))
        }
    }

    /**
     * Rebinds just the changed row instead of refreshing the whole list.
     */
    override fun onVoted(index: Int) {
        adapter?.notifyItem(index)
    }

    /**
     * A cancelled vote needs the same single-row rebind as a new vote.
     */
    override fun onVoteCancelled(index: Int) {
        onVoted(index)
    }

    // 学术圈 tab 当前是否可见
    fun isAcademicTabVisible(): Boolean {
        // Looks at the fragments of this fragment's manager and returns the visibility of the
        // first AcademicCircleFragment among them; without a fragment manager the answer is false.
        fragmentManager?.let {
            val fragments = it.getFragments()
            if (fragments != null) {
                var tabFragment = fragments.first { it is AcademicCircleFragment }
                return tabFragment.isVisible
            } else {
                return false
            }
        }
        return false

    }

    /**
     * The dot is not drawn here; the flag is posted as a ToggleEvent for EventBus subscribers.
     */
    override fun showUpdateDot(show: Boolean) {
        EventBus.getDefault().post(ToggleEvent(show))
    }

    /**
     * Hides the loading view and stops its animation, so the drawable does not keep running while
     * hidden.
     */
    open fun hideLoadingView() {
        academic_circle_sub_loading?.gone()
        // 停止加载动画
        loadingAnimation?.stop()
    }

    /**
     * Sets the adapter back to its loading state, hides the list, the login prompt and the loader,
     * and shows the empty view with the load error text. The animation drawable is read again from
     * the loading view before it is stopped.
     */
    open fun showErrorState() {
        adapter?.let {
            it.showLoadingState()
        }
        academic_circle_sub_unlogin?.gone()
        academic_circle_sub_loading?.gone()
        academic_circle_sub_rv?.gone()
        academic_circle_sub_empty?.visible()
        academic_circle_sub_none_tips?.showText(getString(R.string.academic_get_data_error))
        academic_circle_sub_loading?.let {
            loadingAnimation = it.compoundDrawables[1] as AnimationDrawable
            loadingAnimation?.let {
                it.stop()
            }
        }
    }

    /**
     * isRefresh is nullable because onRefreshStart passes the spinner state through a safe call,
     * which yields null when the view is gone.
     */
    abstract fun loadData(isRefresh: Boolean?, isTrack: Boolean)

    /**
     * Runs on every network broadcast. The stored option, -1 when unset, is mapped through
     * AutoPlayOption.getOption. MOBILE_WIFI turns autoplay on and OFF turns it off; any other
     * option leaves the adapter's setting unchanged.
     */
    open fun applyAutoPlayOption() {
        //根据用户保存的网络情况选项设置自动播放开关状态
        val autoPlayOption = AutoPlayOption.getOption(PreferencesHelper.getInstance().getInt("aca_auto_pl_op", -1)) as AutoPlayOption
        val networkState = NetworkUtils.getNetworkType(activity)
        when (autoPlayOption) {
            AutoPlayOption.MOBILE_WIFI -> {
                adapter?.setAutoPlay(true)
            }
            AutoPlayOption.ONLY_WIFI -> {
                // Under ONLY_WIFI, autoplay is enabled only on Wi-Fi (TYPE_WIFI). Any
                // other value disables it.
                if (networkState != NetworkUtils.TYPE_WIFI) {
                    adapter?.setAutoPlay(false)
                } else {
                    adapter?.setAutoPlay(true)
                }
            }
            AutoPlayOption.OFF -> {
                adapter?.setAutoPlay(false)
            }
            else -> {
            }
        }
    }

    /**
     * Reports the current visible rows for exposure without a clicked position.
     */
    fun reloadList() {
        reportVisibleItems(false, -1)
    }


    /**
     * Builds a ListShowData for the presenter from the visible range and pixel extents. firstEnd
     * is the first child's decorated bottom plus its bottom margin. lastTop is the space from the
     * last child's top to the list's padded bottom: with a height of 1000, no padding and a top at
     * 880, it is 120. Any Throwable is logged and dropped, so a missing view or a different layout
     * manager only skips the report.
     */
    private fun reportVisibleItems(isClickContent: Boolean, position: Int) {
        try {
            val layoutManager = academic_circle_sub_rv.layoutManager as LinearLayoutManager
            val firstVisible = layoutManager.findFirstVisibleItemPosition()
            val lastVisible = layoutManager.findLastVisibleItemPosition()
            val firstItem = layoutManager.getChildAt(0)
            val lastItem = layoutManager.getChildAt(layoutManager.childCount - 1)
            // With no laid-out children nothing is reported.
            if (firstItem != null && lastItem != null) {
                val firstItemBottom = layoutManager.getDecoratedBottom(firstItem) + (firstItem.layoutParams as RecyclerView.LayoutParams).bottomMargin
                val recyclerViewBottom = layoutManager.height - layoutManager.paddingBottom
                val lastItemTop = layoutManager.getDecoratedTop(lastItem) - (lastItem.layoutParams as RecyclerView.LayoutParams).topMargin
                val lastItemTop2 = recyclerViewBottom - lastItemTop
                val listShowData = ListShowData()
                listShowData.firstPosition = firstVisible
                listShowData.lastPosition = lastVisible
                listShowData.firstEnd = firstItemBottom
                listShowData.lastTop = lastItemTop2
                listShowData.isClickContent = isClickContent
                listShowData.position = position

                presenter?.let {
                    it.reportExposure(academic_circle_sub_rv.context, listShowData)
                }
            }
        } catch (e: Throwable) {
            AppLogger.debug("DataHandler", e.message + "")
        }
    }

    /**
     * Registers the shared receiver for the Wi-Fi state and connectivity broadcasts; each
     * broadcast calls applyAutoPlayOption.
     */
    private fun notifyDataChanged() {
        val intentFilter = IntentFilter()
        intentFilter.addAction("android.net.wifi.WIFI_STATE_CHANGED")
        intentFilter.addAction("android.net.wifi.STATE_CHANGE")
        intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE")
        networkReceiver.setListener(object : NetworkChangeReceiver.OnNetworkChangeListener {
            override fun onNetworkChanged() {
                applyAutoPlayOption()
            }
        })
        // Registered on the activity, which is the context onDestroyView unregisters from; a null
        // activity skips the registration.
        activity?.registerReceiver(networkReceiver, intentFilter)
    }

    /**
     * Called by the tab host; it shows the spinner and loads with the spinner's state as
     * isRefresh.
     */
    override fun onRefreshStart() {
        academic_circle_sub_srl?.isRefreshing = true
        loadData(academic_circle_sub_srl?.isRefreshing, false)
    }

    /**
     * Only clears the flag; the spinner is left to the result callbacks.
     */
    override fun onRefreshStop() {
        isRefreshing = false
    }

    /**
     * Does nothing while a refresh is running. Otherwise the list scrolls to the top and, 200 ms
     * later, the spinner shows and a refresh starts; that refresh runs on mHandler, so it is
     * dropped if the view is destroyed first.
     */
    override fun onLoadComplete() {
        // 没有在刷新时，滚动到顶部并开始刷新
        academic_circle_sub_srl?.let {
            if (!it.isRefreshing) {
                academic_circle_sub_rv?.let { rv ->
                    val firstVisiblePos = (rv.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()
                    // 先跳到第 4 项，再平滑滚动到顶部
                    if (firstVisiblePos > 5) {
                        rv.scrollToPosition(4)
                        rv.smoothScrollToPosition(0)
                    } else {
                        rv.smoothScrollToPosition(0)
                    }
                }
                mHandler.postDelayed({
                    academic_circle_sub_srl?.isRefreshing = true
                    loadData(true, false)
                }, 200)
            }
        }
    }

    /**
     * Passes the visible index range to the adapter unchanged.
     */
    override fun onRangeChanged(fi: Int, li: Int) {
        adapter?.updateRange(fi, li)
    }

    /**
     * Routing by entity type: 1 with a non-empty id opens the post detail with the recommendation
     * model and timestamp; 3, 4 and 5 open an article; 11 and 12 open the raw url; 13 and 14 open
     * a class url with location 1 or 2, a path name and rdna added. Any other type does nothing.
     */
    private fun openItemDetail(item: AcademicItemBean?, clickType: Int) {
        item?.let { it ->
            val entityType = it.entityType
            if (entityType == 1 && !TextUtils.isEmpty(it.entityId)) {
                PostDetailActivity.start(activity, it.entityId.toLong(), clickType, it.recommAlgoModelNo, it.recommTimestamp)
            } else if (it.entityType == 3 || it.entityType == 5 || it.entityType == 4) {
                ArticleDetailActivity.start(context, it.entityId, it.recommAlgoModelNo)
            } else if (it.entityType == 11 || it.entityType == 12) {
                RouterUtils.openUrl(context, it.url)
            } else if (it.entityType == 13 || it.entityType == 14) {
                val type = if (it.entityType == 13) 1 else 2
                val name = if (it.entityType == 13) "学术圈-短视频" else "学术圈-推荐课程"
                val url = it.url + "?location=" + type + "&path=" + name + "&rdna=" + it.recommAlgoModelNo
                RouterUtils.openClassUrl(context, url)
            }
        }
    }

    /**
     * The same routing for the update model, where entityId is a number and 0 counts as no id for
     * type 1; rdna and rtime take the place of the recommendation fields.
     */
    private fun openUpdatedItemDetail(item: AcademicItemBeanUpdate?, clickType: Int) {
        item?.let { it ->
            val entityType = it.entityType
            if (entityType == 1 && !(it.entityId == 0L)) {
                PostDetailActivity.start(activity, it.entityId, clickType, it.rdna, it.rtime)
            } else if (it.entityType == 3 || it.entityType == 5 || it.entityType == 4) {
                ArticleDetailActivity.start(context, it.entityId.toString(), it.rdna)
            } else if (it.entityType == 11 || it.entityType == 12) {
                RouterUtils.openUrl(context, it.url)
            } else if (it.entityType == 13 || it.entityType == 14) {
                val type = if (it.entityType == 13) 1 else 2
                val name = if (it.entityType == 13) "学术圈-短视频" else "学术圈-推荐课程"
                val url = it.url + "?location=" + type + "&path=" + name + "&rdna=" + it.rdna
                RouterUtils.openClassUrl(context, url)
            }
        }
    }

    /**
     * Builds the event extras for each type, with followType added only when it is non-zero. Type
     * 1 sends type 1, or type 2 plus reply_id when a quote exists. Types 13 and 14 differ only in
     * classStyle. Types 3 and 5 use source cms. Types 11 and 12 send their own event with the url
     * as object id, and other types send nothing.
     */
    private fun trackItemClick(item: AcademicItemBean, pos: Int) {
        if (item.entityType == 1) {
            val extField = HashMap<String, Any>()
            extField["source"] = "bbs"
            if (item.followingType != 0) {
                extField.put("followType", item.followingType)
            }
            extField["video"] = if (item.isMediaVideo) 1 else 0
            extField["rdna"] = item.recommAlgoModelNo
            extField["type"] = 1
            if (item.quote != null) {
                extField["type"] = 2
                extField["reply_id"] = item.entityId
            }
            trackBeanEvent(item, extField, pos)
        } else if (item.entityType == 13) {
            val extras = HashMap<String, Any>()
            if (item.followingType != 0) {
                extras.put("followType", item.followingType)
            }
            extras["source"] = "bbs"
            extras["classType"] = StringUtils.getClassType(item.url)
            extras["url"] = item.url
            extras["video"] = if (item.isMediaVideo) 1 else 0
            extras["classStyle"] = 1
            extras["rdna"] = item.recommAlgoModelNo
            trackBeanEvent(item, extras, pos)

        } else if (item.entityType == 14) {
            val extras = HashMap<String, Any>()
            if (item.followingType != 0) {
                extras.put("followType", item.followingType)
            }
            extras["source"] = "bbs"
            extras["classType"] = StringUtils.getClassType(item.url)
            extras["url"] = item.url
            extras["video"] = if (item.isMediaVideo) 1 else 0
            extras["classStyle"] = 2
            extras["rdna"] = item.recommAlgoModelNo
            trackBeanEvent(item, extras, pos)
        } else if (item.entityType == 3
                || item.entityType == 5) {
            val extras = HashMap<String, Any>()
            if (item.followingType != 0) {
                extras.put("followType", item.followingType)
            }
            extras["source"] = "cms"
            extras["rdna"] = item.recommAlgoModelNo
            trackBeanEvent(item, extras, pos)
        } else if (item.entityType == 12) {
            // 招聘
            PageEvent.newBuilder("app_e_ad_jobmd_post", "app_p_tag_channel_nontag").setObjId(item.url).setObjName(getPageName()).send()
        } else if (item.entityType == 11) {
            // 广告
            PageEvent.newBuilder("app_e_ad_advertisement", "app_p_tag_channel_nontag").setObjId(item.url).setObjName(getPageName()).send()
        }
    }

    /**
     * Mirrors trackItemClick for the update model: followType, rdna and rootPost take the place of
     * followingType, recommAlgoModelNo and quote.
     */
    private fun trackUpdatedItemClick(item: AcademicItemBeanUpdate, pos: Int) {
        if (item.entityType == 1) {
            val extField = HashMap<String, Any>()
            extField["source"] = "bbs"
            if (item.followType != 0) {
                extField.put("followType", item.followType)
            }
            extField["video"] = if (item.isMediaVideo) 1 else 0
            extField["rdna"] = item.rdna
            extField["type"] = 1
            if (item.rootPost != null) {
                extField["type"] = 2
                extField["reply_id"] = item.entityId
            }
            trackUpdateEvent(item, extField, pos)
        } else if (item.entityType == 13) {
            val extras = HashMap<String, Any>()
            if (item.followType != 0) {
                extras.put("followType", item.followType)
            }
            extras["source"] = "bbs"
            extras["classType"] = StringUtils.getClassType(item.url)
            extras["url"] = item.url
            extras["video"] = if (item.isMediaVideo) 1 else 0
            extras["classStyle"] = 1
            extras["rdna"] = item.rdna
            trackUpdateEvent(item, extras, pos)

        } else if (item.entityType == 14) {
            val extras = HashMap<String, Any>()
            if (item.followType != 0) {
                extras.put("followType", item.followType)
            }
            extras["source"] = "bbs"
            extras["classType"] = StringUtils.getClassType(item.url)
            extras["url"] = item.url
            extras["video"] = if (item.isMediaVideo) 1 else 0
            extras["classStyle"] = 2
            extras["rdna"] = item.rdna
            trackUpdateEvent(item, extras, pos)
        } else if (item.entityType == 3
                || item.entityType == 5) {
            val extras = HashMap<String, Any>()
            if (item.followType != 0) {
                extras.put("followType", item.followType)
            }
            extras["source"] = "cms"
            extras["rdna"] = item.rdna
            trackUpdateEvent(item, extras, pos)
        } else if (item.entityType == 12) {
            // 招聘
            PageEvent.newBuilder("app_e_ad_jobmd_post", "app_p_tag_channel_nontag").setObjId(item.url).setObjName(getPageName()).send()
        } else if (item.entityType == 11) {
            // 广告
            PageEvent.newBuilder("app_e_ad_advertisement", "app_p_tag_channel_nontag").setObjId(item.url).setObjName(getPageName()).send()
        }
    }

    /**
     * Types other than 13 and 14 get is_root (0 only for a type 1 row with a quote) and a
     * post-feed event whose object id is the quote's entity id when present. Class types send an
     * open-class event with the class id parsed from the url, sent with sendNow instead of send.
     */
    private fun trackBeanEvent(item: AcademicItemBean, extField: HashMap<String, Any>, pos: Int) {
        if (item.entityType != 13 && item.entityType != 14) {
            extField.put("is_root", if (item.entityType == 1 && item.quote != null) 0 else 1)
            PageEvent.newBuilder("app_e_post_feed", "app_p_tag_channel_nontag")
                    .setRm(item.sourceType)
                    .setObjId(item.quote?.entityId ?: item.entityId)
                    .setOt(pos.toString())
                    .setExt(extField)
                    .setObjName(getPageName())
                    .send()
        } else {
            PageEvent.newBuilder("app_e_openclass", "app_p_tag_channel_nontag")
                    .setRm(item.sourceType)
                    .setObjId(StringUtils.getClassId(item.url))
                    .setOt(pos.toString())
                    .setExt(extField)
                    .setObjName(getPageName())
                    .sendNow()
        }
    }

    /**
     * Like trackBeanEvent, plus entitylist set to 1 when itemType is 1. The object id is the root
     * post id when present, otherwise the entity id.
     */
    private fun trackUpdateEvent(item: AcademicItemBeanUpdate, extField: HashMap<String, Any>, pos: Int) {
        if (item.entityType != 13 && item.entityType != 14) {
            extField.put("is_root", if (item.entityType == 1 && item.rootPost != null) 0 else 1)
            val isList = item.itemType == 1
            extField.put("entitylist", if (isList) 1 else 0)
            PageEvent.newBuilder("app_e_post_feed", "app_p_tag_channel_nontag")
                    .setRm(item.source)
                    .setObjId(item.rootPost?.id?.toString() ?: item.entityId.toString())
                    .setOt(pos.toString())
                    .setExt(extField)
                    .setObjName(getPageName())
                    .send()

        } else {
            PageEvent.newBuilder("app_e_openclass", "app_p_tag_channel_nontag")
                    .setRm(item.source)
                    .setObjId(StringUtils.getClassId(item.url))
                    .setOt(pos.toString())
                    .setExt(extField)
                    .setObjName(getPageName())
                    .sendNow()
        }
    }

    /**
     * The banner text shown after each non-empty first-page or refresh load.
     */
    public abstract fun getUpdatedTip(): String

    /**
     * Used as the object name of every PageEvent this fragment sends.
     */
    public abstract fun getPageName(): String

    /**
     * Places the banner one height above its spot, for example at -48 for a height of 48, then
     * slides it to 0 over 200 ms. The start callback removes a pending dismissal, so a new load is
     * not hidden early by an older timer, and the end callback schedules the hide 1000 ms later.
     * With a height of 0 there is no visible slide.
     */
    fun showUpdatedTip(msg: String) {
        val rla = academic_circle_sub_list_updated ?: return
        academic_circle_sub_list_updated_tv?.text = msg
        rla.translationY = (rla.height * -1).toFloat()
        rla.animate().apply {
            cancel()
            translationY(0f)
            duration = 200
            interpolator = DecelerateInterpolator()
            setListener(object : Animator.AnimatorListener {
                override fun onAnimationEnd(animation: Animator?) {
                    academic_circle_sub_list_updated?.visible()
                    mHandler.postDelayed(mDismissRecommendUpdatedTask, 1000)
                }

                override fun onAnimationCancel(animation: Animator?) {
                    academic_circle_sub_list_updated?.visible()
                }

                override fun onAnimationStart(animation: Animator?) {
                    academic_circle_sub_list_updated?.visible()
                    mHandler.removeCallbacks(mDismissRecommendUpdatedTask)
                }

                override fun onAnimationRepeat(animation: Animator?) {
                }
            })
        }
    }

    /**
     * Cancels any running banner animation, then slides the banner up by its own height over 300
     * ms and hides it whether that animation ends or is cancelled.
     */
    private fun hideUpdatedTip() {
        val rla = academic_circle_sub_list_updated ?: return
        rla.animate()?.run {
            cancel()
            translationY((rla.height * -1).toFloat())
            duration = 300
            interpolator = DecelerateInterpolator()
            setListener(object : Animator.AnimatorListener {
                override fun onAnimationEnd(animation: Animator?) {
                    academic_circle_sub_list_updated?.gone()
                }

                override fun onAnimationCancel(animation: Animator?) {
                    academic_circle_sub_list_updated?.gone()
                }

                override fun onAnimationStart(animation: Animator?) {
                    academic_circle_sub_list_updated?.visible()
                }

                override fun onAnimationRepeat(animation: Animator?) {
                }
            })
        }
    }

    /**
     * Acts only on the detail request code after onMoreClick or onUpdateItemMore has stored a row.
     * It clears showJoinDiscuss on the remembered vote and rebinds that row; position is not reset
     * afterwards.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == VOTE_REQUEST_CODE && position != -1) {
            selectedVote?.let { it.showJoinDiscuss = false }
            adapter?.notifyItem(position)
        }
    }

    /**
     * Delivered on the main thread. The first presenter item whose vote id matches the event is
     * updated with the new total and options, then the adapter refreshes; a null event vote or no
     * match changes nothing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshVoteData(voteSyncEvent: VoteSyncEvent) {
        voteSyncEvent.vote?.let { currentVote ->
            presenter?.items?.let {
                val voteBean = it.find { item -> item.vote?.voteId == currentVote.voteId }
                voteBean?.vote?.let { vote ->
                    vote.voteTotalNum = currentVote.voteTotalNum
                    vote.items = currentVote.items
                    adapter?.refresh()
                }
            }
        }
    }

    /**
     * Opens the detail with click type 1 and then records the click at the row position.
     */
    override fun onItemClick(item: AcademicItemBean?, pos: Int) {
        item?.let {
            openItemDetail(it, 1)
            trackItemClick(it, pos)
        }
    }

    override fun onUpdateItemClick(item: AcademicItemBeanUpdate?, pos: Int) {
        item?.let {
            openUpdatedItemDetail(it, 1)
            trackUpdatedItemClick(it, pos)
        }
    }

    /**
     * isCms is not used; every subject opens the same detail screen.
     */
    override fun onSubjectClick(subjectId: Int, isCms: Boolean) {
        activity?.let {
            SubjectDetailActivity.start(it, subjectId)
        }
    }

    override fun onLikeClick(item: AcademicItemBean?, pos: Int) {

    }

    override fun onCircleClick(subjectId: Int) {
        activity?.let {
            SubjectDetailActivity.start(it, subjectId)
        }
    }

    override fun onTalentClick(item: TalentList.TalentItem, pos: Int) {
    }

    override fun onUserUpdateClick(userId: String?, isCms: Boolean) {
        activity?.let {
            ProfileActivity.start(it, userId, isCms)
        }
    }

    override fun onCommentClick() {
        activity?.let {
            UserRecommendActivity.launch(it)
        }
    }

    /**
     * Opens the post detail and passes isFav on to it along with the recommendation fields.
     */
    override fun onClickFavorPost(item: AcademicItemBean?, pos: Int, isFav: Boolean) {
        item?.let {
            // 跳转帖子详情
            PostDetailActivity.start(activity, it.entityId.toLong(), isFav, item.recommAlgoModelNo, item.recommTimestamp)
        }
    }

    override fun onUpdateItemFavor(item: AcademicItemBeanUpdate?, pos: Int, isFav: Boolean) {
        item?.let {
            // 跳转帖子详情
            PostDetailActivity.start(activity, it.entityId, isFav, it.rdna, it.rtime)
        }
    }

    /**
     * Starts the board detail from this fragment, using the source type taken from
     * FollowedTabFragment.
     */
    override fun onSubjectUpdateLike(subjectId: Int, isFav: Boolean) {
        // 小圈子详情页
        BoardDetailActivity.start(this, subjectId, FollowedTabFragment.getSourceType(), isFav)
    }

    /**
     * Opens the video page for the row's entity and sends a video-detail event; nothing happens
     * without an attached activity.
     */
    override fun onAvatarClick(item: AcademicItemBean?, pos: Int) {
        item?.let {
            // 跳转视频详情页
            activity?.let {
                PostVideoActivity.start(it, item.entityId.toLong(), false)
                PageEvent.newBuilder("app_e_video_page_detail", "app_p_tag_channel_nontag")
                        .setRm(item.sourceType)
                        .setObjId(item.entityId)
                        .setObjName(getPageName())
                        .send()
            }
        }
    }

    /**
     * The update-model form of onAvatarClick, with a numeric entity id turned into a string for
     * the event.
     */
    override fun onUpdateItemAvatar(item: AcademicItemBeanUpdate?, pos: Int) {
        item?.let {
            // 跳转视频详情页
            activity?.let {
                PostVideoActivity.start(it, item.entityId, false)
                PageEvent.newBuilder("app_e_video_page_detail", "app_p_tag_channel_nontag")
                        .setRm(item.source)
                        .setObjId(item.entityId.toString())
                        .setObjName(getPageName())
                        .send()
            }
        }
    }

    override fun onTagClick(tagName: String?) {
        activity?.let {
            ProfileActivity.start(it, tagName)
        }
    }

    /**
     * Passes the current voteStatus as the state before the toggle, which onFavorPostResult then
     * flips. Nothing is sent when the item, the quote or extra is missing.
     */
    override fun onClickLikePost(item: AcademicItemBean?, pos: Int, isComment: Boolean) {
        if (isComment) {
            // 评论点赞
            item?.let {
                it.quote?.let {
                    it.extra?.let {
                        // 需要传的的帖子id为评论所属的帖子id
                        presenter?.favorPost(item.quote!!.entityId, it.voteStatus, pos, isComment)
                    }
                }
            }
        } else {
            // 文章点赞
            item?.let {
                it.extra?.let {
                    presenter?.favorPost(item.entityId, it.voteStatus, pos, isComment)
                }
            }
        }

    }

    /**
     * Only an isFav of false sends the request; true is ignored.
     */
    override fun onUpdateItemLike(item: AcademicItemBeanUpdate?, isFav: Boolean) {
        if (!isFav) {
            item?.let {
                it.extra?.let {
                    presenter?.favorPostUpdate(item, it.userVote, isFav)
                }
            }
        }
    }

    override fun onUpdateItemView(item: AcademicItemBeanUpdate) {

    }

    override fun onUpdateItemAction(item: AcademicItemBeanUpdate, pos: Int) {

    }

    /** The play button of a video row opens the video page. */
    override fun onClickLikePostOrPlay(item: AcademicItemBean?, pos: Int) {
        item?.let {
            activity?.let { PostVideoActivity.start(it, item.entityId.toLong(), false) }
        }
    }

    /**
     * A chosen option is submitted as a vote. A null option opens a sheet with one cancel entry,
     * and tapping it cancels the vote at that position.
     */
    override fun onVoteOptionClick(uid: Long, vote: Vote, voteOption: Int?, position: Int) {
        voteOption?.let {
            presenter?.voteOption(uid, vote, it, position)
        } ?: run {
            val items = listOf("取消投票")
            DUIBottomSheetListDialog.Builder()
                    .setItems(items, DialogInterface.OnClickListener { dialogInterface, i ->
                        presenter?.cancelVote(uid, vote, position)
                    }).show(this.fragmentManager)
        }

    }

    /**
     * The same vote-or-cancel choice as onVoteOptionClick, for update-model rows.
     */
    override fun onUpdateVoteOption(uid: Long, vote: Vote, voteOption: Int?, position: Int) {
        voteOption?.let {
            presenter?.voteOption(uid, vote, it, position)
        } ?: run {
            val items = listOf("取消投票")
            DUIBottomSheetListDialog.Builder()
                    .setItems(items, DialogInterface.OnClickListener { dialogInterface, i ->
                        presenter?.cancelVote(uid, vote, position)
                    }).show(this.fragmentManager)
        }
    }

    /**
     * Stores the row's vote and position before opening the detail for result, so onActivityResult
     * knows which row to rebind.
     */
    override fun onMoreClick(item: AcademicItemBean?, pos: Int) {
        item?.let {
            // 跳转帖子详情页
            selectedVote = it.vote
            position = pos
            PostDetailActivity.startForResult(this@AcademicCircleBaseFragment, it.entityId.toLong(), VOTE_REQUEST_CODE, it.recommAlgoModelNo, it.recommTimestamp)
        }
    }

    /**
     * Like onMoreClick, but the vote comes from postVoteVO and the ids are the update model's
     * numeric id, rdna and rtime.
     */
    override fun onUpdateItemMore(item: AcademicItemBeanUpdate?, pos: Int) {
        item?.let {
            // 跳转帖子详情页
            selectedVote = item.postVoteVO
            position = pos
            PostDetailActivity.startForResult(this@AcademicCircleBaseFragment, it.entityId, VOTE_REQUEST_CODE, it.rdna, it.rtime)
        }
    }

    override fun onOpenSubject(subjectId: Int) {

    }

    override fun onPositionChanged(firstVisible: Int) {

    }

    /**
     * Both retry callbacks open login with the same request code.
     */
    override fun onRetryClick() {
        openLogin(10026)
    }

    override fun onUpdateRetry() {
        openLogin(10026)
    }

    override fun onHeaderClick() {
    }

    override fun onFooterClick() {
    }

    override fun onRecommendMoreClick() {
    }

    override fun onSearchClick() {
    }

    override fun onShareClick() {
    }

    override fun onCloseClick() {
    }

    override fun onFollowClick() {
    }

    override fun onGuideClick() {
    }

    /**
     * A hook run just before the adapter's retry reloads, with isRefresh false and tracking on.
     */
    open fun beforeRetry() {
    }

    /**
     * Forwards every broadcast it receives to the listener without reading the intent; with no
     * listener set, broadcasts are ignored.
     */
    private class NetworkChangeReceiver : BroadcastReceiver() {

        private var listener: OnNetworkChangeListener? = null


        override fun onReceive(context: Context?, intent: Intent?) {
            listener?.onNetworkChanged()
        }

        public fun setListener(listener: OnNetworkChangeListener) {
            this.listener = listener
        }

        /**
         * 网络变化回调
         */
        interface OnNetworkChangeListener {
            fun onNetworkChanged()
        }
    }

    /**
     * Carries the dot state posted by showUpdateDot.
     */
    class ToggleEvent(val enabled: Boolean)

    companion object

}
