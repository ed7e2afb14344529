/*
 * Shows a tab with a list of academic videos, a row of category tags that sticks to the top while
 * scrolling, pull-to-refresh, and paging through a footer helper. The fragment asks
 * VideoTabPresenter for data and redraws when the presenter calls back through
 * AcademicVideoListView methods such as showVideos, appendVideos and showCategories. Row taps
 * arrive through AcademicVideoListener and lead to voting, sharing, dislike reasons, profiles or
 * the video detail screen. The first load waits until both onActivityCreated has run and the tab
 * is visible. A network broadcast receiver and stored preferences decide autoplay, and preferences
 * also limit the share tip to once per day.
 */
package cn.sylatec.idxyer.post.biz.academic.videolist

import android.animation.Animator
import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.drawable.AnimationDrawable
import android.net.ConnectivityManager
import android.net.wifi.WifiManager
import android.os.Bundle
import android.os.Handler
import android.support.v4.content.ContextCompat
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.LinearSmoothScroller
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.widget.LinearLayout
import android.widget.PopupWindow
import app.academic.follow.AcademicVideoViewHolder2
import app.image.DateUtils2
import app.image.ListUtils
import app.util2.DensityUtils
import app.util2.FragmentUtils
import app.util2.NetworkUtils
import app.util2.ScreenUtils
import app.util2.TimeFormatter
import app.util2.ToastUtils2
import analytics.PageEvent
import cn.sylatec.core.base.data.db.PreferencesHelper
import cn.sylatec.core.base.ui.fragment.BaseBindPresenterFragment
import cn.sylatec.core.model.ShareInfoBean
import cn.sylatec.core.share.ShareDialog
import cn.sylatec.core.share.ShareHelper
import cn.sylatec.core.share.ShareType
import cn.sylatec.core.widget.LinearLayoutManagerWrapper
import cn.sylatec.core.widget.dialog.DUIBottomSheetListDialog
import cn.sylatec.idxyer.R
import cn.sylatec.idxyer.model.Status
import cn.sylatec.idxyer.post.biz.academic.TabContentListener
import cn.sylatec.idxyer.post.biz.videodetail.PostVideoActivity
import cn.sylatec.idxyer.post.data.model.AcademicVideoBean
import cn.sylatec.idxyer.post.data.model.RecommendVideoData
import cn.sylatec.idxyer.post.data.model.UnlikeReasonItem
import cn.sylatec.idxyer.post.data.model.VideoSubCategory
import cn.sylatec.idxyer.post.videoplayer.AutoPlayOption
import cn.sylatec.idxyer.post.videoplayer.JZVideoPlayer
import cn.sylatec.idxyer.post.videoplayer.PlayState
import cn.sylatec.idxyer.post.videoplayer.VideoPlayerManager
import cn.sylatec.idxyer.user.biz.person.ProfileActivity
import cn.sylatec.core.widget.DividerItemDecoration
import cn.sylatec.idxyer.widget.stickyrecyclerview.OnStateChangeListener
import cn.sylatec.library.share.Platform
import config.UrlConfig
import kotlinx.android.synthetic.main.popup_share_remind.view.*
import kotlinx.android.synthetic.main.post_academic_circle_video.*
import prefs.PreferenceKeys

/**
 * Acts as the view for VideoTabPresenter, the refresh listener for the swipe layout, and the
 * listener for video rows and category tags, so most of its public methods are callbacks from
 * those sources.
 */
class VideoTabFragment : BaseBindPresenterFragment<VideoTabPresenter>(), SwipeRefreshLayout.OnRefreshListener, TabContentListener, AcademicVideoListener, VideoCategoryAdapter.OnCategoryClickListener, AcademicVideoListView {

    /**
     * Set in initRecyclerView from onViewCreated. It renders presenter.videos but is not attached
     * to the RecyclerView directly; mListHelper wraps it.
     */
    private lateinit var mAdapter: AcademicVideoListAdapter
    /**
     * Is the RecyclerView's real adapter and owns the paging footer states, so list redraws go
     * through its notifyChanged rather than through mAdapter.
     */
    private var mListHelper: VideoListHelper? = null
    private var mLoadingAnimation: AnimationDrawable? = null
    private var mUnlikeDialog: DUIBottomSheetListDialog? = null
    private var mSharePopup: PopupWindow? = null

    private var mCategoryAdapter: VideoCategoryAdapter? = null
    /**
     * The three flags below gate the first load: data is requested once the tab is visible and the
     * activity is created, whichever happens last, and mDataLoaded stops it from repeating.
     */
    private var mVisibleToUser = false
    private var mActivityCreated = false
    private var mDataLoaded = false
    private var mCategoryDialog : VideoCategoryDialog? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.post_academic_circle_video, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        initRecyclerView()
        // Index 1 of compoundDrawables is the top drawable of the loading view, and it is animated
        // until hideLoading stops it.
        mLoadingAnimation = academic_circle_sub_loading.compoundDrawables[1] as AnimationDrawable
        mLoadingAnimation?.start()

        academic_circle_video_filter_more.setOnClickListener{
            // Falls back to id 0 when no category adapter exists yet, that is, before
            // showCategories has run.
            mCategoryDialog = VideoCategoryDialog.newInstance(mCategoryAdapter?.getSelectedId()?:0)
            mCategoryDialog?.let {
                // The target fragment and Request_Category make the dialog's pick come back
                // through onActivityResult.
                it.setTargetFragment(this@VideoTabFragment,Request_Category)
                FragmentUtils.showDialogSafely(fragmentManager, it,"videoCategoryFilter")
            }
        }
    }

    private fun initRecyclerView() {
        academic_circle_sub_srl.setOnRefreshListener(this)
        academic_circle_sub_rv.layoutManager = LinearLayoutManagerWrapper(activity)

        // The adapter and the presenter share the same videos list, so removing an item from
        // presenter.videos followed by notifyChanged is enough to update the screen.
        mAdapter = AcademicVideoListAdapter(presenter.videos)
        mAdapter.categoryListener = this
        mListHelper = VideoListHelper(activity, mAdapter)
        mListHelper?.setListener(object : VideoListHelper.LoadMoreListener {
            override fun onLoadMoreStop() {

            }

            override fun onLoadMore() {
                // Passes false as the first argument, whereas every refresh path in this class
                // passes true.
                presenter.loadVideos(false, false)
            }

        })
        academic_circle_sub_rv.adapter = mListHelper
        // Starts with a neutral footer; showVideos later switches it to load-more or resets it,
        // depending on whether the list overflows the screen.
        mListHelper?.resetFooter()

        // Pins the category container at the top of the list; the listener below shows the divider
        // and shadow only while it is pinned.
        academic_circle_sub_rv.setStickyView(academic_circle_video_category_cl, 0)
        academic_circle_sub_rv.setOnStateChangeListener(object : OnStateChangeListener {
            override fun onStateChanged(isSticky: Boolean) {
                if (isSticky) {
                    academic_circle_video_category_line.visibility = View.VISIBLE
                    academic_circle_shadow_iv.visibility = View.VISIBLE
                } else {
                    academic_circle_video_category_line.visibility = View.GONE
                    academic_circle_shadow_iv.visibility = View.GONE
                }
            }

        })
    }

    /**
     * Builds a bottom sheet of the reason texts in list order, so the index the sheet reports maps
     * straight back into reasonList.
     */
    private fun showUnlikeDialog(data: AcademicVideoBean, reasonList: List<UnlikeReasonItem>) {
        if (activity != null) {
            val reasons = arrayListOf<String>()
            reasonList.forEach {
                reasons.add(it.reason)
            }
            // 每次重建，保证点击时处理的是当前的视频
            mUnlikeDialog = DUIBottomSheetListDialog.Builder()
                    .setItems(reasons) { _, which ->
                        val item = reasonList[which]
                        // Logs the dislike with the post id and the chosen reason text before the
                        // presenter is told.
                        PageEvent.newBuilder("app_e_dislike_video_single", "app_p_tag_channel_nontag")
                                .setObjId(data.postId.toString())
                                .setObjName("video")
                                .setExt(mapOf("reason" to item.reason))
                                .send()
                        presenter.dislikeVideo(data, item)
                        // 移除当前对应的item
                        if (presenter.videos.contains(data)) {
                            // The current player is reset and all videos are released before the
                            // row is removed, so nothing keeps playing for an item that leaves the
                            // list.
                            val player = VideoPlayerManager.getCurrentPlayer()
                            player?.setPlayStatus(PlayState.NORMAL)
                            JZVideoPlayer.releaseAllVideos()
                            presenter.videos.remove(data)
                            mListHelper?.notifyChanged()
                        }
                    }
                    .build()
            mUnlikeDialog?.showDialog(fragmentManager)
        }
    }

    /**
     * The receiver registered here is unregistered in onDestroyView. If the tab is already
     * visible, the first load starts here; otherwise setUserVisibleHint starts it later.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        registerNetworkReceiver()
        if (mVisibleToUser) {
            academic_circle_sub_srl?.isRefreshing = true
            // the first load also asks for the banners and the categories
            presenter?.refreshAll(true, false)
            mDataLoaded = true
        }
        mActivityCreated = true
    }

    /**
     * Drops every pending handler task, including the banner and popup dismissals, because they
     * touch views that no longer exist.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        mHandler.removeCallbacksAndMessages(null)
        activity?.unregisterReceiver(mNetworkReceiver)
    }

    /**
     * Dismisses the share tip so its window does not outlive the fragment's host.
     */
    override fun onDetach() {
        mHandler.removeCallbacks(mDismissPopupTask)
        mSharePopup?.dismiss()
        super.onDetach()
    }

    /**
     * For example, if the hint turns true before onActivityCreated, only mVisibleToUser is stored,
     * and onActivityCreated does the load. If it turns true afterwards with mDataLoaded false, the
     * load happens here with refreshAll(true, true).
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        mVisibleToUser = isVisibleToUser
        if (mActivityCreated && isVisibleToUser && !mDataLoaded) {
            academic_circle_sub_srl?.isRefreshing = true
            presenter?.refreshAll(true, true)
            mDataLoaded = true
        }
        // Any call that is not both created and visible, including a hint of false, runs
        // onFragmentHidden.
        if (mActivityCreated && isVisibleToUser) {
            onFragmentVisible()
        } else {
            onFragmentHidden()
        }
    }

    /**
     * Autoplay is checked again on each resume, because the network or the stored option may have
     * changed while paused.
     */
    override fun onResume() {
        super.onResume()
        onFragmentVisible()
        applyAutoPlayOption()
    }

    override fun onPause() {
        super.onPause()
        onFragmentHidden()
    }

    private fun onFragmentVisible() {


    }

    private fun onFragmentHidden() {

    }

    /**
     * 关于视频专辑选择需要滑动到选中的item
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if(requestCode == Request_Category && resultCode == Activity.RESULT_OK){
            if(null != data){
                // A missing extra reads as 0. Picking the category that is already selected
                // returns early, so the list is not reloaded.
                val categoryId = data.getIntExtra("categoryId",0)
                if(categoryId == presenter.getSelectedId()) return
                mCategoryAdapter?.setSelectedId(categoryId)
                mCategoryAdapter?.notifyDataSetChanged()
                presenter.setSelectedId(categoryId)
                presenter.loadVideos(true,false)
                mCategoryAdapter?.categories?.let {
                    for (index in 0 until it.size) {
                        if (it.get(index).id == categoryId) {
                            // A snap preference of -1 equals LinearSmoothScroller.SNAP_TO_START,
                            // so the chosen tag scrolls to the start edge of the horizontal row.
                            val scroller = object : LinearSmoothScroller(activity) {

                                override fun getVerticalSnapPreference(): Int {
                                    return -1
                                }

                                override fun getHorizontalSnapPreference(): Int {
                                    return -1
                                }
                            }
                            scroller.targetPosition = index

                            academic_circle_video_category_rv.layoutManager?.startSmoothScroll(scroller)

                            // Stops at the first tag whose id matches; if none matches, nothing
                            // scrolls.
                            return
                        }
                    }
                }
            }
        }
    }

    /**
     * Created along with the fragment; its listener is set on each registration.
     */
    private val mNetworkReceiver = NetworkTypeChangeReceiver()
    /**
     * Any Wi-Fi state, Wi-Fi network state or connectivity broadcast makes applyAutoPlayOption run
     * again.
     */
    private fun registerNetworkReceiver() {
        val filter = IntentFilter()
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION)
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION)
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION)
        mNetworkReceiver.setListener(object : NetworkTypeChangeReceiver.NetworkChangeListener {
            override fun onNetworkChanged() {
                applyAutoPlayOption()
            }
        })
        activity?.registerReceiver(mNetworkReceiver, filter)
    }

    /**
     * Pull-to-refresh handler: it stops playback first, so a playing row is not left running while
     * the list is replaced.
     */
    override fun onRefresh() {
        val player = VideoPlayerManager.getCurrentPlayer()
        player?.setPlayStatus(PlayState.NORMAL)
        JZVideoPlayer.releaseAllVideos()
        academic_circle_sub_srl.isRefreshing = true
        presenter.loadVideos(true, false)
    }

    /**
     * isRefreshing is set to true on the line before, so the first argument of loadVideos is true
     * here.
     */
    override fun onRefreshStart() {
        academic_circle_sub_srl.isRefreshing = true
        presenter.loadVideos(academic_circle_sub_srl.isRefreshing(), false)
    }

    /**
     * Clearing the flag lets the next visible hint in setUserVisibleHint start a full refreshAll
     * again.
     */
    override fun onRefreshStop() {
        mDataLoaded = false
    }

    /**
     * By this point the presenter has already filled the shared videos list, so this method only
     * redraws and manages the footer and banners.
     */
    override fun showVideos(data: List<AcademicVideoBean>) {
        academic_circle_sub_srl.isRefreshing = false
        if (!data.isEmpty()) {

            mListHelper?.notifyChanged()
            academic_circle_sub_rv.visibility = View.VISIBLE
            academic_circle_sub_empty.visibility = View.GONE
            // 下拉有数据
            var text = resources.getString(R.string.academic_video_updated)
            showUpdatedBanner(text)
            hideLoading()
            // Waits 500 ms so the list is laid out before findLastVisibleItemPosition is read. For
            // example, with 10 videos and position 6 as the last visible, 9 > 6, so load-more is
            // shown; with 4 videos and position 5 visible, the footer is reset.
            Handler().postDelayed({
                if (!ListUtils.isNullOrEmpty(data)) {
                    academic_circle_sub_rv?.layoutManager?.let {
                        if (data.size - 1 > (it as LinearLayoutManager).findLastVisibleItemPosition()) {
                            // 列表超出当前可见范围，显示上拉状态
                            mListHelper?.showLoadMore()
                        } else {
                            // 列表在当前可见范围内，重置底部状态
                            mListHelper?.resetFooter()
                        }
                    }

                }
                mListHelper?.finishLoading()
            }, 500)

        } else {
            showEmptyState()
            val text = resources.getString(R.string.academic_recommend_no_data)
            showUpdatedBanner(text)
        }
        // Passes the presenter's current category to the list adapter on both the data and empty
        // paths.
        mAdapter.selectedId = presenter.getSelectedId()
    }

    override fun showRefreshError() {
        academic_circle_sub_srl.isRefreshing = false
    }

    /**
     * An empty page means the end has been reached, so the footer shows no-more; any other page
     * leaves load-more active.
     */
    override fun appendVideos(moreVideoList: List<AcademicVideoBean>) {
        hideLoading()
        mListHelper?.notifyChanged()
        if (moreVideoList == null || moreVideoList.isEmpty()) {
            mListHelper?.showNoMore()
        } else {
            mListHelper?.showLoadMore()
        }
    }

    override fun showLoadMoreError() {
        // A failed page hides the footer rather than showing an error row.
        mListHelper?.hideLoadMore()
    }

    override fun showRecommends(dataList: List<RecommendVideoData>) {
        mAdapter.recommends = dataList
        mListHelper?.notifyChanged()
    }

    /**
     * 展示子分类标签
     */
    override fun showCategories(dataList: List<VideoSubCategory>, selectedId: Int) {
        activity?.let { context ->
            academic_circle_video_category_cl.visibility = View.VISIBLE
            academic_circle_video_filter_more.visibility = View.VISIBLE
            academic_circle_video_category_rv.visibility = View.VISIBLE
            academic_circle_video_category_rv.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            mCategoryAdapter = VideoCategoryAdapter(dataList)
            mCategoryAdapter?.setSelectedId(selectedId)
            mCategoryAdapter?.setListener(this@VideoTabFragment)
            academic_circle_video_category_rv.adapter = mCategoryAdapter

            // Adds the divider only when the RecyclerView has none, so repeated calls do not stack
            // decorations.
            if (academic_circle_video_category_rv.itemDecorationCount <= 0) {
                val itemDecoration = DividerItemDecoration(context, 0)
                itemDecoration.setEdgeOffset(true, DensityUtils.dp2px(context, 8f))
                ContextCompat.getDrawable(context, R.drawable.divider_ffffff_eight)?.let {
                    itemDecoration.setDrawable(it)
                }
                academic_circle_video_category_rv.addItemDecoration(itemDecoration)
            }

            // The list adapter gets the same categories, so its rows can use them too.
            mAdapter.categories = dataList
            mListHelper?.notifyChanged()
        }
    }

    override fun showCategoriesError() {
        academic_circle_video_category_cl.visibility = View.GONE
    }

    /**
     * isLiked is the state before the vote. For example, with votes 10 and isLiked false, success
     * sets voteStatus to true and votes to 11; with isLiked true, votes become 9. A null status
     * shows the failure toast and changes nothing.
     */
    override fun onVoteResult(position: Int, isLiked: Boolean, status: Status<Void>?) {
        if (status == null) {
            ToastUtils2.showShort(activity, getString(R.string.moderator_dingdang_fail))
            return
        }

        if (status.isSuccess()) {
            val item = mAdapter.getVideo(position)
            item?.let {
                it.postBean.voteStatus = !isLiked
                var votes = it.postBean.votes
                if (isLiked) {
                    votes--
                } else {
                    votes++
                }
                it.postBean.votes = votes
            }
            mListHelper?.notifyChanged()
            if (isLiked) {
                ToastUtils2.showShort(activity, getString(R.string.unlike_video_success))
            } else {
                ToastUtils2.showShort(activity, getString(R.string.like_video_success))
            }
        } else {
            // Error code 318 shows the has_voted string; other failures show the server message.
            if(status.errorCode == 318){
                ToastUtils2.showShort(activity, R.string.has_voted)
            }else{
                ToastUtils2.showShort(activity, status.message)
            }
        }
    }

    private fun hideLoading() {
        academic_circle_sub_loading.visibility = View.GONE
        mLoadingAnimation?.stop()
    }

    /**
     * 展现空视图
     */
    private fun showEmptyState() {
        // The list stays visible behind the empty view, so headers such as the categories remain
        // on screen.
        mListHelper?.resetFooter()
        academic_circle_sub_rv.visibility = View.VISIBLE
        academic_circle_sub_empty.visibility = View.VISIBLE
        academic_circle_sub_loading.visibility = View.GONE
    }

    /**
     * Forwards every broadcast it receives without reading the intent, leaving the network check
     * to the listener.
     */
    class NetworkTypeChangeReceiver : BroadcastReceiver() {

        private var listener: NetworkChangeListener? = null

        fun setListener(listener: NetworkChangeListener) {
            this.listener = listener
        }

        override fun onReceive(context: Context?, intent: Intent?) {
            listener?.onNetworkChanged()
        }

        interface NetworkChangeListener {
            fun onNetworkChanged()
        }
    }

    /**
     * Reads the stored option with -1 as the default, maps it through AutoPlayOption.getOption,
     * then sets autoplay on the list helper for the current network type.
     */
    private fun applyAutoPlayOption() {
        val option = AutoPlayOption.getOption(PreferencesHelper.getInstance().getInt("aca_auto_pl_op",
                -1)) as AutoPlayOption
        val type = NetworkUtils.getNetworkType(activity)
        when (option) {
            AutoPlayOption.MOBILE_WIFI -> {
                mListHelper?.setAutoPlay(true)
            }
            AutoPlayOption.ONLY_WIFI -> {
                // Under ONLY_WIFI, autoplay is on only on Wi-Fi (TYPE_WIFI) and off for
                // every other value.
                if (type != NetworkUtils.TYPE_WIFI) {
                    mListHelper?.setAutoPlay(false)
                } else {
                    mListHelper?.setAutoPlay(true)
                }
            }
            AutoPlayOption.OFF -> {
                mListHelper?.setAutoPlay(false)
            }
        }
    }

    /**
     * 选中指定分类
     */
    override fun onCategoryClick(category: VideoSubCategory) {
        mCategoryAdapter?.setSelectedId(category.id)
        mCategoryAdapter?.notifyDataSetChanged()

        presenter.setSelectedId(category.id)
        presenter.loadVideos(true, false)
    }

    /**
     * Opens PostVideoActivity for the post, passing isLiked through.
     */
    override fun onVideoLikeChanged(data: AcademicVideoBean, position: Int, isLiked: Boolean) {
        activity?.let {
            PostVideoActivity.start(it, data.postId, isLiked)
        }
    }

    /**
     * 弹出不感兴趣原因选择
     */
    override fun onVideoItemClick(data: AcademicVideoBean, position: Int) {
        val reasonArray = resources.getStringArray(R.array.unlike_video_reason)
        val reasons = arrayListOf<UnlikeReasonItem>()
        for (index in reasonArray.indices) {
            reasons.add(UnlikeReasonItem(index + 1, reasonArray[index]))
        }
        showUnlikeDialog(data, reasons)
    }

    /**
     * 点击用户个人主页
     */
    override fun onVideoClick(data: AcademicVideoBean) {
        PageEvent.newBuilder("app_e_username", "app_p_tag_channel_nontag")
                .setObjId(data.snsUser?.username)
                .setRm("video")
                .send()
        activity?.let {
            ProfileActivity.start(it, data.snsUser?.username)
        }
    }

    /**
     * 点赞视频
     */
    override fun onVideoItemViewClick(data: AcademicVideoBean, position: Int,anchorView:View) {
        val isLiked = data.postBean.voteStatus
        presenter.vote(position, data.postId.toString(), isLiked)
        if(!isLiked){
            maybeShowShareTip(anchorView,data.postId.toString())
        }
    }

    /**
     * 点击分享
     */
    override fun onVideoPositionChanged(data: AcademicVideoBean, position: Int) {
        val post = data.postBean
        val snsUser = data.snsUser
        val shareInfoBean = ShareInfoBean(
                "视频：${post?.title}",
                UrlConfig.h5Host + "bbs/share/video?postId=${data.postId}&videoId=${data.videoId}",
                "作者：${snsUser?.nickname}"
        )
        shareInfoBean.imageUrl = data.screenshotUrl
        val dialog = ShareDialog.Builder(shareInfoBean)
                .setShareType(ShareType.VIDEO)
                .setPosition(17)
                .setHint(ShareHelper.buildShareHint(activity))
                .setCancelable(true)
                .setShareListener(object : ShareDialog.ShareListener {
                    override fun onShareSuccess(code: Int, platform: Platform?) {
                        // The share event reports the platform as a number: WeChat 1, Moments 2,
                        // Weibo 3, QQ 4, QZone 5, and 0 for anything else.
                        val channel = when (platform) {
                            Platform.WECHAT -> {
                                1
                            }
                            Platform.WECHATMOMENT -> {
                                2
                            }
                            Platform.SINAWEIBO -> {
                                3
                            }
                            Platform.QQ -> {
                                4
                            }
                            Platform.QZONE -> {
                                5
                            }
                            else -> {
                                0
                            }
                        }
                        PageEvent.newBuilder("app_e_forum_share_channel", "app_p_tag_channel_nontag")
                                .setObjId(data.postId.toString())
                                .setObjName("video")
                                .setExt(mapOf("video_id" to data.videoId, "channel" to channel))
                                .send()
                    }

                    // Calls completeTask("14") unless the stored time falls on today; showTaskTip
                    // writes that time when the presenter reports type "14". A stored 0 counts as
                    // not today.
                    override fun onPlatformSelected(platform: Platform?) {
                        val preference = PreferencesHelper.getInstance()
                        val lastHandledTime = preference.getLong(PreferenceKeys.sharePostTaskKey, 0) //上次处理时间
                        val now = System.currentTimeMillis()//当前时间
                        if (!DateUtils2.isSameDay(lastHandledTime, now)) {
                            presenter.completeTask("14")
                        }
                    }
                })
                .build()
        FragmentUtils.showDialogSafely(activity, dialog, "Share")
        // 点击分享引导记录
        PreferencesHelper.getInstance().putLong("sp_video_share_click_time", System.currentTimeMillis())
    }

    /**
     * 进入视频详情并记录播放
     */
    override fun onVideoStateChanged(data: AcademicVideoBean, isVisible: Boolean) {
        if (!isVisible) {
            activity?.let {
                PostVideoActivity.start(it, data.postId, false)
            }
            PageEvent.newBuilder("app_e_play_video", "app_p_tag_channel_nontag")
                    .setObjId(data.postId.toString())
                    .setRm("video")
                    .setExt(mapOf("videoId" to data.videoId))
                    .send()
        }
    }

    /**
     * Does nothing unless the row at that position is bound and is an AcademicVideoViewHolder2. In
     * that case, the share button in that row becomes the anchor for the share tip.
     */
    override fun onPositionChanged(position: Int) {
        val holder = academic_circle_sub_rv.findViewHolderForAdapterPosition(position)
        holder?.let {
            if(it is AcademicVideoViewHolder2){
                val item = mAdapter.getVideo(position)
                item?.let {
                    val requestPostId = it.postId.toString()
                    val shareView = holder.itemView.findViewById<LinearLayout>(R.id.item_video_share_ll)
                    maybeShowShareTip(shareView,requestPostId)
                }
            }
        }
    }

    /**
     * Scrolls the list so the given position is at the top.
     */
    override fun onPositionRemoved(position: Int) {
        academic_circle_sub_rv?.scrollToPositionWithTop(position)
    }

    /**
     * Forwards the changed range to the list helper.
     */
    override fun onRangeChanged(start: Int, end: Int) {
        mListHelper?.notifyRangeChanged(start ,end)
    }

    /**
     * Called after a new vote and from onPositionChanged, so both paths share the same
     * once-per-day rule.
     */
    private fun maybeShowShareTip(v:View,postId:String) {
        val tipShownTime = PreferencesHelper.getInstance().getLong("sp_video_share_reminder_appear_time", 0)
        val shareClickTime = PreferencesHelper.getInstance().getLong("sp_video_share_click_time", 0)
        // The tip is shown only if it has not been shown today and the share button has not been
        // clicked today. A stored 0 means it has never happened.
        val tipShownToday = TimeFormatter.isSameDay(tipShownTime, System.currentTimeMillis())
        val sharedToday = TimeFormatter.isSameDay(shareClickTime, System.currentTimeMillis())
        if (!tipShownToday && !sharedToday) {
            showShareTip(v,postId)
        }
    }

    /**
     * The popup is built on the first call and reused afterwards, so the triangle offset comes
     * from the anchor location of that first call.
     */
    private fun showShareTip(v:View,requestPostId:String) {
        val location = IntArray(2)
        v.getLocationOnScreen(location)
        if (mSharePopup == null) {
            val contentView = LayoutInflater.from(activity).inflate(R.layout.popup_share_remind, null)
            contentView.popup_content_tv.text = getString(R.string.share_video_tips)
            // For example, on a 1080 px screen at density 3 with the anchor at x = 900: (1080 −
            // 900) / 2 − 81 = 9, which stays within the 0 to 24 px clamp, so the triangle sits 9
            // px in.
            val distance = (ScreenUtils.getScreenWidth(activity) - location[0]) / 2 - DensityUtils.dp2px(activity, 27f)
            contentView.popup_container_fl.setTriangle(cn.sylatec.idxyer.widget.TriangleFrameLayout.BOTTOM, distance.coerceIn(0, DensityUtils.dp2px(activity, 8f)))
            contentView.popup_close_iv.setOnClickListener {
                mSharePopup?.dismiss()
            }
            mSharePopup = PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                isFocusable = false
                isOutsideTouchable = true
            }
        }
        mSharePopup?.let {
            // Measuring with unspecified specs gives the popup's wrap-content size, which is
            // needed before it is shown.
            it.contentView.measure(0, 0)
            val popViewHeight = it.contentView.measuredHeight
            val popViewWdith = it.contentView.measuredWidth
            // Right-aligns the popup 16 dp from the screen edge and places its bottom at the top
            // of the anchor.
            val offSet = ScreenUtils.getScreenWidth(activity) - DensityUtils.dp2px(activity, 16f) - popViewWdith
            mSharePopup?.showAtLocation(v, Gravity.NO_GRAVITY, offSet, location[1] - popViewHeight)
            // Dismisses itself after 3 seconds; onDetach removes this task if the fragment leaves
            // first.
            mHandler.postDelayed(mDismissPopupTask, 3000)
        }
        // 已经提示过就记录
        PreferencesHelper.getInstance().putLong("sp_video_share_reminder_appear_time", System.currentTimeMillis())
        PageEvent.newBuilder("app_e_show_suggest", "app_p_tag_channel_nontag")
                .setRm("video")
                .setObjId(requestPostId)
                .send()
    }

    /**
     * 未在刷新时回到列表顶部并重新加载
     */
    override fun onLoadComplete() {
        if (!academic_circle_sub_srl.isRefreshing()) {
            val layoutManager = academic_circle_sub_rv.layoutManager as LinearLayoutManager
            // When the first visible row is beyond position 5, a sticky position of 4 is set
            // before scrolling back to the top; closer rows scroll back directly.
            if (layoutManager.findFirstVisibleItemPosition() > 5) {
                academic_circle_sub_rv.setStickyPosition(4)
                academic_circle_sub_rv.smoothScrollToPosition(0)
            } else {
                academic_circle_sub_rv.smoothScrollToPosition(0)
            }
            // The reload waits 200 ms after the scroll starts, and reads the swipe layout as
            // nullable in case the view is gone by then.
            Handler().postDelayed({
                academic_circle_sub_srl?.isRefreshing = true
                presenter.loadVideos(true, false)
            }, 200)
        }
    }

    /**
     * 切换到指定分类
     */
    override fun selectCategory(categoryId : Int) {
        if (categoryId == presenter.getSelectedId()) {
            return
        }
        mCategoryAdapter?.setSelectedId(categoryId)
        mCategoryAdapter?.notifyDataSetChanged()

        presenter.setSelectedId(categoryId)
        presenter.loadVideos(true, false)
        mCategoryAdapter?.categories?.let {
            for (index in 0 until it.size) {
                if (it.get(index).id == categoryId) {
                    academic_circle_video_category_rv.smoothScrollToPosition(index)
                    return
                }
            }
        }
    }

    /**
     * 显示列表更新提示条
     */
    private fun showUpdatedBanner(text: String) {
        academic_circle_sub_list_updated_tv.text = text
        val updateBanner = academic_circle_sub_list_updated
        updateBanner.translationY = -academic_circle_sub_list_updated.height.toFloat()
        val animate = academic_circle_sub_list_updated.animate()
        animate.cancel()
        animate.translationY(0f)
        animate.duration = 200
        animate.interpolator = DecelerateInterpolator()
        animate.setListener(object : Animator.AnimatorListener {
            override fun onAnimationEnd(animation: Animator) {
                academic_circle_sub_list_updated?.visibility = View.VISIBLE
                // Hiding is scheduled 1500 ms after the slide ends; onAnimationStart removes any
                // pending hide, so back-to-back banners restart the timer.
                mHandler.postDelayed(mDismissRecommendUpdatedTask, 1500)
            }

            override fun onAnimationRepeat(animation: Animator) {}

            override fun onAnimationStart(animation: Animator) {
                academic_circle_sub_list_updated?.visibility = View.VISIBLE
                mHandler.removeCallbacks(mDismissRecommendUpdatedTask)
            }

            override fun onAnimationCancel(animation: Animator) {
                academic_circle_sub_list_updated?.visibility = View.VISIBLE
            }
        })
    }

    /**
     * A single lazy instance is needed so that removeCallbacks in showUpdatedBanner can find the
     * task posted earlier.
     */
    private val mDismissRecommendUpdatedTask by lazy { Runnable { hideUpdatedBanner() } }

    /**
     * Slides the banner up by its height over 500 ms, and sets it to GONE when the slide ends or
     * is cancelled.
     */
    private fun hideUpdatedBanner() {
        academic_circle_sub_list_updated?.let {
            val animate = it.animate()
            animate?.run {
                cancel()
                val height = academic_circle_sub_list_updated.height
                translationY(-height.toFloat())
                duration = 500
                interpolator = DecelerateInterpolator()
                setListener(object : Animator.AnimatorListener {

                    override fun onAnimationEnd(animation: Animator) {
                        academic_circle_sub_list_updated?.visibility = View.GONE
                    }

                    override fun onAnimationRepeat(animation: Animator) {}

                    override fun onAnimationStart(animation: Animator) {
                        academic_circle_sub_list_updated?.visibility = View.VISIBLE
                    }

                    override fun onAnimationCancel(animation: Animator) {
                        academic_circle_sub_list_updated?.visibility = View.GONE
                    }
                })
            }
        }
    }

    /**
     * 记录分享任务的处理时间
     */
    override fun showTaskTip(type : String,errorMessage : String?) {
        when(type){
            "13" -> {
                PreferencesHelper.getInstance().putLong(PreferenceKeys.playVideoTaskKey, System.currentTimeMillis())
            }
            "14" -> {
                PreferencesHelper.getInstance().putLong(PreferenceKeys.sharePostTaskKey, System.currentTimeMillis())
            }
            else ->{

            }
        }
        if(!TextUtils.isEmpty(errorMessage)){
            ToastUtils2.showCentered(activity,errorMessage,0)
        }
    }

    /**
     * Created on first use and bound to the looper of that thread; onDestroyView clears all of its
     * callbacks.
     */
    private val mHandler by lazy {
        Handler()
    }
    /**
     * Kept as one instance so that onDetach can remove the exact task posted by showShareTip.
     */
    private val mDismissPopupTask = Runnable {
        mSharePopup?.dismiss()
    }

    companion object {
        /**
         * Request code used with setTargetFragment for the category dialog, and checked in
         * onActivityResult.
         */
        const val Request_Category = 100
    }

}
