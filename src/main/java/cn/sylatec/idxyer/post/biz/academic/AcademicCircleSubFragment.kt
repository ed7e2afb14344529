/*
 * Shows one tab of a paged feed: the presenter loads items, and this fragment shows them in a
 * RecyclerView wrapped by LoadMoreWrapper, with pull-to-refresh, a loading animation and a popup
 * for dislike reasons. Loading starts only when the activity has been created and the tab is
 * visible to the user, whichever happens last. The presenter then calls onDataLoaded,
 * onMoreDataLoaded or one of the failure hooks, and those update the list footer. Item callbacks
 * from AcademicAdapter open screens and send AnalyticsTracker events whose source comes from the
 * tab type. On the "recomm" tab, a DataHandler samples the visible range on a timer, and a
 * broadcast receiver re-checks the auto-load setting on connectivity broadcasts.
 */
package cn.sylatec.idxyer.post.biz.academic

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.SharedPreferences
import android.graphics.drawable.AnimationDrawable
import android.graphics.drawable.BitmapDrawable
import android.net.ConnectivityManager
import android.net.wifi.WifiManager
import android.os.Bundle
import android.os.Handler
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.StaggeredGridLayoutManager
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView

import app.util2.DensityUtils
import util.JumpUtil
import util.LogUtils
import app.util2.NetworkUtils as NetworkUtil
import util.PreferenceUtils
import util.ToastUtils

import handler.DataHandler

import ch.DateUtils
import app.image.ListUtils
import helper.PopupUtils

import account.UserManager
import analytics.AnalyticsTracker

import cn.sylatec.core.base.ui.fragment.BaseBindPresenterFragment
import cn.sylatec.core.widget.DividerDecoration
import cn.sylatec.core.widget.LoadMoreWrapper
import cn.sylatec.idxyer.R
import cn.sylatec.idxyer.biz.label.LabelActivity
import cn.sylatec.idxyer.common.InfoActivity
import cn.sylatec.idxyer.component.EntityNavigator
import cn.sylatec.idxyer.main.MainActivity
import cn.sylatec.idxyer.post.biz.detail.ArticleDetailActivity
import cn.sylatec.idxyer.post.biz.detail.PostDetailActivity
import cn.sylatec.idxyer.post.data.model.AcademicItemBean
import cn.sylatec.idxyer.post.data.model.Label
import cn.sylatec.idxyer.post.data.model.ListShowData
import cn.sylatec.idxyer.post.data.model.OperationEvent
import cn.sylatec.idxyer.post.data.model.UnlikeReasonItem
import cn.sylatec.idxyer.post.videoplayer.AutoPlayOption
import cn.sylatec.idxyer.post.videoplayer.JZVideoPlayer
import cn.sylatec.idxyer.post.videoplayer.PlayStatus
import cn.sylatec.idxyer.post.videoplayer.VideoPlayerManager
import cn.sylatec.idxyer.user.biz.person.ProfileActivity
import cn.sylatec.idxyer.widget.GridSpacingItemDecoration
import kotlinx.android.synthetic.main.post_academic_circle_sub.*

class AcademicCircleSubFragment : BaseBindPresenterFragment<AcademicCirclePresenter>(), SwipeRefreshLayout.OnRefreshListener, AcademicCircleView,
        AcademicItemListener {
    // Item adapter; it is never set on the RecyclerView directly, only through loadMoreWrapper, so
    // every refresh goes through the wrapper's notify methods.
    private lateinit var adapter: AcademicAdapter
    private lateinit var loadMoreWrapper: LoadMoreWrapper
    private lateinit var contentView: View
    // Backs the grid of dislike reasons in the popup; the confirm click handler reads its
    // selection.
    private lateinit var popWindowAdapter: PopWindowAdapter
    // Background of the popup; showDislikeMenu swaps its arrow drawable depending on whether the
    // popup opens above or below the anchor.
    private var popBackground: ImageView? = null
    private lateinit var popWindowConfirm: TextView
    private lateinit var popupWindow: PopupWindow
    private lateinit var dataHandler: DataHandler
    private var sharedPreferences: SharedPreferences? = null
    private var loadingAnimation: AnimationDrawable? = null
    private lateinit var divider: DividerDecoration
    // Last value passed to setUserVisibleHint; together with created it decides when loading and
    // channel reporting may happen.
    private var userVisible = false
    // Set at the end of onActivityCreated, after the presenter and views are ready; before that, a
    // visibility change only records userVisible.
    private var created = false
    // Guards the tag-channel enter/exit pair, so an enter is sent at most once before a matching
    // exit, even though both onResume and setUserVisibleHint request it.
    private var tagChannelReported = false
    // Registered in onActivityCreated and unregistered in onDestroyView, so each view lifetime
    // holds exactly one registration.
    private val networkReceiver = NetworkTypeChangeReceiver()

    override fun onDataChanged() {
        notifyDataSetChanged()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.post_academic_circle_sub, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        setupRecyclerView()
        setupPopupWindow()
        // compoundDrawables index 1 is the top drawable of the TextView; it must be an
        // AnimationDrawable or this cast throws.
        loadingAnimation = academic_circle_sub_loading.compoundDrawables[1] as AnimationDrawable
        loadingAnimation?.start()
    }

    private fun setupRecyclerView() {
        academic_circle_sub_srl.setOnRefreshListener(this)
        academic_circle_sub_rv.layoutManager = LinearLayoutManager(activity)
        divider = DividerDecoration(activity, 1)
        academic_circle_sub_rv.addItemDecoration(divider)

        // The adapter shares the presenter, so item data lives in the presenter and this fragment
        // only issues notify calls.
        adapter = AcademicAdapter(mPresenter)
        adapter.setListener(this)
        loadMoreWrapper = LoadMoreWrapper(activity, adapter)
        loadMoreWrapper.setOnLoadMoreListener(object : LoadMoreWrapper.OnLoadMoreListener{
            override fun onIdle() {
            }

            override fun onLoadMore() {
                // The second argument is true only on this load-more path; refresh, first load and
                // login reload all pass false.
                mPresenter.loadData(academic_circle_sub_srl.isRefreshing,true)
            }
        })
        academic_circle_sub_rv.adapter = loadMoreWrapper
        // Starts with the footer in its reset state; onDataLoaded later decides whether the
        // load-more footer is shown.
        loadMoreWrapper.resetLoadMore()
    }

    private fun setupPopupWindow() {
        // Inflated with a null parent because the view belongs to the PopupWindow, not to this
        // fragment's layout.
        val inflater = context!!.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        contentView = inflater.inflate(R.layout.popup_window_academic_close, null)
        popBackground = contentView.findViewById(R.id.pw_background)

        val recyclerView = contentView.findViewById<RecyclerView>(R.id.pw_recycler_view)
        recyclerView.layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        recyclerView.setHasFixedSize(true)
        popWindowAdapter = PopWindowAdapter()
        recyclerView.adapter = popWindowAdapter

        val dividerDistance = DensityUtils.dp2px(context, 10f)
        // Two-column reasons grid with 10dp spacing, matching the span count of the
        // StaggeredGridLayoutManager.
        recyclerView.addItemDecoration(GridSpacingItemDecoration(2, dividerDistance, false))

        popWindowConfirm = contentView.findViewById(R.id.pw_confirm)
        popWindowConfirm.text = "不感兴趣"
        // The adapter gets the confirm button, so it can update the button as reasons are
        // selected.
        popWindowAdapter.bindConfirm(popWindowConfirm)

        popupWindow = PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
            isFocusable = true
            isOutsideTouchable = false
            setBackgroundDrawable(BitmapDrawable())

            // Undoes the 0.5 window dimming that showDislikeMenu applies; this runs on every
            // dismissal, whether after confirm or otherwise.
            setOnDismissListener {
                val params = activity?.window?.attributes
                params?.alpha = 1.0f
                activity?.window?.attributes = params
            }
        }

    }


    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        //注册监听网络的变化
        registerNetworkReceiver()
        // The presenter must be initialized before the load key is set and before any loadData
        // call below.
        mPresenter.init()
        sharedPreferences = activity?.getSharedPreferences("date_record", Context.MODE_PRIVATE)
        //获取 loadKey
        arguments?.run {
            // The load key comes from the arguments set in newInstance; if there are no arguments,
            // no key is set.
            mPresenter.setLoadKey(getString(KEY_LOAD_KEY))
        }
        //定时采样列表展示数据
        (activity as MainActivity).looper?.let {
            // The callback returns false after sampling the list; dataHandler stays uninitialized
            // if MainActivity has no looper.
            dataHandler = DataHandler(it, Handler.Callback {
                reportListShowFromHandler()
                false
            })
        }

        // Covers the case where the tab became visible before the activity was created:
        // setUserVisibleHint skipped loading then because created was false.
        if (userVisible) {
            mPresenter.loadData(academic_circle_sub_srl.isRefreshing,false)
            academic_circle_sub_srl.isRefreshing = true
        }

        created = true
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Pairs with registerNetworkReceiver in onActivityCreated.
        activity?.unregisterReceiver(networkReceiver)
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        userVisible = isVisibleToUser
        //用户切换到当前 tab 才会请求
        if (created && userVisible) {
            // On the "follow" tab without login, the list is swapped for the login prompt and
            // nothing is loaded.
            if (!UserManager.getInstance().isLogin() && mPresenter.getTabType() == "follow") {
                academic_circle_sub_loading.visibility = View.GONE
                academic_circle_sub_unlogin.visibility = View.VISIBLE
                academic_circle_sub_login.visibility = View.VISIBLE
                academic_circle_sub_srl.visibility = View.GONE
                academic_circle_sub_login.setOnClickListener {
                    (activity as MainActivity).showLogin()
                }
            } else {
                mPresenter.loadData(academic_circle_sub_srl.isRefreshing,false)
                academic_circle_sub_srl.isRefreshing = true
            }
        }
        // Sampling stops as soon as the tab is hidden; onResume restarts it only while the tab is
        // visible.
        if (created && !userVisible) {
            stopDataHandler()
        }
        // Any hint change where the tab is not both created and visible sends a channel exit;
        // reportTagChannelExit ignores it unless an enter was recorded.
        if (created && userVisible) {
            reportTagChannelEnter()
        } else {
            reportTagChannelExit()
        }
    }

    override fun onResume() {
        super.onResume()
        // userVisibleHint keeps the timer of a hidden tab stopped when its host resumes.
        if (userVisibleHint) {
            startDataHandler()
        }
        reportTagChannelEnter()
        // Re-applies the auto-load setting, which may have changed while the fragment was paused.
        updateAutoPlay()
    }

    private fun registerNetworkReceiver() {
        val filter = IntentFilter()
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION)
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION)
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION)
        // Every broadcast matching these three actions re-runs updateAutoPlay; the receiver does
        // not look at the intent contents.
        networkReceiver.setListener(object : NetworkTypeChangeReceiver.OnNetworkChangeListener {
            override fun onNetworkChanged() {
                updateAutoPlay()
            }
        })
        activity?.registerReceiver(networkReceiver, filter)
    }

    override fun onPause() {
        super.onPause()
        if (userVisibleHint) {
            stopDataHandler()
        }
        reportTagChannelExit()

    }

    private fun reportTagChannelEnter() {
        if (TextUtils.isEmpty(mPresenter.getTabType())) {
            return
        }
        // Needs the tab visible by both the framework hint and the recorded flag, and no enter
        // already pending.
        if (userVisibleHint && !tagChannelReported && userVisible) {
            // Maps tab type to channel name, e.g. "recomm" becomes "recommend" and "hot" becomes
            // "trend"; other tab types leave the channel unchanged.
            when (mPresenter.getTabType()) {
                "follow" -> mPresenter.setChannel("follow")
                "recomm" -> mPresenter.setChannel("recommend")
                "hot" -> mPresenter.setChannel("trend")
                else -> {
                }
            }
            // Without a tag id, nothing is sent and tagChannelReported stays false, so a later
            // visibility change may try again.
            if (!TextUtils.isEmpty(mPresenter.getTagId())) {
                AnalyticsTracker.track("app_p_tag_channel_nontag")
                        .entityId(mPresenter.getTagId())
                        .sendEnter()
                tagChannelReported = true
            }
        }
    }

    private fun reportTagChannelExit() {
        if (tagChannelReported && userVisibleHint) {
            if (TextUtils.isEmpty("app_p_tag_channel_nontag") || TextUtils.isEmpty(mPresenter.getTagId())) {
                return
            }
            AnalyticsTracker.track("app_p_tag_channel_nontag")
                    .entityId(mPresenter.getTagId())
                    .sendExit()
            // Resetting the flag lets the next visible period send a new enter event.
            tagChannelReported = false
        }
    }


    fun startDataHandler() {
        // Only the "recomm" tab samples list display; other tab types never start or stop the
        // DataHandler.
        if (mPresenter.getTabType() == "recomm") {
            dataHandler.start()
        }
    }

    fun stopDataHandler() {
        if (mPresenter.getTabType() == "recomm") {
            dataHandler.stop()
        }
    }


    override fun onRefresh() {
        // Playback is reset and every video released before reloading, so no player keeps a
        // reference to a row that the reload replaces.
        val localPlayer = VideoPlayerManager.current()
        localPlayer?.playStatus = PlayStatus.NORMAL
        JZVideoPlayer.releaseAllVideos()
        mPresenter.loadData(academic_circle_sub_srl.isRefreshing,false)
    }

    override fun onDataLoaded(data: MutableList<AcademicItemBean>) {
        academic_circle_sub_srl.isRefreshing = false
        // An empty first page keeps or restores the loading animation, through showLoading, in
        // place of the list.
        if (data.isNotEmpty()) {
            hideLoading()
            loadMoreWrapper.notifyDataSetChanged()
            //判断是否全屏
            Handler().postDelayed({
                if (!ListUtils.isEmpty(data)) {
                    academic_circle_sub_rv?.layoutManager?.let {
                        val layoutManager: LinearLayoutManager = it as LinearLayoutManager
                        val lastItemPosition = data.size - 1
                        if (lastItemPosition > layoutManager.findLastCompletelyVisibleItemPosition()) {
                            loadMoreWrapper.showLoadMore()
                        } else {
                            loadMoreWrapper.resetLoadMore()
                        }
                    }
                }
            }, 500)
            //关注 tab 下按时间间隔请求关注达人
            sharedPreferences?.run {
                // Runs only for a logged-in user on the "follow" tab, when the stored time is on a
                // different day or more than 460601000 ms have passed since it; a missing key
                // reads as 0, so the first load always qualifies.
                if (UserManager.getInstance().isLogin() && mPresenter.getTabType() == "follow" &&
                        (!DateUtils.isSameDay(getLong("follow_talent_last_time", 0L), System.currentTimeMillis()) ||
                                System.currentTimeMillis() - getLong("follow_talent_last_time", 0L) > 460601000)) {

                    // The timestamp is written with commit() before the request, so a failed
                    // followTalent call is not retried until the interval passes again.
                    edit().putLong("follow_talent_last_time", System.currentTimeMillis()).commit()
                    val dxyUserName = UserManager.getInstance().getDxyUserName()
                    mPresenter.followTalent(dxyUserName)
                }

            }
        } else {
            showLoading()
        }
        loadMoreWrapper.notifyDataSetChanged()
    }

    override fun onRefreshDone() {
        academic_circle_sub_srl.isRefreshing = false
    }

    override fun onMoreDataLoaded(data: MutableList<AcademicItemBean>) {
        hideLoading()
        loadMoreWrapper.notifyDataSetChanged()
        // An empty next page means the end of the feed, so the footer switches to its no-more-data
        // state in place of another load-more prompt.
        if (data.isNotEmpty()) {
            loadMoreWrapper.showLoadMore()
        } else {
            loadMoreWrapper.showNoMoreData()
        }
    }

    override fun onLoadMoreFailed() {
        loadMoreWrapper.showLoadMoreFailed()
    }

    private fun hideLoading() {
        academic_circle_sub_loading.visibility = View.GONE
        loadingAnimation?.run {
            stop()
        }
    }

    private fun showLoading() {
        // Resetting the footer first keeps a load-more prompt from showing under an empty list.
        loadMoreWrapper.resetLoadMore()
        academic_circle_sub_loading.visibility = View.VISIBLE
        // The drawable is fetched again from the top compound slot before starting, not taken from
        // the earlier field.
        loadingAnimation = academic_circle_sub_loading.compoundDrawables[1] as AnimationDrawable
        loadingAnimation?.start()
    }

    fun notifyDataSetChanged() {
        loadMoreWrapper.notifyDataSetChanged()
    }

    private fun updateAutoPlay() {
        // The stored option string is mapped to an AutoPlayOption; this decides whether the
        // load-more wrapper loads on its own.
        val autoPlayOption = AutoPlayOption.fromValue(PreferenceUtils.getString("aca_auto_pl_op")) as AutoPlayOption
        val networkType = NetworkUtil.getNetworkType(activity)
        when (autoPlayOption) {
            AutoPlayOption.OFF -> loadMoreWrapper.setAutoLoadMore(false)
            AutoPlayOption.MOBILE_WIFI -> loadMoreWrapper.setAutoLoadMore(true)
            // With ONLY_WIFI, auto-load is enabled only when NetworkUtil reports network type 2;
            // every other value turns it off.
            AutoPlayOption.ONLY_WIFI -> when (networkType) {
                2 -> loadMoreWrapper.setAutoLoadMore(true)
                else -> loadMoreWrapper.setAutoLoadMore(false)
            }
        }
    }


    override fun onItemClick(data: AcademicItemBean, position: Int) {
        //点击的话题标签
        if (data.entityType == 3) {
            data.tags?.run {
                val tag: Label? = getLabelTag(data)
                if (tag == null) {
                    return
                }
                val intent = Intent(activity, LabelActivity::class.java)
                intent.putExtra("tagId", tag.id)
                activity?.startActivity(intent)
                AnalyticsTracker.track("app_e_tagname_feed", "app_p_tag_channel_nontag")
                        .entityId(this[0].id.toString())
                        .send()
            }

        } else {
            activity?.run {
                ProfileActivity.start(this, data.user?.username)
            }
        }

    }

    override fun onItemDetailClick(data: AcademicItemBean, position: Int) {
        // Navigation happens for every entity type that openItemDetail handles; the branches below
        // only choose which analytics event is sent.
        openItemDetail(data, 1)
        if (data.entityType == 1) {
            val dataMap = HashMap<String, Any>()
            dataMap["source"] = "bbs"
            // followType is added only when non-zero, so the event carries it only for items with
            // a following type.
            if (data.followingType != 0) {
                dataMap["followType"] = data.followingType
            }
            if (data.isMediaVideo) {
                dataMap["video"] = 1
            } else {
                dataMap["video"] = 0
            }
            reportItemClick(data, dataMap, position)
        } else if (data.entityType == 13) {
            val dataMap = HashMap<String, Any>()
            if (data.followingType != 0) {
                dataMap["followType"] = data.followingType
            }
            dataMap["source"] = "bbs"
            if (data.isMediaVideo) {
                dataMap["video"] = 1
            } else {
                dataMap["video"] = 0
            }
            reportItemClick(data, dataMap, position)
        } else if (data.entityType == 3 || data.entityType == 5) {
            val dataMap = HashMap<String, Any>()
            if (data.followingType != 0) {
                dataMap["followType"] = data.followingType
            }
            dataMap["source"] = "cms"
            reportItemClick(data, dataMap, position)
        } else if (data.entityType == 12) {
            // Types 12 and 11 are tracked with their url as entity id, not entityId, and are not
            // sent through reportItemClick.
            AnalyticsTracker.track("app_e_ad_jobmd_post", "app_p_tag_channel_nontag")
                    .entityId(data.url)
                    .trackSource(getTrackSource())
                    .send()
        } else if (data.entityType == 11) {
            AnalyticsTracker.track("app_e_ad_advertisement", "app_p_tag_channel_nontag")
                    .entityId(data.url)
                    .trackSource(getTrackSource())
                    .send()
        }
    }

    override fun onDislikeClick(v: View, data: AcademicItemBean, position: Int) {
        // The presenter gets the item and anchor view; it is expected to answer with
        // showDislikeMenu when reasons are available.
        mPresenter.prepareDislike(data, v)
        val dataMap = HashMap<String, Any>()
        dataMap["sourceType"] = data.sourceType
        dataMap["entityType"] = data.entityType
        dataMap["rdna"] = data.recommAlgoModelNo

        AnalyticsTracker.track("app_e_rec_dislike", "app_p_tag_channel_nontag")
                .entityId(data.entityId)
                .trackSource("recommend")
                .send()
        //弹窗
        popWindowConfirm.setOnClickListener {
            val selectedList = popWindowAdapter.getSelected()
            if (selectedList.size > 0) {
                // Selected reasons are joined with "_"; e.g. reasons "a", "b", "c" give "a_b_c",
                // and a single reason has no separator.
                val temp = StringBuilder()
                for (index in 0 until selectedList.size) {
                    temp.append(selectedList[index].reason)
                    if (index != selectedList.size - 1) {
                        temp.append("_")
                    }
                }
                dataMap["reason"] = temp
                AnalyticsTracker.track("app_e_rec_dislike_multi", "app_p_tag_channel_nontag")
                        .entityId(data.entityId)
                        .trackSource("recommend")
                        .params(dataMap)
                        .send()
            } else {
                dataMap["reason"] = "不感兴趣"
                AnalyticsTracker.track("app_e_rec_dislike_not_interested", "app_p_tag_channel_nontag")
                        .entityId(data.entityId)
                        .trackSource("recommend")
                        .params(dataMap)
                        .send()
            }
            mPresenter.dislikeItem(data, popWindowAdapter.getSelected())
            popupWindow.dismiss()
            // The item is removed from the presenter's disliked set, and the list refreshed, only
            // if it is there after dislikeItem; a playing video is released first when the item is
            // a video.
            if (mPresenter.getDislikedItems().contains(data)) {
                if (data.isMediaVideo) {
                    val currentPlayer = VideoPlayerManager.current()
                    currentPlayer?.playStatus = PlayStatus.NORMAL
                    JZVideoPlayer.releaseAllVideos()
                }
                mPresenter.getDislikedItems().remove(data)
                loadMoreWrapper.notifyDataSetChanged()
            }

        }
    }

    override fun onQuoteClick(data: AcademicItemBean, position: Int) {
        // Navigation needs entity type 1, a non-null quote and a non-empty quote entityId;
        // otherwise the tap does nothing.
        if (data.entityType == 1 && data.quote != null) {
            if (!TextUtils.isEmpty(data.quote!!.entityId)) {
                data.quote?.run {
                    if (TextUtils.isEmpty(entityId)) {
                        return
                    }
                    EntityNavigator.navigate(context, entityId)
                }
            }
        }
    }

    override fun onDislikeCancelled() {
        // Cancelling a dislike tells the presenter no refresh is needed, then redraws the list.
        mPresenter.setRefreshNeeded(false)
        loadMoreWrapper.notifyDataSetChanged()
    }

    override fun onOperationClicked() {
        val operationEvent = mPresenter.getOperationEvent()
        // Nothing is opened or tracked when the presenter holds no operation event.
        operationEvent?.run {
            InfoActivity.start(activity, url, title)
            AnalyticsTracker.
                    track("app_e_advertisement", "app_p_home_feed")
                    .sourceType("recommend")
                    .entityId(id.toString())
                    .send()

        }
    }

    override fun onVideoPlay(data: AcademicItemBean, autoPlay: Boolean) {
        val key = if (autoPlay) {
            "app_e_video_play_auto"
        } else {
            "app_e_video_play"
        }
        val params = HashMap<String, String>()
        // The video check comes before entity type 13, so a media video is always reported as
        // "video" even when its type is 13; other items send empty params.
        if (data.isMediaVideo) {
            params["video_type"] = "video"
            params["url"] = data.videoUrl
        } else if (data.entityType == 13) {
            params["video_type"] = "class"
            params["url"] = data.url
        }

        val iTrackAPI = AnalyticsTracker.track(key, "app_p_tag_channel_nontag")
                .entityId(data.entityId)
                .params(params)
        // Only manual plays carry the tab's track source.
        if (!autoPlay) {
            iTrackAPI.trackSource(getTrackSource())
        }
        iTrackAPI.send()
    }

    override fun onNetworkError() {
        ToastUtils.show(activity, "网络不给力！")
    }

    override fun showDislikeMenu(menuData: List<UnlikeReasonItem>, anchor: View) {
        if (menuData.isNotEmpty()) {
            val dataList = ArrayList<UnlikeReasonItem>()
            // At most six reasons are shown; e.g. nine reasons from the presenter show the first
            // six in the same order.
            if (menuData.size <= 6) {
                dataList.addAll(menuData)
            } else {
                for (i in 0 until 6) {
                    dataList.add(menuData[i])
                }
            }
            popWindowAdapter.setData(dataList)
            popWindowAdapter.notifyDataSetChanged()

            val popContext = context
            val result = PopupUtils.calculate(popContext, contentView, anchor)
            val location = result.position
            // PopupUtils decides whether the popup goes above or below the anchor; animation and
            // arrow background follow that choice.
            if (result.isAbove) {
                popupWindow.animationStyle = R.style.PopupWindowUpAnimation
                popBackground?.setBackgroundResource(R.drawable.window_up)
            } else {
                popupWindow.animationStyle = R.style.PopupWindowDownAnimation
                popBackground?.setBackgroundResource(R.drawable.window_down)
            }
            popupWindow.showAtLocation(anchor, Gravity.TOP or Gravity.START, location[0], location[1])
            val params = activity!!.window.attributes
            params.alpha = 0.5f
            // Dimming is posted 250 ms later; the dismiss listener in setupPopupWindow sets alpha
            // back to 1.0.
            activity?.window?.decorView?.postDelayed({ activity!!.window.attributes = params }, 250L)
        }
    }

    // region 数据上报
    private fun getLabelTag(bean: AcademicItemBean): Label? {
        // Returns null for a null or empty tag list, and also when no tag has categoryId 15;
        // otherwise the first match in list order.
        if (bean.tags == null || bean.tags.isEmpty()) return null
        var label: Label? = null
        for (i in bean.tags.indices) {
            if (bean.tags[i].categoryId == 15) {
                label = bean.tags[i]
                break
            }
        }
        return label
    }

    private fun getTrackSource(): String {
        // Tab types other than these three give an empty source string.
        return when {
            mPresenter.getTabType() == "recomm" -> "recommend"
            mPresenter.getTabType() == "hot" -> "trend"
            mPresenter.getTabType() == "follow" -> "follow"
            else -> ""
        }

    }

    private fun reportItemClick(bean: AcademicItemBean, dataMap: Map<String, Any>, pos: Int) {
        // Entity type 13 is reported as "app_e_openclass", every other type as "app_e_post_feed",
        // with the position as a string.
        AnalyticsTracker.track(if (bean.entityType == 13) "app_e_openclass" else "app_e_post_feed", "app_p_tag_channel_nontag")
                .sourceType(bean.sourceType)
                .entityId(bean.entityId)
                .position(pos.toString())
                .params(dataMap)
                .trackSource(getTrackSource())
                .send()
    }


    override fun onOperationEvent(event: OperationEvent) {
        // Removing the divider offset and redrawing row 0 lets the operation content at the top
        // show without the extra gap.
        divider.setOffset(0)
        loadMoreWrapper.notifyItemChanged(0)
    }

    private fun reportListShowFromHandler() {
        // Timer samples have no click, and use position -1 to mark that.
        reportListShowData(false,-1)
    }

    private fun reportListShowData(click:Boolean,position:Int) {
        try {
            val layoutManager: LinearLayoutManager = academic_circle_sub_rv.layoutManager as LinearLayoutManager
            val firstPosition = layoutManager.findFirstVisibleItemPosition()
            val lastPosition = layoutManager.findLastVisibleItemPosition()
            val firstView: View = layoutManager.getChildAt(0)
            val lastView: View = layoutManager.getChildAt(layoutManager.childCount - 1)
            val firstParams = firstView.layoutParams as RecyclerView.LayoutParams
            // firstEnd is the bottom of the first attached child, including its decoration and
            // bottom margin.
            val firstEnd = layoutManager.getDecoratedBottom(firstView) + firstParams.bottomMargin
            val wholeProgress = layoutManager.height - layoutManager.paddingBottom
            val lastParams = lastView.layoutParams as RecyclerView.LayoutParams
            val lastTop = layoutManager.getDecoratedTop(lastView) - lastParams.topMargin
            val listShowData = ListShowData().apply {
                this.firstPosition = firstPosition
                this.lastPosition = lastPosition
                this.firstEnd= firstEnd
                // Stored as the distance from the usable bottom edge to the last child's top, e.g.
                // height 1000, paddingBottom 0, top 850 gives 150.
                this.lastTop = wholeProgress - lastTop
                this.clickContent = click
                this.position = position
            }

            mPresenter.reportListShow(academic_circle_sub_rv.context, listShowData)
        } catch (e: Exception) {
            // Any failure while reading the layout, such as no attached children, is logged under
            // "DataHandler" and the sample is dropped.
            LogUtils.log("DataHandler", e.message + "")
        }
    }


    // endregion

    private fun openItemDetail(bean: AcademicItemBean?, pos: Int) {
        bean?.let {
            // Type 1 opens a post only when entityId is non-empty, and parses that id to a Long.
            if (it.entityType == 1 && !TextUtils.isEmpty(it.entityId)) {
                PostDetailActivity.start(activity, it.entityId.toLong(), pos,it.recommAlgoModelNo)
            } else if (it.entityType == 3 || it.entityType == 5) {
                ArticleDetailActivity.start(context, it.entityId,it.recommAlgoModelNo)
            } else if (it.entityType == 12 || it.entityType == 11) {
                JumpUtil.openUrl(context, it.url)
            } else if (it.entityType == 13) {
                JumpUtil.openWebView(context, it.url)
            }
        }
    }

    fun refreshOnLogin() {
        // Undoes the login prompt that setUserVisibleHint shows on the "follow" tab; every tab
        // then reloads and shows the refresh spinner.
        if (mPresenter.getTabType() == "follow") {
            academic_circle_sub_unlogin.visibility = View.GONE
            academic_circle_sub_login.visibility = View.GONE
            academic_circle_sub_srl.visibility = View.VISIBLE
            academic_circle_sub_login.setOnClickListener(null)
        }
        mPresenter.loadData(academic_circle_sub_srl.isRefreshing,false)
        academic_circle_sub_srl.isRefreshing = true
    }

    fun scrollToTopAndRefresh() {
        // Ignored while a refresh is running, so repeated taps do not queue more loads.
        if (academic_circle_sub_srl.isRefreshing) {
            return
        }
        val manager = academic_circle_sub_rv.layoutManager as LinearLayoutManager
        // When far down the list, it jumps to position 4 first, so the smooth scroll to the top
        // stays short.
        if (manager.findFirstVisibleItemPosition() > 5) {
            academic_circle_sub_rv.scrollToPosition(4)
            academic_circle_sub_rv.smoothScrollToPosition(0)
        } else {
            academic_circle_sub_rv.smoothScrollToPosition(0)
        }
        // The refresh starts 200 ms after the scroll begins; the safe call skips it if the view is
        // gone by then.
        Handler().postDelayed({
            academic_circle_sub_srl?.let {
                it.isRefreshing = true
                mPresenter.loadData(true, false)
            }
        }, 200)
    }

    fun updateItemRange(start: Int, count: Int) {
        // Positions are passed unchanged, so callers must give positions in the wrapper's adapter.
        loadMoreWrapper.notifyItemRangeChanged(start, count)
    }

    // Forwards every received broadcast to the listener and ignores the intent; with no listener
    // set it does nothing.
    class NetworkTypeChangeReceiver : BroadcastReceiver() {
        private var listener: OnNetworkChangeListener? = null
        override fun onReceive(context: Context?, intent: Intent?) {
            listener?.run {
                onNetworkChanged()
            }
        }

        fun setListener(listener: OnNetworkChangeListener) {
            this.listener = listener
        }

        interface OnNetworkChangeListener {
            fun onNetworkChanged()
        }
    }

    companion object Factory {
        private const val KEY_LOAD_KEY = "key_load_key"
        /**
         * The load key goes into the arguments, so it survives fragment recreation and is read
         * back in onActivityCreated.
         */
        fun newInstance(loadKey: String): AcademicCircleSubFragment {
            val bundle = Bundle()
            bundle.putString(KEY_LOAD_KEY, loadKey)
            val fragment = AcademicCircleSubFragment()
            fragment.arguments = bundle
            return fragment
        }
    }
}
