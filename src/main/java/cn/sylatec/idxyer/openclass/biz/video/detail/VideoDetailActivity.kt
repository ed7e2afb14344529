/*
 * Drives the course detail screen for a video course: an embedded player on top, a tabbed
 * catalogue list, pricing and purchase buttons, comments, a notes popup, group-buy rows and badge
 * or clock-in tips. onCreate copies the launch intent's extras into the presenter, builds the
 * views and starts the presenter loads; the presenter answers through the CourseDetailView
 * overrides (showCourseDetail, showLastPlayProgress, showBadges, showClockInEnable and others),
 * which fill the views. Playback starts from playCourse or a catalogue click, and a URL arrives
 * through setActionText or showCourseInfo, both of which end in playVideo. Course state such as
 * type, purchase flag and current hour lives on the presenter, while this class keeps toolbar
 * style, countdowns, popups and timers in fields. Receivers, EventBus and download listeners are
 * registered in onCreate and released in onDestroy, so the two must stay paired.
 */
package cn.sylatec.idxyer.openclass.biz.video.detail

import android.os.Bundle
import android.os.CountDownTimer
import android.support.design.widget.AppBarLayout
import android.support.design.widget.TabLayout
import android.support.v7.widget.LinearLayoutManager
import android.graphics.drawable.AnimationDrawable
import android.view.View
import android.view.WindowManager
import cn.sylatec.idxyer.utils.AppConfig
import account.UserManager
import app.download2.DownloadNotificationListener
import app.offline.DownloadManager
import app.util.gone
import app.util.visible
import app.util2.StatusBarUtils
import analytics.PageEvent
import notes.view.ChapterTreeAdapter
import notes.view.NotesAdapter
import cn.sylatec.core.widget.LoadMoreWrapper
import cn.sylatec.idxyer.openclass.biz.audio.BaseAudioActivity
import cn.sylatec.idxyer.openclass.biz.dialog.CourseCommentDialog
import cn.sylatec.idxyer.openclass.biz.mine.cache.play.LocalCacheServer
import cn.sylatec.idxyer.openclass.biz.video.study.DownloadOptionDialog
import cn.sylatec.idxyer.openclass.biz.widget.CountDownTimer2
import cn.sylatec.idxyer.openclass.data.model.Hour
import cn.sylatec.medtime.receiver.NetworkReceiver
import cn.sylatec.library.video.media.IjkPlayerHelper
import cn.sylatec.sso.v2.activity.SSOLoginActivity
import sso.legacy.LegacyValue
import kotlinx.android.synthetic.main.activity_video_detail.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import res.R
import task.Cancelable
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.wifi.WifiManager
import android.support.v7.app.AlertDialog
import android.widget.Toast
import app.util2.ToastUtils2
import cn.sylatec.idxyer.openclass.receiver.NetworkChangeListener
import config.AppIconConfig
import io.reactivex.disposables.Disposable
import android.view.ViewGroup
import analytics.AnalyticsTracker
import cn.sylatec.core.base.data.db.PreferencesHelper
import cn.sylatec.idxyer.openclass.biz.video.study.VideoStudyActivity
import cn.sylatec.idxyer.openclass.biz.widget.VideoThumbView
import cn.sylatec.idxyer.openclass.data.model.VideoClassModel
import cn.sylatec.library.video.media.IjkPlayerView
import sdk.DxySdkManager
import app.offline.OfflineStorage
import toast.SSOToast
import app.util2.DensityUtils
import app.util2.NetworkUtils
import app.util2.TimeFormatter
import java.io.File
import android.content.Intent
import android.graphics.Color
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.TextView
import cn.sylatec.core.widget.LinearLayoutManagerWrapper
import cn.sylatec.idxyer.openclass.biz.widget.MaxHeightRecycleView
import cn.sylatec.library.dxycore.model.OCOrderType
import cn.sylatec.library.video.media.PlayerPopupWindow
import com.yanzhenjie.permission.Action
import com.yanzhenjie.permission.AndPermission
import app.util.setTextOrEmpty
import prefs.PreferenceKeys
import android.support.constraint.ConstraintLayout
import android.support.constraint.Group
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import cn.sylatec.idxyer.openclass.data.model.ImageUploadResponse
import cn.sylatec.library.dxycore.utils.AlgorithmUtils
import com.google.gson.Gson
import config.UrlConfig
import app.core.AppCore
import app.util2.AppLogger
import app.upload.UploadCallback
import org.json.JSONException
import notes.view.FileUploadTask
import app.util.setBackgroundDrawableRes
import app.util.setTextRes
import app.util.setTopDrawable
import cn.sylatec.idxyer.openclass.data.model.VideoCourseDetail
import app.util.setBackgroundRes
import app.util3.FormatUtils
import app.util2.SpanBuilder
import android.content.DialogInterface
import cn.sylatec.idxyer.openclass.data.model.Chapter
import cn.sylatec.idxyer.openclass.data.model.Comment
import cn.sylatec.library.dxycore.alipay.OCOrderConfirmActivity
import app.util3.DateUtil
import app.util3.PicSelector
import helper.UniqueKeyGenerator
import router.Router
import android.support.design.widget.CoordinatorLayout
import cn.sylatec.core.model.ShareInfoBean
import cn.sylatec.core.share.ShareDialog
import app.util2.FragmentUtils
import app.util2.UrlMatcher
import app.util2.WebTextUtils
import java.util.Date
import android.util.DisplayMetrics
import app.error.ApiError
import cn.sylatec.core.widget.TabIndicatorDrawable
import cn.sylatec.idxyer.openclass.data.model.VideoCourseModel
import android.content.res.Configuration
import android.os.Handler
import android.view.KeyEvent
import cn.sylatec.idxyer.openclass.biz.mine.badge.BadgeUpgradeDialog
import cn.sylatec.library.dxycore.model.BadgeInfo
import downloader.Downloader
import app.util.setRightDrawable
import manager.GlobalVarManager
import app.util2.UrlJumper
import app.util.loadCircle
import cn.sylatec.core.widget.CircleImageView
import cn.sylatec.idxyer.openclass.data.model.BadgeTypeList
import cn.sylatec.idxyer.openclass.data.model.LastPlayProgressBean
import cn.sylatec.sso.v2.util.WechatUtil
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import config.UrlConfig as DxyUrl
import prefs.SPConstants
import misc.EmptyMarker
import manager.ActivityManager
import java.text.DecimalFormat
import java.util.ArrayList
import cn.sylatec.core.model.OrderGroupInfo
import cn.sylatec.idxyer.openclass.biz.audio.service.AudioPlayService
import cn.sylatec.idxyer.openclass.biz.dialog.GroupFailedDialog
import cn.sylatec.idxyer.openclass.biz.mine.order.group.GroupOrderDetailActivity
import cn.sylatec.idxyer.openclass.data.model.HourClockInIsEnable
import cn.sylatec.idxyer.openclass.data.model.LearningIsEnough
import cn.sylatec.idxyer.openclass.data.model.UserClockInResult
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import downloader.DownloadTask
import java.util.concurrent.TimeUnit

/**
 * The activity is its own detail view, download listener, comment-dialog callback, click handler
 * and app-bar offset listener, so onCreate and setupViews register these roles by passing this.
 */
class VideoDetailActivity : BaseAudioActivity<VideoDetailPresenter>(),
        CourseDetailView,
        DownloadNotificationListener.CompletedListener,
        CourseCommentDialog.CommentCallback,
        CommentCallback,
        View.OnClickListener,
        AppBarLayout.OnOffsetChangedListener {
    private var sourceText: String? = null

    /**
     * Single countdown for the activity or group-buy price banner; startCountDown cancels any
     * earlier timer before replacing it, and onDestroy cancels whatever is left running.
     */
    private var countDownTimer: CountDownTimer? = null

    private var cancelable: Cancelable? = null

    /**
     * seconds, days, currentPosition and downloadStatus receive the seconds, days, hours and
     * minutes parts that loadCourseDetail(millis) computes on each countdown tick; the timer's
     * onFinish sets all four back to zero.
     */
    private var seconds: Int = 0

    private var days: Int = 0

    private var currentPosition: Int = 0

    private var downloadStatus: Int = 0

    /**
     * True while the toolbar shows the dark back icon, the dark share menu and a dark status bar;
     * onOffsetChanged flips it only when the threshold is crossed, so the menu is not re-inflated
     * on every offset change.
     */
    private var hasShownBadgeTips: Boolean = false

    /**
     * Set by a badge dialog's delayed dismiss handler when another activity is on top at that
     * moment; onResume then starts the player once and clears the flag.
     */
    private var isDetailReady: Boolean = false


    private var pageIndex: Int = 0

    private var isTabScrolling: Boolean = false

    /** whether the player is in full screen, and the catalogue list's last scroll state */
    private var fullScreen = false
    private var scrollState = 0

    private var localCacheServer: LocalCacheServer? = null
    private var networkReceiver : NetworkReceiver? = null

    /**
     * A new dialog instance is created for each comment or quoted reply, and the isAdded check
     * before show keeps a second tap from adding the same fragment twice.
     */
    private var commentDialog: CourseCommentDialog? = null

    /**
     * Created lazily by the view-all link in onRefreshComplete and then reused; onActivityResult
     * and showPromotionDetail reload its data only while it is added.
     */
    private var spellGroupDialog: SpellGroupListDialog? = null

    /**
     * 弹框课程目录
     */
    private var chapterPopup: PlayerPopupWindow? = null

    private var chapterTreeAdapter: ChapterTreeAdapter? = null

    private var headerView: View? = null

    private var notesPopup: PlayerPopupWindow? = null

    /**
     * Load-more wrapper around the notes adapter inside the notes popup; it is built together with
     * that popup in setPageIndex, so before the notes popup is first opened every call on it here
     * is skipped by the safe-call.
     */
    private var loadingDialog: LoadMoreWrapper? = null

    /**
     * Replaced by a new instance on each showCourseDetail; showDownloadDialog shows it only when
     * it is not already added.
     */
    private var downloadDialog: VideoDetailDownloadDialog? = null

    /**
     * updateBottomActions disables this dialog's first item when the course is not a downloadable
     * type-2 course.
     */
    internal var downloadDialog2: DownloadOptionDialog? = null

    /**
     * Started by initLoadingView and stopped by showCourseDetail or showLoginDialog, whichever of
     * the two arrives.
     */
    private var loadingAnimation: AnimationDrawable? = null

    private var appBarOffset: Int = 0

    /**
     * Indexed by section: setupViews2 adds the title at index 1 as a tab only for course type 2,
     * so for type 1 tab positions past 0 are one less than the title index they stand for.
     */
    private val tabTitles = arrayOf("课程介绍", "课程目录", "评价", "常见问题")
    //播放器帮助类
    private var playerHelper = IjkPlayerHelper()


    private val countDownTimers = ArrayList<CountDownTimer2>()
    /**
     * Handles taps on hours in the chapter popup: published hours of type 1 are played and their
     * position stored on the presenter, other published hours stop the player and show the end
     * panel with only the favourite button, and unpublished hours only show a bottom tip.
     */
    private var hourClickListener = object : ChapterTreeAdapter.HourClickListener {
        override fun onHourClick(hour: Hour, position: Int) {
            if (hour.isPublished) {
                chapterPopup?.dismiss()
                // Any type other than 1 is not played here; pausing, resetting and hiding the
                // controller before the panel is shown keeps the stopped video from showing behind
                // the end panel.
                if (hour.hourType != 1) {
                    player_layout?.pausePlayback()
                    player_layout?.resetPlayer()
                    player_layout?.hideController()
                    cl_video_player_end_pannel.visible()
                    tv_video_stop_fav.visible()
                    tv_video_stop_replay.gone()
                    tv_end_pannel_exit_trial_seeding.gone()
                    iv_end_pannel_share.gone()
                } else {
                    presenter?.playHour(hour)
                    // The position is stored after playHour is requested, so the presenter's
                    // hourPosition refers to the row that was just tapped.
                    presenter?.hourPosition = position
                }
            } else {
                player_layout?.showBottomTips("努力上线中，先学别的吧～", null)
            }
        }
    }
    /**
     * A tap on a note's time jumps the player to that note; a paused player is started first so
     * the seek lands in a running video, and the notes popup closes afterwards.
     */
    private val noteClickListener = object : NotesAdapter.HourNotesClickListener {
        override fun onPlaySecondsClick(playMillis: Int) {
            player_layout?.let {
                if (!it.isPlaying) {
                    it.start()
                }
                it.seekTo(playMillis)
            }
            notesPopup?.dismiss()
        }
    }
    /**
     * Scrolls the course list to the section of the selected tab and sends a tab analytics event;
     * the list scroll listener in setupViews2 removes this listener while it selects tabs itself,
     * so that selection does not scroll the list back.
     */
    private val tabSelectedListener = object : TabLayout.OnTabSelectedListener {
        override fun onTabSelected(tab: TabLayout.Tab?) {
            val position = tab?.position ?: 0
            val itemCount = rv_course_info.adapter?.itemCount ?: 0
            val manager = rv_course_info.layoutManager as LinearLayoutManager
            val firstPosition = manager.findFirstVisibleItemPosition()
            val lastPosition = manager.findLastVisibleItemPosition()
            // A tab beyond the adapter's item count is ignored entirely, so no scroll, app-bar
            // change or analytics happens before the list has enough rows.
            if (position < itemCount) {
                isTabScrolling = true
                // The last two tabs map to the last two rows and the others to their own index;
                // with four tabs and six rows, tab 3 goes to row 5, tab 2 to row 4 and tab 1 to
                // row 1. With three tabs (type 1), tab 1 already counts as second to last and goes
                // to itemCount - 2.
                val target = when (position) {
                    tab_detail.tabCount - 1 -> itemCount - 1
                    tab_detail.tabCount - 2 -> itemCount - 2
                    else -> position
                }
                // Rows above the viewport are brought in with scrollToPosition; a visible row is
                // scrolled by its top offset so it lands at the top edge; rows below the viewport
                // also use scrollToPosition, which only brings the row into view.
                if (target < firstPosition) {
                    rv_course_info.scrollToPosition(target)
                } else if (target <= lastPosition) {
                    manager.findViewByPosition(target)?.let {
                        rv_course_info.scrollBy(0, it.top)
                    }
                } else {
                    rv_course_info.scrollToPosition(target)
                }
                // course type 1 has no catalogue tab, so later tabs map one title further
                val tabIndex = if (position >= 1 && presenter.courseType == 1) position + 1 else position
                v_top_shadow?.gone()
                // The first tab expands the app bar so the player header shows again, while any
                // other tab collapses it to give the list the full height.
                if (position == 0) {
                    app_layout.setExpanded(true, true)
                } else {
                    app_layout.setExpanded(false, true)
                }
                // The tab event is sent only after the course detail has loaded, because the event
                // carries the course URL; an empty URL is sent when the detail has none.
                presenter.courseDetail?.let { detail ->
                    PageEvent.newBuilder("app_e_openclass_detail_tab", "app_p_openclass_detail")
                            .setObjId(presenter.courseId.toString())
                            .setExt(mapOf("classType" to presenter.courseType,
                                    "url" to (detail.courseUrl ?: ""),
                                    "tabName" to tabTitles[tabIndex]))
                            .send()
                }
            }
        }

        override fun onTabReselected(tab: TabLayout.Tab?) {}

        override fun onTabUnselected(tab: TabLayout.Tab?) {}
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The extras must be copied before setupViews and setupViews2 run, since both read
        // courseType to decide which buttons and tabs exist; a missing type defaults to 1 and a
        // missing id to 0.
        presenter?.apply {
            courseType = intent.getIntExtra("type", 1)
            courseId = intent.getIntExtra("id", 0)
            commentKeyword = intent.getStringExtra("fromCate")
            noteCount = intent.getIntExtra("location", 0)
            shareTitle = intent.getStringExtra("sr")
            shareContent = intent.getStringExtra("nm")
            shareImage = intent.getStringExtra("pd")
            shareUrl = intent.getStringExtra("pt")
            shareLink = intent.getStringExtra("dt")
            // When a path extra is present a fixed suffix is appended to it; a null path stays
            // null, and initLoadingView then sends its default path instead.
            posterUrl = intent.getStringExtra("path")?.let { "${it},详情页" }
            clockInStatus = intent.getIntExtra("pos", 0)
            teacherName = intent.getStringExtra("keyword")
            groupName = intent.getStringExtra("acid")
            groupCode = intent.getStringExtra("location_h5")
            orderCode = intent.getStringExtra("type_h5")
            serviceUrl = intent.getStringExtra("pos_h5")
            courseTitle = intent.getStringExtra("tab_h5")
            noteLoaded = intent.getBooleanExtra("autoPlay", false)
            noteTotal = intent.getIntExtra("notesPoint", 0)
            courseIntro = intent.getStringExtra("rdna")
            listener = this@VideoDetailActivity
        }

        // The matching removeListener is in onDestroy; without it the download manager would keep
        // a reference to the finished activity.
        DownloadManager.getInstance().addListener(this)
        registerNetworkReceiver()
        StatusBarUtils.setTransparentStatusBar(this)
        StatusBarUtils.setLightStatusBar(this)
        // The synthetic view properties used by setupViews, setupViews2 and initLoadingView
        // resolve only after the content view has been set, so this call has to come before them.
        setContentView(R.layout.activity_video_detail)
        // Registering here delivers any sticky LegacyValue at once to onEvent, which can start a
        // detail reload before setupViews requests its own.
        EventBus.getDefault().register(this)
        if (!AppConfig.DEBUG) {
            // Outside debug builds the window is marked secure, which stops the system from
            // capturing screenshots or screen recordings of this screen.
            window?.addFlags(WindowManager.LayoutParams.FLAG_SECURE)
        }

        // setupViews starts the presenter loads and wires the player, setupViews2 builds the tabs
        // and list, and initLoadingView then hides the content behind a loading animation until
        // showCourseDetail or showLoginDialog replaces it.
        setupViews()
        setupViews2()
        initLoadingView()

        // 以下点击监听
        tv_bottom_commit.setOnClickListener {
            if (UserManager.getInstance().isNotLogin) {
                SSOLoginActivity.start(this)
            } else {
                // A logged-in tap builds a fresh dialog each time, and the comment analytics event
                // is sent only on this logged-in path.
                commentDialog = CourseCommentDialog.newInstance()
                commentDialog?.apply {
                    setCallback(this@VideoDetailActivity)
                    if (!isAdded) show(this@VideoDetailActivity.supportFragmentManager, "commentDialog")
                }
                PageEvent.newBuilder("app_e_openclass_comment", "app_p_openclass_detail")
                        .setObjId(presenter.courseId.toString())
                        .setExt(mapOf(Pair("classType", presenter.courseType)))
                        .send()
            }
        }
        tv_bottom_service.setOnClickListener {
            // The service event is sent before the login check, so taps by logged-out users are
            // counted as well; only logged-in users reach loadServiceUrl, whose result arrives in
            // showToast.
            PageEvent.newBuilder("app_e_openclass_service", "app_p_openclass_detail")
                    .setObjId(presenter.courseId.toString())
                    .setExt(mapOf(Pair("classType", presenter.courseType)))
                    .send()
            if (UserManager.getInstance().isNotLogin) {
                SSOLoginActivity.start(this)
            } else presenter.loadServiceUrl()
        }

    }
    override fun onCommentPublish(content: String, quoteId: Int) {
        // Forwards the dialog's text and quote id to the presenter; onCommentPosted reports
        // success once the presenter is done.
        presenter?.postComment(content, quoteId)
    }
    /**
     * 详情loading
     */
    private fun initLoadingView() {
        // The detail content and bottom menu stay hidden until showCourseDetail makes them visible
        // again, or until showLoginDialog replaces them with the failure layout.
        cl_detail_view.gone()
        include_video_bottom_menu.gone()
        iv_video_bottom_menu_shadow.gone()
        detail_content_loading.visible()
        iv_openclass_loading.setImageResource(R.drawable.anim_dxy_loading)
        loadingAnimation = iv_openclass_loading.drawable as AnimationDrawable
        loadingAnimation?.start()
        presenter?.let {
            // The exposure event uses the path built in onCreate, or the default page name when no
            // path extra was passed, together with the course type and id.
            PageEvent.newBuilder("app_e_openclass_expose_path", "")
                    .setExt(mapOf("path" to (it.posterUrl ?: "详情页"),
                            "classType" to it.courseType,
                            "classid" to it.courseId))
                    .send()
        }
    }

    companion object {
        /**
         * Request code checked in onActivityResult; when it comes back and the storage permission
         * is held, the download dialog is shown.
         */
        private const val REQUEST_PERMISSION_DOWNLOAD_VIDEO = 10022
        /**
         * Number of open group-buy rows shown inline by refreshGroupList; onRefreshComplete adds
         * the view-all link only when there are more groups than this.
         */
        const val takeNumber = 2
    }
    @Subscribe(sticky = true)
    fun onEvent(legacyValue: LegacyValue?) {
        // The sticky event is removed after it is handled, so it is not delivered again to this or
        // a later registration; only a value of -1 triggers a detail reload.
        legacyValue?.apply {
            if (legacyValue.value == -1) presenter?.loadCourseDetail()
            EventBus.getDefault().removeStickyEvent(this)
        }
    }

    private var playCache: LocalCacheServer? = null // 视频课播放离线模式

    private var currentIndex = -1 // 当前播放下标

    private var chapterAdapter: CourseCatalogAdapter? = null

    /**
     * Subscription of the per-second clock-in check; it is disposed when a new video starts in
     * playVideo, when showClockInEnable starts a new check, when five minutes are reached, and in
     * onDestroy.
     */
    private var disposable: Disposable? = null
    private fun setupToolbar(menuRes: Int) {
        // The menu is cleared before inflating because onOffsetChanged and showCourseDetail call
        // this repeatedly, and inflating into a filled menu would add the share item again.
        toolbar_video_detail.menu.clear()
        toolbar_video_detail.inflateMenu(menuRes)
        toolbar_video_detail.setOnMenuItemClickListener {
            // Only the share item has an action; returning true for every item marks any click as
            // handled.
            if (it?.itemId == R.id.menu_course_share) {
                share()
            }
            true
        }
    }
    /** 注册网络广播  */
    private fun registerNetworkReceiver() {
        // The receiver object is created once and reused; onDestroy unregisters it, so
        // registration here must stay a single call from onCreate.
        if (networkReceiver == null)
            networkReceiver = NetworkReceiver()
        val intentFilter = IntentFilter()
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION)
        intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION)
        intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION)
        registerReceiver(networkReceiver, intentFilter)

        networkReceiver?.setListener(object : NetworkChangeListener {
            override fun onNetworkChanged(networkConnected: Boolean, networkType: Int) {
                // Only mobile data (TYPE_MOBILE) is handled here; Wi-Fi changes fall
                // through and neither pause nor warn.
                if (networkConnected && networkType == NetworkUtils.TYPE_MOBILE) {
                    // The prompt appears only when mobile play is still allowed by the flag and a
                    // video is actually playing; choosing continue clears the flag so later
                    // switches to mobile data do not pause again, while cancel leaves the video
                    // paused.
                    if (AppIconConfig.getInstance().allowMobilePlay) {
                        val isPlaying = player_layout?.isPlaying ?: false
                        if (isPlaying) {
                            player_layout?.pausePlayback()
                            AlertDialog.Builder(this@VideoDetailActivity)
                                    .setTitle(R.string.video_alert)
                                    .setMessage(R.string.mobile_net_start_play_tips)
                                    .setPositiveButton(R.string.continue_play) { _, _ ->
                                        player_layout?.start()
                                        AppIconConfig.getInstance().allowMobilePlay = false
                                    }
                                    .setNegativeButton(R.string.cancel) { dialog, _ -> dialog.dismiss() }
                                    .show()
                        }
                    }
                } else if (!networkConnected) {
                    // A lost connection shows one reusable toast rather than stacking a new toast
                    // on each broadcast.
                    ToastUtils2.showReusable(
                            this@VideoDetailActivity,
                            getString(R.string.core_network_error),
                            Toast.LENGTH_SHORT
                    )
                }
            }
        })
    }
    private var verticalOffset = 0

    private var spellGroupListDialog: SpellGroupListDialog? = null

    private var chapterAdapter2: ChapterTreeAdapter? = null
    private fun setupViews() {
        toolbar_video_detail.setNavigationOnClickListener { onBackPressed() }
        iv_video_player_back.setOnClickListener(this)
        iv_end_pannel_back.setOnClickListener(this)
        tv_exit_trial_seeding.setOnClickListener(this)
        tv_end_pannel_exit_trial_seeding.setOnClickListener(this)
        iv_video_player_top_share.setOnClickListener(this)
        iv_end_pannel_share.setOnClickListener(this)
        tv_bottom_favorite.setOnClickListener(this)
        tv_video_stop_fav.setOnClickListener(this)
        tv_video_stop_replay.setOnClickListener(this)

        // Course type 1 has no exit-trial button on the player, so it is hidden as soon as the
        // views are set up.
        presenter?.takeIf { it.courseType == 1 }?.also {
            tv_exit_trial_seeding?.gone()
        }

        // player keeps a 16:9 ratio at full screen width
        val ratio = 9f / 16f
        // For a 1080 px wide screen the height is 1080 × 9 / 16 = 607.5, truncated to 607 px by
        // toInt.
        val w = DensityUtils.getScreenWidth(this@VideoDetailActivity)
        val h = w * ratio
        player_layout.layoutParams.apply {
            width = ViewGroup.LayoutParams.MATCH_PARENT
            height = h.toInt()
            player_layout.layoutParams = this
        }
        // Drives the toolbar colour switch in onOffsetChanged; hideVideoChrome removes this
        // listener while the player is in front and showVideoChrome adds it back.
        app_layout.addOnOffsetChangedListener(this)
        player_layout.setPortraitTopBar(cl_video_player_top_bar)
        // only passed to the player while the hour notes tips are still to be shown
        val clickScreenHourNotesAction: Runnable? = if (PreferencesHelper.getInstance()
                .getBoolean("sp_show_hour_notes_tips", true)) {
            Runnable { PreferencesHelper.getInstance().putBoolean("sp_show_hour_notes_tips", false) }
        } else null
        // The listeners are chained on a new IjkPlayerHelper, which replaces the default field value
        // before it is handed to the player in applyConfig.
        playerHelper = IjkPlayerHelper().setSaveCallback({ filePath, progress, isHorizontal, isScreenShot, pW, notes ->
            presenter?.also { p ->
                val currentHour = presenter?.currentHour
                // A note is saved only while an hour is playing. The arguments pass by position:
                // progress divided by 1000 goes in as the second argument, isHorizontal as
                // isDraft, isScreenShot as isSaveNotesAction and pW as position.
                if (currentHour != null) {
                    uploadNotesImage(filePath, (progress / 1000).toInt(), isHorizontal, isScreenShot, pW, notes)
                    AnalyticsTracker.track("app_e_openclass_click_notes", "app_p_openclass_detail")
                            .putAll(mapOf(
                                    "classid" to p.courseId,
                                    "videoid" to currentHour.courseHourId))
                            .send()
                }
            }
        }, clickScreenHourNotesAction)
                .setButton1Listener(View.OnClickListener {
                    // The player's favourite button asks logged-out users to log in instead of
                    // toggling; the result of toggleFavorite comes back through onFavoriteToggled.
                    if (UserManager.getInstance().isNotLogin) {
                        SSOLoginActivity.start(this@VideoDetailActivity)
                    } else {
                        presenter?.toggleFavorite()
                    }
                })
                .setButton4Listener(View.OnClickListener {
                    // The note list opens on the current hour's notes. Nothing happens when no
                    // hour is set.
                    presenter?.currentHour?.run {
                        setPageIndex(this.courseHourId)
                    }
                })

        // The chapter button is wired only for class type 2. For other types the helper keeps no
        // chapter listener.
        if (presenter.courseType == 2) {
            // The chapter popup is rebuilt on every press by showChapterPopup, and the click event
            // is sent only when an hour is current.
            playerHelper.setButton2Listener(View.OnClickListener {
                showChapterPopup()
                presenter?.also { p ->
                    val currentHour = presenter?.currentHour
                    if (currentHour != null) {
                        AnalyticsTracker.track("app_e_click_content", "app_p_openclass_detail")
                                .putAll(mapOf(
                                        "classid" to p.courseId,
                                        "videoid" to currentHour.courseHourId))
                                .send()
                    }
                }
            })
        }

        // applyConfig hands the helper with all listeners to the player, so every setButton call
        // on playerHelper has to happen before this line.
        player_layout.applyConfig(playerHelper)
        player_layout.setPlayerListener(object : IjkPlayerView.PlayerListener() {
            // Player position in milliseconds recorded in onTimeSpan; onOrientationChange uses it
            // when the player reports a position of zero.
            private var lastStopTime: Long = 0

            // Common analytics fields built fresh for each event: course id and type, purchase
            // state, note count, and, while an hour is current, its id and whether its type is 1.
            private fun defaultArgs(): MutableMap<String, Any> =
                mutableMapOf<String, Any>().apply {
                    put("classId", presenter.courseId)
                    put("classType", presenter.courseType)
                    put("isOffline", presenter.isPurchased)
                    presenter.currentHour?.run {
                        put("pilot", hourType == 1)
                        put("videoId", courseHourId)
                    }
                    put("buttonLocation", presenter.noteCount)
                }

            // plays the next hour from the local cache when it was downloaded
            private fun playNextHour() {
                presenter?.also { p ->
                    val nextHour = p.getNextHour()
                    // Downloaded hours are looked up by id in the presenter's video map; when no
                    // next hour exists the lookup is made with a null key and playHour receives
                    // that null.
                    val model: VideoClassModel? = p.videoModelMap[nextHour?.courseHourId]
                    // The local file is checked as well as the map entry, so a record whose file
                    // was deleted falls back to normal online playback.
                    if (model != null && File(model.downloadPath).exists()) {
                        val url = OfflineStorage.getInstance().buildVideoUrl(model.downloadPath, model.downloadId)
                        p.playVideo(url, nextHour)
                    } else {
                        p.playHour(nextHour)
                    }
                }
            }

            override fun onPlayError() {
                detachView().pausePlayback()
                // The guide background is shown once per install; the preference is set false on
                // first use and never set back here.
                if (PreferencesHelper.getInstance().getBoolean("PlayGuideIsFirstShow", true)) {
                    player_layout.guideBg.visible()
                    PreferencesHelper.getInstance().putBoolean("PlayGuideIsFirstShow", false)
                }

                // For series courses the playable-hour list is built lazily on the first error, so
                // getNextHour below has hours to search.
                if (presenter.courseType == 2 && presenter.hourList.isEmpty()) {
                    presenter.buildPlayableHours()
                }
                val nextHour = presenter.getNextHour()
                // The next-lesson tips are enabled only when a next hour exists, and only then is
                // the tip's title and click handler set.
                player_layout.playTipsEnable = nextHour != null
                if (player_layout.playTipsEnable) {
                    player_layout.run {
                        tvNextTitle.text = nextHour?.name
                        nextTipsView.setOnClickListener(View.OnClickListener { playNextHour() })
                    }
                }

                AnalyticsTracker.track("click_start", "app_p_openclass_detail")
                        .putAll(defaultArgs()).send()
            }

            override fun onTimeRecorded(currentTime: Int, type: Int) {
                // Records with type 0 are skipped; every other type sends a time record with the
                // current position.
                if (type != 0) {
                    val args = defaultArgs().apply {
                        put("currentTime", currentTime)
                    }
                    AnalyticsTracker.track("click_ott", "app_p_openclass_detail")
                            .putAll(args).send()
                }
            }

            override fun onPlayStateChanged(currentTime: Int) {
                // Same pause on the detached object as in onPlayError, before the restart event is
                // sent with the current time.
                detachView().pausePlayback()
                val args = defaultArgs().apply { put("currentTime", currentTime) }
                AnalyticsTracker.track("click_restart", "app_p_openclass_detail")
                        .putAll(args).send()
            }

            override fun onTimeSpan(currentTime: Int, duration: Int) {
                // Sends the pause event with position and duration, reports the position as the
                // hour's progress, and keeps the player's position in milliseconds for
                // onOrientationChange.
                val args = defaultArgs().apply {
                    put("currentTime", currentTime)
                    put("duration", duration)
                }
                AnalyticsTracker.track("click_pause", "app_p_openclass_detail")
                        .putAll(args).send()
                // the position reached is the hour's study progress, in seconds
                presenter?.reportPlayProgress(currentTime.toLong())
                player_layout?.also {
                    lastStopTime = it.curPosition.toLong()
                }
            }

            override fun onCompletion(isFromPause: Boolean) {
                // the hour's end is reported before a next hour takes its place
                presenter?.reportPlayProgress(player_layout.curPosition / 1000L)
                // With a next hour the tips are turned on, but the next hour starts only when the
                // completion came from a pause; otherwise the user has to tap the tip.
                if (presenter.getNextHour() != null) {
                    player_layout.playTipsEnable = true
                    if (isFromPause) {
                        playNextHour()
                    }
                } else {
                    player_layout.playTipsEnable = false
                    // When nothing follows, non-single courses reset the player and show the end
                    // panel with replay; a single course (type 1) keeps the player as it is.
                    if (presenter == null || presenter.courseType != 1) {
                        player_layout.resetPlayer()
                        player_layout.showController()
                        player_layout.onBackPressed()
                        tv_video_stop_replay.visible()
                        cl_video_player_end_pannel.visible()
                    }
                }

            }

            override fun onOrientationChange(isCloseDot: Boolean, duration: Int) {
                val args = defaultArgs().apply {
                    put("isCloseDot", isCloseDot)
                    put("duration", duration)
                }
                AnalyticsTracker.track("click_end", "app_p_openclass_detail")
                        .putAll(args).send()

                presenter?.also {
                    if (it.courseType == 1) {
                        // falls back to the position saved on pause when the player reports none
                        (player_layout?.curPosition?.toLong()?.takeIf { position ->
                            position != 0L
                        } ?: lastStopTime).run {
                            // The value is stored in seconds; for example a reported position of 0
                            // and a saved lastStopTime of 125000 ms gives lastPosition 125.
                            it.lastPosition = (this / 1000).toInt()
                        }
                    }
                }
            }

            override fun onSpeedChanged(position: Int, doubleSpeed: Float) {
                val args = defaultArgs().apply {
                    put("currentTime", position)
                    put("rate", doubleSpeed)
                }
                AnalyticsTracker.track("click_switch_rate", "app_p_openclass_detail")
                        .putAll(args).send()
            }

            override fun onFullscreenToggle(isFull: Boolean) {
                // The flag is kept on the activity; entering full screen only sends an event,
                // while leaving it rechecks the daily learning tips and reloads the badge list.
                fullScreen = isFull
                if (isFull) { //全屏
                    presenter?.also { p ->
                        presenter?.currentHour?.also { h ->
                            AnalyticsTracker.track("app_e_click_full_screen", "app_p_openclass_detail")
                                    .putAll(mapOf(
                                            "classid" to p.courseId,
                                            "videoid" to h.courseHourId))
                                    .send()
                        }
                    }
                } else {
                    val lastShowLearningEnoughTipsTime = PreferencesHelper.getInstance().getLong(
                            "sp_open_class_play_incentive_tips_", 0L)
                    // Learning-enough data is requested only when the tips were last shown on
                    // another day by server time; showLearningEnough writes that time when it
                    // shows them.
                    if (!TimeFormatter.isSameDay(lastShowLearningEnoughTipsTime, DxySdkManager.getInstance().serverTimeMillis)) {
                        presenter?.loadLearningEnough()
                    }
                    presenter?.loadBadgeList()
                }
            }

            override fun onSpeedMenuOpened() {
                presenter?.also { p ->
                    presenter?.currentHour?.also { h ->
                        AnalyticsTracker.track("app_e_click_speed", "app_p_openclass_detail")
                                .putAll(mapOf(
                                        "classid" to p.courseId,
                                        "videoid" to h.courseHourId))
                                .send()
                    }
                }
            }

            override fun onBottomBarChanged(isLock: Boolean) {
                presenter?.also { p ->
                    presenter?.currentHour?.also { h ->
                        AnalyticsTracker.track("app_e_click_lock", "app_p_openclass_detail")
                                .putAll(mapOf(
                                        "classid" to p.courseId,
                                        "videoid" to h.courseHourId))
                                .send()
                    }
                }
            }

            override fun onPlayPaused() {
                // The last-lesson toast needs both no next hour and the position in whole seconds
                // equal to the hour's duration; 600999 ms becomes 600 and matches a 600-second
                // hour, while 599000 ms does not.
                if (presenter.getNextHour() == null && player_layout?.curPosition?.div(1000) == presenter.currentHour?.duration) {
                    SSOToast.show("已经是最后一节课")
                }
                presenter?.also { p ->
                    presenter?.currentHour?.also { h ->
                        AnalyticsTracker.track("app_e_click_fast_forward", "app_p_openclass_detail")
                                .putAll(mapOf(
                                        "classid" to p.courseId,
                                        "videoid" to h.courseHourId))
                                .send()
                    }
                }
            }

            override fun onPlayResumed() {
                presenter?.also { p ->
                    presenter?.currentHour?.also { h ->
                        AnalyticsTracker.track("app_e_click_fast_backward", "app_p_openclass_detail")
                                .putAll(mapOf(
                                        "classid" to p.courseId,
                                        "videoid" to h.courseHourId))
                                .send()
                    }
                }
            }

            override fun onDestroy() {
                presenter?.also { p ->
                    presenter?.currentHour?.also { h ->
                        AnalyticsTracker.track("app_e_click_back", "app_p_openclass_detail")
                                .putAll(mapOf(
                                        "classid" to p.courseId,
                                        "videoid" to h.courseHourId))
                                .send()
                    }
                }
            }

            override fun onSeekProgress(start: Long, end: Long) {
                presenter?.also { p ->
                    presenter?.currentHour?.also { h ->
                        AnalyticsTracker.track("play_time", "")
                                .putAll(mapOf(
                                        "classid" to p.courseId,
                                        "videoid" to h.courseHourId,
                                        "classtype" to p.courseType,
                                        "videobegin" to start,
                                        "videoend" to end)).send()
                    }
                }
            }

            override fun onSeekEvent(tag: Int) {
                if (tag == 334) {
                    // Tag 334 pauses the player only while the dialog queue has entries.
                    if (!mDialogQueue.isEmpty()) {
                        player_layout?.let {
                            it.pausePlayback()
                        }
                    }
                }
            }
        })

        thumb_layout?.setOnPlayListener(object : VideoThumbView.PlayListener {
            override fun onPlay() {
                // A purchased series course opens the study screen (after login) instead of
                // playing on this page; every other case goes through the mobile-network check
                // before playing.
                if (presenter.courseType == 2 && presenter.isPurchased) {
                    if (UserManager.getInstance().isNotLogin) {
                        SSOLoginActivity.start(this@VideoDetailActivity)
                    } else {
                        VideoStudyActivity.start(this@VideoDetailActivity, presenter.courseId,
                                null, "detail", false)
                    }
                } else {
                    if (NetworkUtils.getNetworkType(this@VideoDetailActivity)
                            != NetworkUtils.TYPE_WIFI && AppIconConfig.getInstance().mobileNetworkTips) {
                        checkNetworkAndPlay()
                    } else {
                        presenter.noteText = "video"
                        checkNetworkAndPlay()
                    }
                }
            }

            override fun onContinuePlay() {
                // Continuing from the thumb's last-play tip sets the note text before running the
                // same network check and playback.
                presenter.noteText = "video"
                checkNetworkAndPlay()
            }
        })

        // The first page of comments loads with the course detail and the recommended courses.
        presenter?.run {
            loadCourseDetail()
            loadComments(1)
            loadCourseGroups()
            val lastShowLearningEnoughTipsTime = PreferencesHelper.getInstance().getLong(
                    "sp_open_class_play_incentive_tips_", 0L)
            // Same once-a-day check on server time as in onFullscreenToggle; showLearningEnough
            // records the time the tips were shown.
            if (!TimeFormatter.isSameDay(lastShowLearningEnoughTipsTime, DxySdkManager.getInstance().serverTimeMillis)) {
                loadLearningEnough()
            }
        }
    }
    override fun onOffsetChanged(appBarLayout: AppBarLayout?, verticalOffset: Int) {
        try {
            //切换背景色
            if (verticalOffset == 0 || verticalOffset * -1f < appBarLayout?.totalScrollRange!! * 0.67f) {
                if (hasShownBadgeTips) {
                    toolbar_video_detail.navigationIcon = ContextCompat.getDrawable(this, R.drawable.top_back_white)
                    setupToolbar(R.menu.video_menu_share_white)
                    StatusBarUtils.setLightStatusBar(this)
                    hasShownBadgeTips = false
                }
            } else {
                if (!hasShownBadgeTips) {
                    toolbar_video_detail.navigationIcon = ContextCompat.getDrawable(this, R.drawable.top_back)
                    setupToolbar(R.menu.video_menu_share)
                    StatusBarUtils.setDarkStatusBar(this)
                    hasShownBadgeTips = true
                }
            }
            //切换标题栏展示
            val scale = Math.abs(verticalOffset * 1.0f) / appBarLayout?.totalScrollRange!!
            // scale is the collapsed fraction: offset -300 of 600 gives 0.5 and a toolbar alpha of
            // 127. A zero range makes 0/0 NaN, which withAlpha treats as fully opaque. Both title
            // branches set the same text.
            if (scale == 1f) {
                coll_layout.title = ""
            } else {
                coll_layout.title = ""
            }
            //设置toolbar背景色
            toolbar_video_detail.setBackgroundColor(withAlpha(ContextCompat.getColor(this, R.color.color_ffffff), scale))
        } catch (exception: Exception) {
            // A null appBarLayout makes the !! above throw, and it lands here, so no toolbar
            // change happens for that event.
            exception.printStackTrace()
        }
    }
    /**
     * 处理结束页exit and favorite
     */
    private fun setEndPanelVisible(showEnd: Boolean) {
        // Any course type except 1, including a null presenter, passes this check. true shows only
        // the favourite button; false closes both popups, shows replay, exit and share, collapses
        // the app bar and selects the first tab.
        if (mPresenter?.courseType != 1) {
            if (showEnd) {
                tv_video_stop_fav.visible()
                tv_video_stop_replay.gone()
                tv_end_pannel_exit_trial_seeding.gone()
                iv_end_pannel_share.gone()
            } else {
                backupVideoPlayer?.dismiss()
                chapterPopup?.dismiss()
                tv_video_stop_fav.gone()
                tv_video_stop_replay.visible()
                tv_end_pannel_exit_trial_seeding.visible()
                iv_end_pannel_share.visible()
                app_layout.setExpanded(false)
                tab_detail.getTabAt(0)?.select()
            }

        }

    }
    private fun showChapterPopup() {
        // The popup and its adapter are built anew on each call, unlike the notes popup, which
        // setPageIndex builds once and reuses.
        val contentView = LayoutInflater.from(this).inflate(R.layout.popup_window_select_chapter, null)
        val recyclerView = contentView.findViewById<RecyclerView>(R.id.rv_popup_chapter_list).apply {
            layoutManager = LinearLayoutManagerWrapper(this@VideoDetailActivity)
            chapterAdapter2 = ChapterTreeAdapter(mPresenter.chapterTreeAll)
            adapter = chapterAdapter2
            chapterAdapter2?.apply {
                setHourClickListener(this@VideoDetailActivity.hourClickListener)
                setAllExpanded(true)
                checkable = false
                setData(mPresenter.chapterTreeAll)
            }
        }

        // The popup is 330 dp wide and exactly as tall as the player, and it opens at the player's
        // top end.
        chapterPopup = PlayerPopupWindow.Builder(this)
                .contentView(contentView)
                .outsideTouchable(false)
                .size(resources.getDimensionPixelSize(R.dimen.dp_330), player_layout.height)
                .style(R.style.RightMenuPopWindowStyle)
                .build()
        // -1 marks a position that has not been set yet; it is then taken from the presenter's
        // current chapter, and the value is kept for later openings.
        if (mPresenter.lastPosition == -1)
            mPresenter.lastPosition = mPresenter.getCurrentChapterIndex()
        chapterAdapter2?.currentPosition = mPresenter.lastPosition
        mPresenter?.currentHour?.also {
            chapterAdapter2?.setSelectedHourId(it.courseHourId)
        }

        chapterPopup?.showAtLocation(player_layout, Gravity.TOP or Gravity.END, 0, 0)
        // The scroll to the current hour is delayed 500 ms so it runs after the popup has laid
        // out, and only when the adapter reports playing position 0.
        if (chapterAdapter2?.playingPosition == 0) {
            recyclerView.postDelayed({ recyclerView.smoothScrollToPosition(mPresenter.getCurrentHourPosition()) }, 500)
        }
    }
    private fun withAlpha(color: Int, alpha: Float): Int {
        var newAlpha = alpha
        // Alpha is capped at 1 but not raised below 0; white with alpha 0.5 gives argb(127, 255,
        // 255, 255), and a NaN alpha fails the < 1 test and becomes 1.
        if (!(newAlpha < 1f)) newAlpha = 1f
        val r = Color.red(color)
        val g = Color.green(color)
        val b = Color.blue(color)
        return Color.argb((Color.alpha(color) * newAlpha).toInt(), r, g, b)
    }
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_video_player_back, R.id.iv_end_pannel_back -> {
                onBackPressed()
            }
            R.id.tv_video_stop_replay -> {
                cl_video_player_end_pannel.gone()
                // Replay hides the end panel and goes through playCourse again, so the same login
                // and purchase checks apply as for a first play.
                playCourse()
            }
            R.id.tv_bottom_favorite, R.id.tv_video_stop_fav -> {
                // These buttons check needLogin, while the player's favourite button checks
                // isNotLogin; both send logged-out users to login instead of toggling.
                if (UserManager.getInstance().needLogin()) {
                    SSOLoginActivity.start(this@VideoDetailActivity)
                } else {
                    mPresenter?.toggleFavorite()
                }
            }
            R.id.iv_video_player_top_share, R.id.iv_end_pannel_share -> {
                share()
            }
            R.id.tv_exit_trial_seeding, R.id.tv_end_pannel_exit_trial_seeding -> {
                mPresenter?.let {
                    PageEvent.newBuilder("app_e_openclass_quit_pilot", "app_p_openclass_detail")
                            .courseId(it.courseId.toString())
                            .params(mapOf(Pair("classType", it.courseType)))
                            .track()
                }
                // Leaving the trial stops the player and returns to the thumbnail header, the
                // expanded app bar and the first tab.
                showVideoChrome()
            }
        }
    }
    internal fun showDownloadDialog() {
        onCompleted2(Action<String> { s ->
            if (mPresenter.mPublishedDataTree.size == 1) {
                // A tree holding a single group with no hours means nothing can be downloaded, so
                // only a toast is shown.
                if (mPresenter.mPublishedDataTree[0].children.size == 0) {
                    ToastUtils2.showShort(this, getString(R.string.no_class_to_download_tips))
                    return@Action
                }
            }
            val dialog = downloadDialog
            // The dialog gets the presenter and the download adapter each time before it is shown,
            // and all hours are unchecked first; an already added dialog is not shown again.
            if (dialog != null && !dialog.isAdded) {
                dialog.setPresenter(mPresenter)
                dialog.setDownloadAdapter(courseDownloader)
                mPresenter.checkAllHours(false)
                dialog.show(supportFragmentManager, "download")
            }
        })
    }
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == REQUEST_PERMISSION_DOWNLOAD_VIDEO) {
            // Returning from the permission screen opens the download dialog only if the storage
            // permission was granted there.
            if (AndPermission.hasPermissions(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                showDownloadDialog()
            }
        } else if (requestCode == 1002) { // 购买课程
            // Request 1002 is the order-confirm screen started by openOrderConfirm; 20001 handles
            // a finished order, 20002 opens the order list, and 20003 reloads the group lists.
            when (resultCode) {
                20001 -> { //购买成功
                    data?.let {
                        val orderNo = it.getStringExtra("orderNo")
                        // A missing orderType extra is read as 0 before being turned into an
                        // OCOrderType.
                        val orderType = OCOrderType.valueOf(it.getIntExtra("orderType", 0))
                        val categoryOneId = it.getIntExtra("categoryOneId", 0)
                        val groupJoinUrl = it.getStringExtra("groupJoinUrl") ?: ""
                        val badgeLevel = it.getIntExtra("badgeLevel", -1)//默认为-1
                        val oldBadgLevel = PreferencesHelper.getInstance().getInt(PreferenceKeys.openClassBadgeLevelKey, 0)
                        // -1 means no level was returned; a different level is stored at once, so
                        // a later comparison in onResume sees the new level as the current one.
                        if (badgeLevel != -1 && badgeLevel != oldBadgLevel) {
                            //直接更新徽章信息
                            PreferencesHelper.getInstance().putInt(PreferenceKeys.openClassBadgeLevelKey, badgeLevel)
                        }
                        // Positional mapping: the order number arrives as uri and categoryOneId as
                        // memoryPersonTheGroup in afterHandleOrderResult.
                        afterHandleOrderResult(orderNo, orderType, categoryOneId, groupJoinUrl)
                    }
                }
                20002 -> { //订单页
                    Router.getInstance().build(this@VideoDetailActivity, "nativejump/videoOrder").navigate()
                }
                20003 -> { //订单页刷新
                    mPresenter?.loadCourseGroupsList()
                    // The group dialog reloads only while it is on screen; otherwise the next
                    // opening shows whatever the presenter loaded.
                    spellGroupDialog?.let {
                        if (it.isAdded) {
                            it.loadData(true)
                        }
                    }
                }
            }
        }
    }
    /**
     * Notes popup, built once on the first call to setPageIndex and then reused; onDestroy
     * releases it.
     */
    private var backupVideoPlayer: PlayerPopupWindow? = null
    /**
     * Content view of the notes popup; every notes callback below finds its child views through
     * it, so they do nothing before the popup exists.
     */
    private var loadingView : View? = null
    /**
     * 展示笔记列表
     */
    private fun setPageIndex(pageIndex: Int) {
        if (backupVideoPlayer == null) {
            loadingView = LayoutInflater.from(this).inflate(R.layout.popup_window_hour_notes_list, null)
            // The popup and its load-more listener are built only once, so the hour id used for
            // later pages is the one passed on the first call.
            loadingDialog = LoadMoreWrapper(loadingView?.context, NotesAdapter(mPresenter.noteList).apply {
                setHourNotesClick(noteClickListener)
            }).apply {
                this.setLoadMoreListener(object : LoadMoreWrapper.LoadMoreListener {
                    override fun onLoadMore() {
                        mPresenter?.loadNotes(false, pageIndex)
                    }

                    override fun onLoadDone() {
                    }
                })
                this.setLoadingColor(R.color.color_e6000000)
                // Pages of 10 notes are loaded; the wrapper uses this size for its load-more
                // state.
                this.setPageSize(10)
                this.setup()
            }
            loadingView?.findViewById<MaxHeightRecycleView>(R.id.rv_hour_notes_list)?.layoutManager = LinearLayoutManagerWrapper(this)
            loadingView?.findViewById<MaxHeightRecycleView>(R.id.rv_hour_notes_list)?.isFocusableInTouchMode = false
            loadingView?.findViewById<MaxHeightRecycleView>(R.id.rv_hour_notes_list)?.adapter = loadingDialog
            backupVideoPlayer = PlayerPopupWindow.Builder(this)
                    .contentView(loadingView)
                    .outsideTouchable(false)
                    .size(resources.getDimensionPixelSize(R.dimen.dp_240), player_layout.height)
                    .style(R.style.RightMenuPopWindowStyle)
                    .build()
        }
        // The count text comes from the page total, not from the size of the list already loaded.
        loadingView?.findViewById<TextView>(R.id.tv_total_notes_count)?.setTextOrEmpty(mPresenter.notePage.total.toString() + "")
        // An empty or null list shows the empty-state texts and hides the load-more footer;
        // otherwise the footer shows loading while more pages exist and no-more when they do not.
        if (mPresenter.noteList.isNullOrEmpty()) {
            loadingView?.findViewById<MaxHeightRecycleView>(R.id.rv_hour_notes_list)?.gone()
            loadingView?.findViewById<TextView>(R.id.tv_notes_is_empty)?.visible()
            loadingView?.findViewById<TextView>(R.id.tv_encourage_user_make_notes)?.visible()
            loadingDialog?.hideLoadMore()
        } else {
            loadingView?.findViewById<MaxHeightRecycleView>(R.id.rv_hour_notes_list)?.visible()
            loadingView?.findViewById<TextView>(R.id.tv_notes_is_empty)?.gone()
            loadingView?.findViewById<TextView>(R.id.tv_encourage_user_make_notes)?.gone()
            if (mPresenter.notePage.hasMore()) {
                loadingDialog?.showLoading()
            } else {
                loadingDialog?.showNoMore()

            }

        }
        // The popup is shown again on each call even when it was built earlier, with the counts
        // and state refreshed above.
        backupVideoPlayer?.showAtLocation(player_layout, Gravity.TOP or Gravity.END, 0, 0)
    }
    private var hasLoadedNotes = false
    /**
     * Copied from the detail's enjoyMember in showCourseDetail; a value of 1 turns on the
     * member-price views in bindMemberButton, updateStudyButton and updateMemberViews.
     */
    private var chargeMode: Int = 0
    /**
     * Download list adapter handed to the download dialog; updateBottomActions gives it the
     * presenter only when the course is purchased.
     */
    private var courseDownloader = DirectoryAdapter()
    /**
     * Builds a file upload task for a note image and, when the upload result reports success with
     * results, passes its public URL and the note fields to submitNote; on failure the message is
     * shown by setStatusText.
     */
    private fun uploadNotesImage(path: String, hourId: Int,
                                 isDraft:Boolean, isSaveNotesAction:Boolean,
                                 position: Int, noteContent: String) {
        val environment = UrlConfig.env
        // The site id depends on the build environment, with one value for dev, test and pre each
        // and a shared value for every other environment.
        val siteId = when (environment) {
            AppCore.Env.ENV_DEV -> 98
            AppCore.Env.ENV_TEST -> 99
            AppCore.Env.ENV_PRE -> 102
            else -> 125
        }
        val params = mutableMapOf(
                "type" to "1",
                "specifiedSiteId" to siteId.toString(),
                "publicAccess" to "true",
                "bizCheckUri" to "/open-api/upload/bizCheck",
                "fileUploadName" to "file")
        val exts = mapOf<String, Any>()

        // The payload is the JSON of the request parameters that AlgorithmUtils builds from an
        // empty extras map.
        val payloadData = Gson().toJson(AlgorithmUtils.getRequestParam(exts))
        params["payload"] = payloadData
        // 上传图片
        val task = FileUploadTask(path, params)

        task.setCallback(object : UploadCallback {
            override fun onProgress(current: Int, countTotal: Int) {}
            override fun onSuccess(progress: Int, result: String) {
                try {
                    val uploadBean = Gson().fromJson(result, ImageUploadResponse::class.java)
                    // A successful response without results returns silently; an unsuccessful one
                    // passes an empty text, which setStatusText turns into the default save-failed
                    // message.
                    if (uploadBean.success) {
                        val imageUploadResultBean = uploadBean.results ?: return
                        //正常逻辑填写图片url信息
                        this@VideoDetailActivity.presenter.
                                submitNote(imageUploadResultBean.publicUrl,
                                        hourId, isDraft, isSaveNotesAction, position, noteContent)
                    } else {
                        setStatusText("")
                    }

                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }

            override fun onFailure(progress: Int, result: String?) {
                AppLogger.debug("TAG", "NotesImage UploadOnError")
                // A null or blank failure text also falls back to the default save-failed message.
                setStatusText(result)
            }

            override fun onAllComplete() {
                AppLogger.debug("TAG", "NotesImage UploadComplete")
            }
        })
    }
    override fun showNextDialog() {
        findViewById<IjkPlayerView>(R.id.player_layout)?.showToast(getString(R.string.message_save_note_success))
        // The full-screen tips are shown only after the first saved note; the preference is then
        // set false so they are never shown again.
        var firstSaveNote = PreferencesHelper.getInstance().getBoolean("sp_show_notes_tips_after_save", true)
        if(firstSaveNote){
            findViewById<IjkPlayerView>(R.id.player_layout)?.showPlayTipsOnFullscreen()
            PreferencesHelper.getInstance().putBoolean("sp_show_notes_tips_after_save", false)
        }
        var hour = presenter.currentHour
        if (hour != null) {
            val courseHourId = hour.courseHourId
            // After a note is saved, the notes of the current hour reload from the first page so
            // the popup includes the new note.
            presenter?.loadNotes(true, courseHourId)
        }
    }
    override fun setStatusText(statusText: String?) {
        // The toast is posted to the player view, which runs it on the UI thread even when the
        // caller is an upload callback.
        findViewById<IjkPlayerView>(R.id.player_layout)?.post(Runnable {
            findViewById<IjkPlayerView>(R.id.player_layout)?.
                    showToast(if(statusText.isNullOrBlank()) getString(R.string.message_save_note_failed) else statusText)
        })
    }
    /**
     * 设置加载或加载更多的显示状态
     */
    override fun setLoadingVisible(isVisible: Boolean) {
        // Called by the presenter while notes load: with no notes, only a visible state changes
        // the views, to the empty texts; otherwise the count and list show and the footer reflects
        // whether more pages exist.
        if (this@VideoDetailActivity.presenter.noteList.isEmpty()) {
            if (isVisible) {
                loadingView?.findViewById<MaxHeightRecycleView>(R.id.rv_hour_notes_list)?.gone()
                loadingView?.findViewById<TextView>(R.id.tv_notes_is_empty)?.visible()
                loadingView?.findViewById<TextView>(R.id.tv_encourage_user_make_notes)?.visible()
                loadingDialog?.hideFooter()
            }
        } else {
            loadingView?.findViewById<TextView>(R.id.tv_total_notes_count)
                    ?.apply {
                        setTextOrEmpty(this, "${presenter.notePage.total}" + "")
                    }
            loadingView?.findViewById<MaxHeightRecycleView>(R.id.rv_hour_notes_list)?.visible()
            loadingView?.findViewById<TextView>(R.id.tv_notes_is_empty)?.gone()
            loadingView?.findViewById<TextView>(R.id.tv_encourage_user_make_notes)?.gone()
            if(this@VideoDetailActivity.presenter.notePage.hasMore()) {
                loadingDialog?.showLoadMore()
            } else {
                loadingDialog?.showNoMore()
            }
            loadingDialog?.updateFooter()
        }
    }
    override fun setRefreshing(refreshing: Boolean) {
        // A refresh failure on the first page shows the empty state, while a failure on a later
        // page keeps the list and shows a load-failed footer.
        if (this@VideoDetailActivity.presenter.notePage.pageNum == 1) {
            //第一页为空刷新
            loadingView?.findViewById<MaxHeightRecycleView>(R.id.rv_hour_notes_list)?.gone()
            loadingView?.findViewById<TextView>(R.id.tv_notes_is_empty)?.visible()
            loadingView?.findViewById<TextView>(R.id.tv_encourage_user_make_notes)?.visible()
        } else {
            loadingDialog?.showLoadFailed()
            loadingDialog?.updateFooter()
        }
    }
    private fun updateBottomActions(updateDownload: Boolean) {
        presenter?.also {
            if (it.hasVideoChapter()) {
                // Despite its name, the parameter receives the purchase state from every caller
                // here, and it sets the thumb's playing state when the course has video chapters.
                findViewById<VideoThumbView>(R.id.thumb_layout).setPlayingState(updateDownload)
            }
            //下载
            if (it.courseType == 2
                    && it.courseDetail?.allowedDownload != false) {
                // A series course shows the download icon unless the detail forbids downloads; a
                // null allowedDownload counts as allowed.
                if (updateDownload) {
                    courseDownloader.setPresenter(it)
                }
                findViewById<TextView>(R.id.tv_bottom_download)
                        .setTopDrawable(R.drawable.foot_download)
            } else {
                // Other courses show the disabled icon only when there is no literature URL, and
                // the first item of the download option dialog is disabled.
                if (it.courseDetail?.literatureUrl.isNullOrEmpty()) {
                    findViewById<TextView>(R.id.tv_bottom_download)
                            .setTopDrawable(R.drawable.foot_download_disabled)
                }
                downloadDialog2?.disableFirstItem()
            }
            // A new click listener is attached each time, carrying the current purchase state.
            findViewById<TextView>(R.id.tv_bottom_download).setOnClickListener(
                    DownloadClickListener(it, this, updateDownload)
            )
            // Type 1 uses the single-course button and every other type the packaged-course
            // button.
            val studyButton = when (presenter?.courseType) {
                1 -> findViewById<TextView>(R.id.btn_single_video)
                else -> findViewById<TextView>(R.id.btn_packaged_video)
            }

            // Purchased courses get a study or play button, unpurchased ones the buy buttons built
            // by bindCourseDetail.
            if (updateDownload) {
                updateStudyButton(studyButton)
            } else {
                bindCourseDetail(studyButton, it.courseDetail)
            }
        }
    }
    private fun updateStudyButton(studyButton: TextView) {
        presenter?.also {
            when (it.courseType) {
                1 -> {
                    findViewById<TextView>(R.id.tv_course_charge).visible()
                    findViewById<LinearLayout>(R.id.ll_charge_and_member_info).visible()
                    //update study button
                    val videoThumbLayout = findViewById<VideoThumbView>(R.id.thumb_layout)
                    // For a single course the button says continue when the thumb has a play
                    // history (set by showLastPlayProgress) and play now otherwise; both start
                    // playCourse.
                    videoThumbLayout?.apply {
                        if (hasPlayHistory) {
                            studyButton.setTextRes(R.string.continue_play)
                        } else {
                            studyButton.setTextRes(R.string.play_right_now)
                        }
                    }
                    studyButton.setOnClickListener {
                        playCourse()
                    }
                }
                2 -> {
                    //设置价格及会员折扣
                    if (chargeMode == 1 && !UserManager.getInstance().isMember()) {
                        // The member discount row is shown only when member pricing applies and
                        // the user is not a member; otherwise the original price and member texts
                        // are hidden.
                        findViewById<LinearLayout>(R.id.ll_charge_and_member_info).visible()
                    } else {
                        findViewById<TextView>(R.id.tv_orginal_price).gone()
                        findViewById<ImageView>(R.id.iv_memeber_icon).gone()
                        findViewById<TextView>(R.id.tv_open_member).gone()
                    }
                    it.courseDetail?.apply {
                        if (currentPriceYuan != null) {
                            // The price label shows only for a price of exactly "0"; a null price
                            // leaves the label as it was.
                            if (currentPriceYuan == "0") {
                                findViewById<TextView>(R.id.tv_course_charge).visible()
                            } else {
                                findViewById<TextView>(R.id.tv_course_charge).gone()
                            }
                        }
                    }
                    studyButton.setTextRes(R.string.study_right_now)
                    findViewById<FrameLayout>(R.id.fl_packaged_video).visible()
                    findViewById<ConstraintLayout>(R.id.cl_spell_group_btn).gone()
                    studyButton.setOnClickListener(StudyClickListener(it, this, studyButton))
                    findViewById<Group>(R.id.detail_group_layout_ids).gone()
                }
            }
            // A purchased course hides the sold-out tip and the activity banner and uses the
            // purple button background, whatever its type.
            findViewById<TextView>(R.id.tv_sold_out_tips).gone()
            findViewById<ConstraintLayout>(R.id.thumb_activity_layout).gone()
            studyButton.setBackgroundDrawableRes(R.drawable.bg_gradient_6249bf_corners_23_5)
        }
    }
    /**
     * 展示课程信息
     */
    private fun bindCourseDetail(buyButton: TextView, courseDetail: VideoCourseDetail?) {
        // Three cases decide the buy button: a new-user free course, a limited course with zero
        // stock, which disables the button, and every other course.
        if (courseDetail?.newFreeGetStatus == 1) {
            tv_sold_out_tips.gone()
            buyButton.setTextOrEmpty("")
            buyButton.setTextSize(18f)
            buyButton.setBackgroundRes(R.drawable.bg_gradient_f9852d_corners_23_5)
            buyButton.setOnClickListener {
                if (UserManager.getInstance().isLoggedOut()) {
                    SSOLoginActivity.start(this@VideoDetailActivity)
                } else {
                    openOrderConfirm(OCOrderType.ORDER_COURSE, null)
                }
            }
        } else if ((courseDetail?.stockType ?: -1) == 1 && courseDetail?.extStock != null && courseDetail.extStock?.stock == 0) {
            tv_sold_out_tips.visible()
            buyButton.setTextSize(18f)
            buyButton.isEnabled = false
            buyButton.setTextRes(R.string.has_been_sold_out)
            buyButton.setBackgroundResource(R.drawable.bg_cccccc_corners_23_5)
        } else {
            tv_sold_out_tips.gone()
            // A course with group info shows two buttons, single purchase at the current price and
            // group purchase, in place of the packaged study button.
            if (courseDetail?.groupInfo != null) {
                val extStock = courseDetail.extStock
                fl_packaged_video.gone()
                cl_spell_group_btn.visible()
                SpanBuilder.with("")
                    .append("${courseDetail.currentPriceYuan}").setFontSize(DensityUtils.dp2px(this, 17f))
                    .append("").setFontSize(DensityUtils.dp2px(this, 9f)).setForegroundColor(ContextCompat.getColor(this, R.color.color_ccffffff)).into(btn_single_purchase)

                btn_single_purchase.setOnClickListener {
                    if (UserManager.getInstance().isLoggedOut()) {
                        SSOLoginActivity.start(this@VideoDetailActivity)
                    } else {
                        openOrderConfirm(OCOrderType.ORDER_COURSE, null)
                    }
                }
                // A limited course at or below its alert stock adds the remaining stock to the
                // group button in a smaller font; for example a stock of 3 with an alert stock of
                // 5 shows it.
                if (courseDetail.stockType == 1 && extStock != null && extStock.stock <= extStock.alertStock) { //限量发售
                    SpanBuilder.with("").append("${courseDetail.groupInfo?.groupNums}${courseDetail.groupInfo?.groupPriceYuan}").setFontSize(DensityUtils.dp2px(this, 17f))
                        .append("${extStock.stock}").setFontSize(DensityUtils.dp2px(this, 9f)).setForegroundColor(ContextCompat.getColor(this, R.color.color_ccffffff)).into(btn_spell_group_purchase)
                } else {
                    SpanBuilder.with("").append("${courseDetail.groupInfo?.groupNums}${courseDetail.groupInfo?.groupPriceYuan}").setFontSize(DensityUtils.dp2px(this, 17f)).into(btn_spell_group_purchase)
                }

                btn_spell_group_purchase.setOnClickListener {
                    if (UserManager.getInstance().isLoggedOut()) {
                        SSOLoginActivity.start(this@VideoDetailActivity)
                    } else {
                        openOrderConfirm(OCOrderType.ORDER_GROUP, null)
                    }
                }
            } else if (courseDetail?.stockType == 1 && courseDetail.extStock != null && courseDetail.extStock!!.stock <= courseDetail.extStock!!.alertStock) { //限量发售

                // Without group info a limited course at or below its alert stock shows the stock
                // count ahead of the buy text.
                SpanBuilder.with("")
                    .append("${courseDetail.extStock?.stock}").setFontSize(DensityUtils.dp2px(this, 13f))
                    .append("       ").append(getString(R.string.buy_right_now)).setFontSize(DensityUtils.dp2px(this, 18f)).into(buyButton)
                buyButton.setBackgroundRes(R.drawable.bg_gradient_f9852d_corners_23_5)
                buyButton.setOnClickListener {
                    if (UserManager.getInstance().isLoggedOut()) {
                        SSOLoginActivity.start(this@VideoDetailActivity)
                    } else {
                        openOrderConfirm(OCOrderType.ORDER_COURSE, null)
                    }
                }
            } else {
                // Every other course gets the plain buy text; all buy buttons go to login first
                // when the user is logged out.
                buyButton.setTextRes(R.string.buy_right_now)
                buyButton.setBackgroundRes(R.drawable.bg_gradient_f9852d_corners_23_5)
                buyButton.setOnClickListener {
                    if (UserManager.getInstance().isLoggedOut()) {
                        SSOLoginActivity.start(this@VideoDetailActivity)
                    } else {
                        openOrderConfirm(OCOrderType.ORDER_COURSE, null)
                    }
                }
            }
        }
        // Second part: new-user free courses show the gift amount and a link to more free courses;
        // all others show either ordinary pricing or an activity or group countdown.
        if (courseDetail?.newFreeGetStatus == 1) {
            iv_memeber_icon.gone()
            tv_open_member.gone()
            thumb_activity_layout.gone()

            tv_new_user_free.visible()
            val htNewUserGift = UserManager.getInstance().getNewUserGiftAmount()
            // Without a stored gift amount the default gift text is shown.
            if (htNewUserGift.isNullOrEmpty()) {
                tv_new_user_gift_amount.setTextOrEmpty("" + getString(R.string.text_newer_gift_amount))
            } else {
                tv_new_user_gift_amount.setTextOrEmpty(htNewUserGift.toString())
            }
            fl_more_free_course_for_new.visible()
            PageEvent.newBuilder("app_e_openclass_hookclass_expose", "app_p_openclass_detail")
                .send()
            fl_more_free_course_for_new.setOnClickListener {
                FormatUtils.helper.openFreeCoursesForNewUser(this)
                PageEvent.newBuilder("app_e_openclass_hookclass_entry", "app_p_openclass_detail")
                    .send()
            }
        } else {
            tv_new_user_free.gone()
            fl_more_free_course_for_new.gone()
            val activityInfo = courseDetail?.activityInfo
            val groupInfo = courseDetail?.groupInfo
            val currentTime = DxySdkManager.getInstance().getServerTime()
            // Ordinary pricing shows when there is neither activity nor group, when the activity
            // has not started or has ended by server time, or when the group has no remaining
            // time; activity info is checked before group info.
            if ((activityInfo == null && groupInfo == null)
                    || (activityInfo != null && currentTime < activityInfo.startTime)
                    || (activityInfo != null && currentTime > activityInfo.deadline)
                    || (groupInfo != null && (groupInfo.remainingTime <= 0))
            ) { //显示普通售卖
                tv_course_charge.visible()
                ll_charge_and_member_info.visible()
                thumb_activity_layout.gone()
            } else if (activityInfo != null) { //显示活动信息
                SpanBuilder.with("").append("").setProportion(0.7f).append(activityInfo.activityPriceYuan)
                    .into(thumb_activity_price_tv)
                thumb_activity_time_tv.setTextOrEmpty("")
                SpanBuilder.with("")
                    .append("${presenter?.courseDetail?.currentPriceYuan}").setStrikethrough().into(thumb_old_price_tv)
                thumb_activity_name_tv.text = activityInfo.activityName
                // The time left until the deadline is passed as is, so it has to be in
                // milliseconds for the countdown timer.
                startCountDown(activityInfo.deadline - currentTime)

                ll_charge_and_member_info.gone()
                thumb_activity_layout.visible()
            } else if (groupInfo != null) {
                SpanBuilder.with("").append("").setProportion(0.7f).append(groupInfo.groupPriceYuan)
                    .into(thumb_activity_price_tv)
                thumb_activity_time_tv.setTextOrEmpty("")
                SpanBuilder.with("")
                    .append("${courseDetail?.currentPriceYuan}").setStrikethrough().into(thumb_old_price_tv)
                thumb_activity_name_tv.text = ""
                // The group's remaining time is multiplied by 1000, so it is read as seconds; 3600
                // becomes 3600000 ms, one hour.
                startCountDown(groupInfo.remainingTime * 1000)

                ll_charge_and_member_info.gone()
                thumb_activity_layout.visible()
            }
        }
        // The catalogue list is refreshed so its rows reflect the updated purchase views.
        chapterAdapter?.refresh()
    }
    private fun checkNetworkAndPlay() {
        // Off Wi-Fi with the tips flag set, a dialog asks first; continuing plays and clears the
        // flag, so later plays on mobile data start without asking.
        if (NetworkUtils.getNetworkType(this) != NetworkUtils.TYPE_WIFI && AppIconConfig.getInstance().showMobileNetTips) {
            AlertDialog.Builder(this)
                .setTitle(R.string.video_alert)
                .setMessage(R.string.mobile_net_start_play_tips)
                .setPositiveButton(R.string.continue_play) { _, _ ->
                    presenter?.noteText = "bottom"
                    playCourse()
                    AppIconConfig.getInstance().showMobileNetTips = false
                }
                .setNegativeButton(R.string.cancel) { dialog, _ ->
                    dialog.dismiss()
                }
                .show()
        } else {
            presenter?.noteText = "bottom"
            playCourse()
        }
    }
    /**
     * 开始倒计时
     */
    private fun startCountDown(countTime: Long) {
        // A zero or negative time starts nothing and leaves any running timer untouched; otherwise
        // the earlier timer is cancelled so only one updates the banner.
        if (countTime <= 0) {
            return
        }
        if (countDownTimer != null) {
            countDownTimer!!.cancel()
            countDownTimer = null
        }
        countDownTimer = object : CountDownTimer(countTime, 1000) {
            // When the countdown ends, the fields are zeroed and the banner gives way to ordinary
            // pricing without reloading the detail.
            override fun onFinish() {
                //活动结束
                days = 0
                currentPosition = 0
                downloadStatus = 0
                seconds = 0
                tv_course_charge.visible()
                ll_charge_and_member_info.visible()
                thumb_activity_layout.gone()
            }

            override fun onTick(millisUntilFinished: Long) {
                // Each tick, once per second, redraws the three countdown cells from the remaining
                // milliseconds.
                loadCourseDetail(millisUntilFinished)
            }
        }
        (this.countDownTimer as CountDownTimer).start()
    }
    // Shows the remaining time as day/hour/minute, or as hour/minute/second when less than a day is left
    private fun loadCourseDetail(millis: Long) {
        // The remaining time is split into whole days, hours, minutes and seconds; 90061000 ms
        // gives 1 day, 1 hour, 1 minute and 1 second.
        days = (millis / (1000 * 60 * 60 * 24)).toInt()
        currentPosition = (millis % (1000 * 60 * 60 * 24) / (1000 * 60 * 60)).toInt()
        downloadStatus = (millis % (1000 * 60 * 60) / (1000 * 60)).toInt()
        seconds = (millis % (1000 * 60) / 1000).toInt()
        // With a day or more the cells show days, hours and minutes, so the example shows 01, 01,
        // 01 with day, hour and minute labels; below a day they show hours, minutes and seconds.
        if (days > 0) {
            findViewById<TextView>(R.id.thumb_activity_time_first).text = DateUtil.padTwoDigits(days)
            findViewById<TextView>(R.id.thumb_activity_time_name_first).text = "天"
            findViewById<TextView>(R.id.thumb_activity_time_second).text = DateUtil.padTwoDigits(currentPosition)
            findViewById<TextView>(R.id.thumb_activity_time_name_second).text = "时"
            findViewById<TextView>(R.id.thumb_activity_time_third).text = DateUtil.padTwoDigits(downloadStatus)
            findViewById<TextView>(R.id.thumb_activity_time_name_third).text = "分"
        } else {
            findViewById<TextView>(R.id.thumb_activity_time_first).text = DateUtil.padTwoDigits(currentPosition)
            findViewById<TextView>(R.id.thumb_activity_time_name_first).text = "时"
            findViewById<TextView>(R.id.thumb_activity_time_second).text = DateUtil.padTwoDigits(downloadStatus)
            findViewById<TextView>(R.id.thumb_activity_time_name_second).text = "分"
            findViewById<TextView>(R.id.thumb_activity_time_third).text = DateUtil.padTwoDigits(seconds)
            findViewById<TextView>(R.id.thumb_activity_time_name_third).text = "秒"
        }
    }
    private fun playCourse() {
        presenter?.also { presenter ->
            when (presenter.courseType) {
                1 -> {
                    // A single course needs login; purchased users play an hour built from the
                    // course's own duration and name, and others get the purchase dialog.
                    if (UserManager.getInstance().needLogin()) {
                        SSOLoginActivity.start(this)
                    } else if (presenter.isPurchased) {
                        presenter.courseDetail?.also { detail ->
                            findViewById<IjkPlayerView>(R.id.player_layout).setTitle(detail.courseName)
                            val hour = Hour(detail.duration, 0, detail.courseName, 0, true, 0L, 0, 0, 0L,
                                    false, 0L, null, false, false)
                            this.presenter.playHour(hour)
                            hideVideoChrome()
                        }
                    } else {
                        showPurchaseDialog()
                    }
                }
                2 -> {
                    // A purchased series course opens the study screen instead of playing here.
                    if (presenter.isPurchased) {
                        VideoStudyActivity.start(this, presenter.courseId, null, "detail", false)
                        return
                    }
                    val chapterList = presenter.courseDetail?.chapterList
                    if (!chapterList.isNullOrEmpty()) {
                        for (chapter in chapterList) {
                            val hourList = chapter.hourList
                            if (hourList.isNullOrEmpty()) {
                                continue
                            }
                            // With sortOrder above 0 the hour whose id equals sortType is played
                            // from any chapter; no trial hour is tried in this mode, so no match
                            // ends in the purchase dialog.
                            if (this.presenter.sortOrder > 0) {
                                for (hour in hourList) {
                                    val courseHourId = hour.courseHourId
                                    this.presenter?.also { current ->
                                        if (courseHourId == current.sortType) {
                                            findViewById<IjkPlayerView>(R.id.player_layout).setTitle(hour.name)
                                            this.presenter?.playHour(hour)
                                            return
                                        }
                                    }
                                }
                                // Moves on to the next chapter after its hours were searched for
                                // the stored id without a match.
                                continue
                            }
                            // Only the first trial hour of a chapter is considered
                            val hour = hourList.firstOrNull { it.hourType == 1 }
                            // The first type-1 hour of a chapter is played only if it is
                            // published; an unpublished one moves the search on to the next
                            // chapter.
                            if (hour != null && hour.isPublished) {
                                findViewById<IjkPlayerView>(R.id.player_layout).setTitle(hour.name)
                                this.presenter.playHour(hour)
                                return
                            }
                        }
                    }
                    // Reached when no chapter gave a playable hour, including an empty or null
                    // chapter list.
                    showPurchaseDialog()
                }
            }
        }
    }
    private fun selectDetailTab() {
        val tabLayout = findViewById<TabLayout>(R.id.tab_detail)
        // Tab 1 is selected by position, which is the catalogue tab for series courses, the only
        // caller's case.
        val tab = tabLayout?.getTabAt(1)
        tab?.select()

        hideVideoChrome()
    }
    private fun playVideo(videoUrl: String?) {
        if (!videoUrl.isNullOrEmpty()) {
            if (presenter.courseType == 2) {
                selectDetailTab()
            } else {
                hideVideoChrome()
            }

            val video = findViewById<IjkPlayerView>(R.id.player_layout)
            // A running player switches path, while a fresh one is created, given the URL and
            // started.
            if (video.isInitialized()) {
                video.switchVideoPath(videoUrl)
            } else {
                video.initPlayer()
                video.setVideoPath(videoUrl)
                video.start()
            }

            // The previous hour's clock-in check stops; showClockInEnable starts a new one when
            // the presenter reports clock-in is possible.
            disposable?.dispose()

            chapterAdapter?.reset()

            // Loads per-hour data for the new hour: clock-in state and first notes page, plus the
            // learning tips once per day by server time.
            presenter?.currentHour?.also { hour ->
                chapterTreeAdapter?.setSelectedHourId(hour.courseHourId)
                presenter?.loadHourClockInEnable(hour.courseHourId)
                presenter?.loadNotes(true, hour.courseHourId)
                val lastClick = PreferencesHelper.getInstance().getLong("sp_open_class_play_incentive_tips_", 0L)
                if (!TimeFormatter.isSameDay(lastClick, DxySdkManager.getInstance().getServerTimeMillis())) {
                    presenter?.loadLearningEnough()
                }
            }
            // Resume from the last position when it belongs to the hour now playing
            presenter?.let { presenter ->
                if (presenter.sortOrder > 0 && presenter.courseType == 1 || presenter.sortType == presenter.currentHour?.courseHourId) {
                    // && binds before ||, so this seeks when (sortOrder > 0 and type 1) or when
                    // sortType equals the current hour's id; sortOrder is the seek target.
                    video.seekTo(presenter.sortOrder)
                    video.setIsContinueLastPlay(true)
                }
            }

        } else {
            // An empty or null URL only shows a toast; the player and the list stay as they were.
            ToastUtils2.showShort(this, "播放链接为空")
        }
    }
    override fun showEmptyState() {
        // An empty state from the presenter is shown as the purchase prompt.
        showPurchaseDialog()
    }
    override fun showNetworkError() {
        // A network error from the presenter is shown as the preparing dialog, not as a network
        // message.
        showPreparingDialog()
    }
    private fun showPurchaseDialog() {
        // Purchase prompt used by playCourse, showEmptyState and a 502 error; buying goes to
        // openOrderConfirm as a normal course order.
        AlertDialog.Builder(this)
                .setTitle(R.string.video_alert)
                .setMessage("购买后即可观看所有课时哦!")
                .setPositiveButton("购买", DialogInterface.OnClickListener { _, _ ->
                    openOrderConfirm(OCOrderType.ORDER_COURSE, null)
                })
                .setNegativeButton(R.string.cancel, DialogInterface.OnClickListener { dialog, _ -> dialog.dismiss() })
                .show()
    }
    private fun showUnpaidOrderTips() {
        // Shown by openOrderConfirm when an unpaid order exists; confirming opens the order list.
        AlertDialog.Builder(this)
                .setTitle(R.string.video_alert)
                .setMessage(R.string.has_course_order_unpay_tips)
                .setPositiveButton(R.string.dialog_text_i_konw, DialogInterface.OnClickListener { _, _ ->
                    Router.getInstance()
                            .build(this, "nativejump/videoOrder")
                            .navigate()
                })
                .show()
    }
    private fun showPreparingDialog() {
        AlertDialog.Builder(this)
                .setTitle(R.string.video_alert)
                .setMessage("该节课程正在筹备中,敬请期待!")
                .setPositiveButton(R.string.confirm, DialogInterface.OnClickListener { dialog, _ -> dialog.dismiss() })
                .show()
    }
    override fun onCommentChanged(comment: Comment, op: Int) {
        // Likes need login; logged-out users get a dialog that leads to login, and the result of
        // diggComment comes back in updateStatus.
        if (UserManager.getInstance().isLogin) {
            presenter.diggComment(comment, op)
        } else {
            AlertDialog.Builder(this)
                    .setTitle(R.string.video_alert)
                    .setMessage("需要登录后才能点赞")
                    .setPositiveButton("登录", DialogInterface.OnClickListener { _, _ ->
                        openLogin()
                    })
                    .setNegativeButton(R.string.cancel, DialogInterface.OnClickListener { dialog, _ -> dialog.dismiss() })
                    .show()
        }
    }
    override fun onCommentChanged(comment: Comment) {
        if (UserManager.getInstance().needLogin()) {
            SSOLoginActivity.start(this)
            return
        }
        val userName = comment.username
        // A blank nickname is replaced by the user name for the quote shown in the reply dialog.
        val nickName = if (comment.nickname.isNullOrBlank()) userName else comment.nickname
        commentDialog = CourseCommentDialog.newInstanceWithQuote(comment.id.toString(), nickName)
        commentDialog?.also { dialog ->
            dialog.setCallback(this)
            if (!dialog.isAdded) {
                dialog.show(supportFragmentManager, "commentDialog")
            }
        }
    }
    override fun onDataLoaded(groups: List<Chapter>, children: List<Hour>, videoNos: List<String>) {
        // Catalogue data loaded by the download list goes back to the presenter for its class
        // cache.
        presenter.submitClassCache(groups, children, videoNos)
    }
    fun openOrderConfirm(type: OCOrderType, groupRecordId: Int?) {
        // Opening an order needs login, a presenter and a loaded detail; without a detail nothing
        // happens.
        if (UserManager.getInstance().needLogin()) {
            SSOLoginActivity.start(this)
            return
        }
        val presenter = this.presenter
        val detail = this.presenter?.courseDetail
        if (presenter != null && detail != null) {
            // When the presenter's hasNewComments flag is set, the unpaid-order tip shows instead
            // of a new order.
            if (presenter.hasNewComments) {
                showUnpaidOrderTips()
                return
            }
            // The same generated key goes into the order screen and the purchase event, so the two
            // can be matched.
            val uniquekey = UniqueKeyGenerator.generate()
            val builder = OCOrderConfirmActivity.Builder()
                    .setGoodsId(detail.courseId)
                    .setListPic(PicSelector.findPrimaryPic(detail.picList))
                    .setType(detail.courseType)
                    .setTitle(detail.courseName)
                    .setCharge(detail.originalPriceYuan)
                    .setDiscountCharge(detail.currentPriceYuan)
                    .setMemberCharge(detail.memberPriceYuan)
                    .setMemberDiscountLevel(detail.memberDiscountLevel)
                    .setMember(UserManager.getInstance().isMember)
                    .setOrderType(if (detail.newFreeGetStatus == 1) OCOrderType.ORDER_NEW_USER_FREE else type)
                    .setUniquekey(uniquekey)
                    .setExtStock(detail.extStock != null)
                    .setCategoryOneId(detail.categoryOneId)
                    .setCouponDisable(detail.couponDisable)
                    .setGroupJoinUrl(detail.courseExtInfo?.groupJoinUrl)
                    .setLocation(presenter.noteCount)
                    .setPath(presenter.posterUrl)
                    .setKeyword(presenter.teacherName)
                    .setPos(presenter.clockInStatus)
                    .setAcid(presenter.groupName)
                    .setLocationH5(presenter.groupCode)
                    .setTypeH5(presenter.orderCode)
                    .setPosH5(presenter.serviceUrl)
                    .setTabH5(presenter.courseTitle)
                    .setRdna(presenter.courseIntro)
                    .setSr(presenter.shareTitle)
                    .setNm(presenter.shareContent)
                    .setPd(presenter.shareImage)
                    .setPt(presenter.shareUrl)
                    .setDt(presenter.shareLink)
            // Group orders carry the group record id and group price and count; every other order
            // carries the activity price and times when an activity exists.
            if (type == OCOrderType.ORDER_GROUP) {
                detail.groupInfo?.also { groupInfo ->
                    builder.setGroupRecordId(groupRecordId)
                            .setActivityName(getString(R.string.spell_group_discount_text))
                            .setActivityCharge(groupInfo.groupPriceYuan)
                            .setGroupNums(groupInfo.groupNums)
                }
            } else {
                detail.activityInfo?.also { activityInfo ->
                    builder.setActivityCharge(activityInfo.activityPriceYuan)
                            .setActivityName(activityInfo.activityName)
                            .setActivityStartTime(activityInfo.startTime)
                            .setActivityDeadline(activityInfo.deadline)
                }
            }
            // Request code 1002 is what onActivityResult matches to handle the order result.
            builder.startForResult(this, 1002)
            val map: MutableMap<String, Any> = LinkedHashMap()
            map["classType"] = presenter.courseType
            map["location"] = presenter.noteCount
            map["uniquekey"] = uniquekey
            // toString on a null share or path value puts the text null into the event rather than
            // leaving the key out.
            map["sr"] = presenter.shareTitle.toString()
            map["nm"] = presenter.shareContent.toString()
            map["dt"] = presenter.shareLink.toString()
            map["pd"] = presenter.shareImage.toString()
            map["pt"] = presenter.shareUrl.toString()
            map["path"] = presenter.posterUrl.toString()
            map["keyword"] = presenter.teacherName.toString()
            map["pos"] = presenter.clockInStatus
            PageEvent.newBuilder("app_e_click_purchase", "app_p_openclass_detail")
                    .courseId(presenter.courseId.toString())
                    .params(map)
                    .track()
        }
    }

    // 折后价格
    private var memberPrice: String? = null
    override fun showCourseDetail(bean: VideoCourseDetail) {

        // Loads purchase status, last play position and badges first; their results arrive later
        // through their own callbacks.
        presenter?.run {
            // 查询购买状态
            loadPurchaseStatus()


            // 最近学习记录
            loadLastPlayPosition()

            loadBadgeList()


            // Reveals the detail content hidden by initLoadingView and stops the loading
            // animation.
            findViewById<CoordinatorLayout>(R.id.cl_detail_view).visible()
            findViewById<ImageView>(R.id.iv_video_bottom_menu_shadow).visible()
            findViewById<View>(R.id.include_video_bottom_menu).visible()
            // 关闭加载动画
            findViewById<View>(R.id.detail_content_loading).gone()
            loadingAnimation?.stop()
            setupToolbar(R.menu.video_menu_share_white)

            // 显示底部操作栏
            if (courseType == 1) {
                // Single courses get their own bottom menu; series courses check unpaid orders
                // only for limited stock and load the group list only when group info exists.
                findViewById<LinearLayout>(R.id.ll_single_bottom_menu).visible()
            } else {
                findViewById<LinearLayout>(R.id.ll_packaged_bottom_menu).visible()
                if (bean.stockType == 1) {
                    loadUnpaidStatus()
                }

                if (bean.groupInfo != null) {
                    loadCourseGroupsList()
                }
            }

            // The thumb gets the secondary picture and the detail data.
            findViewById<VideoThumbView>(R.id.thumb_layout)?.let {
                it.setThumb(PicSelector.findSecondaryPic(bean.picList))
                it.bindDetail(bean)
            }
            findViewById<TextView>(R.id.tv_detail_course_name).text = WebTextUtils.toSpanned(bean.courseName)
            // The short intro stays hidden when it is empty or null.
            if (bean.shortIntro?.isNotEmpty() == true) {
                findViewById<TextView>(R.id.tv_detail_short_intro).text = bean.shortIntro
                findViewById<TextView>(R.id.tv_detail_short_intro).visible()
            }

            // 价格
            var consume = ""
            // A non-blank price other than "0" is shown as a paid price with a smaller currency
            // sign; an empty or "0" price falls to showFreeCourseInfo.
            if (!bean.currentPriceYuan.isNullOrBlank() && bean.currentPriceYuan != "0") {

                SpanBuilder
                        .create("")
                        .append("¥ ")
                        .relativeSize(0.7f)
                        .append(bean.currentPriceYuan)
                        .applyTo(findViewById(R.id.tv_course_charge))


                // The member mode and member price are stored only for paid courses.
                chargeMode = bean.enjoyMember
                memberPrice = bean.memberPriceYuan

                // 消费人数
                if (bean.saleCount > 0) {
                    // The join count appears only for paid courses with sales; it is left empty
                    // otherwise.
                    consume = bean.saleCount.toString() + " 人加入学习"
                }
                // The member views depend on the chargeMode just stored, so this runs after it.
                bindMemberButton()
            } else {
                showFreeCourseInfo()
            }

            // 有效期也好
            val expired = when (bean.expireType) {
                // Expiry type 0 is permanent; 1 uses a fixed expiry time when that time is above
                // 0; 2 uses the user's VIP expiry once purchased and the number of days after
                // purchase otherwise.
                0 -> "永久有效"
                1 -> {
                    if (bean.extExpire == null) {
                        ""
                    } else {
                        if (bean.extExpire!!.expireTime > 0) {
                            if (isPurchased) {
                            // 购买过
                                "${DateUtil.formatDateTimeWithPattern(bean.extExpire!!.expireTime, "yyyy.MM.dd")}前可观看学习"
                            } else {
                            // 未购买
                                "有效期至${DateUtil.formatDateTimeWithPattern(bean.extExpire!!.expireTime, "yyyy.MM.dd")}"
                            }
                        } else {
                            ""
                        }
                    }
                }
                2 -> {
                    if (isPurchased) {
                        "${DateUtil.formatDateTimeWithPattern(vipExpireTime, "yyyy.MM.dd")}前可观看学习"
                    } else {
                        if (bean.extExpire == null) {
                            ""
                        } else {
                            if (bean.extExpire!!.expireDays > 0) {
                                "购买后${bean.extExpire!!.expireDays}天有效"
                            } else {
                                ""
                            }
                        }

                    }
                }
                else->""
            }
            // Joined as count · expiry when both exist; for example 1200 sales and permanent
            // validity give 1200 joined · permanent, and with no sales only the expiry text shows.
            findViewById<TextView>(R.id.tv_course_params).text = if (consume.isNotEmpty()) "$consume · $expired" else expired

            findViewById<TextView>(R.id.tv_course_update).setTextOrEmpty(buildUpdateText(bean))

            if (bean.tags != null && bean.tags.isNotEmpty()) {
                var tagStr = ""
                var tagInt = 0 // 有效标签计数，每 4 个换一行
                // Blank names are skipped without counting; a break comes before the 5th, 9th and
                // 13th kept tag, so tags A to F give A · B · C · D on one line and E · F on the
                // next.
                for (index in 0 until bean.tags.size) {
                    val tagName = bean.tags[index].tagName
                    if (tagName?.isBlank() == false) {
                        tagInt++
                        if (tagStr.isBlank()) {
                            tagStr += tagName
                        } else {
                            tagStr += if (tagInt > 4 && tagInt % 4 == 1) {
                                "\n" + tagName
                            } else {
                                " · $tagName"
                            }
                        }
                    }
                }
                findViewById<TextView>(R.id.tv_course_service).text = tagStr
                findViewById<Group>(R.id.group_course_service_ids).visible()
            }


            // 购买按钮
            updateBottomActions(isPurchased)

            // 创建下载视图
            downloadDialog = VideoDetailDownloadDialog.newInstance()
            // 目录列表
            chapterAdapter?.apply {
                // The adapter is emptied and refreshed before new data is set; series courses get
                // the expanded chapter tree, single courses no catalogue data.
                clearData()
                refresh()
                releaseHolders()
                // 绑定数据
                if (courseType == 2) {
                    // 系列课
                    expandAllGroups()
                    data = chapterTreeAll
                } else {
                    // 单课程数据为空
                    data = null
                }
            }
        }
    }
    private fun buildUpdateText(detail: VideoCourseDetail): String {
        if (detail.hasUpdate) {
            // With a known hour count and every hour published, the text ends early as finished or
            // pending update, depending on whether update info exists, plus the total.
            val progress = if (detail.hourCount > 0) {
                if (detail.publishedHourCount >= detail.hourCount) {
                    return "${if (detail.extUpdate == null) "待更新" else "已完结"} (共${detail.hourCount}节)"
                }
                when {
                    // Otherwise the progress shows published and total counts, for example 4 and
                    // 10, or only the total when none are published yet.
                    detail.publishedHourCount > 0 -> "(已更${detail.publishedHourCount}节 · 共${detail.hourCount}节）"
                    else -> "(共${detail.hourCount}节）"
                }
            } else {
                // Without an hour count only the published count shows, or nothing when it is 0.
                detail.publishedHourCount.takeIf { it > 0 }
                        ?.let { "（已更${detail.publishedHourCount}节）" }
                        ?: ""
            }
            // A non-blank publish description from the detail is used as is; otherwise one is
            // built by buildPublishDesc. Two spaces separate it from the progress.
            return detail.extUpdate?.publishDesc?.takeIf { !it.isBlank() }
                    ?.let { detail.extUpdate?.publishDesc + "  " + progress }
                    ?: buildPublishDesc(detail) + "  " + progress
        } else {
            // A course without updates is finished, with its hour count when that count is above
            // 0.
            if (detail.hourCount > 0) {
                return "已完结 (共${detail.hourCount}节)"
            }
        }
        return "已完结"
    }
    // 更新周期 - 缺省模式
    private fun buildPublishDesc(detail: VideoCourseDetail): String {
        // A description longer than 13 characters is cut to its first 13 plus three dots; 20
        // characters become 13 plus the dots.
        detail.extUpdate?.publishDesc?.length?.takeIf { it > 13 }?.let {
            return detail.extUpdate!!.publishDesc?.substring(0, 13) + "..."
        }

        detail.extUpdate?.apply {

            // A blank publish time falls back to the regular-update text.
            val publishTime = if (this.publishTime.isNullOrBlank()) "定期更新" else this.publishTime
            val weeks = formatPublishWeeks(publishWeekList)

            when (publishType) {
            // 倒计时结束时间
                2 -> {
                    // Type 2 compares the server time with the deadline: after it the text says
                    // still updating, before it the deadline date.
                    return if (Date(DxySdkManager.getInstance().serverTimeMillis).after(Date(deadlineTime))) {
                        "努力更新中"
                    } else {
                        "${DateUtil.formatDateTimeWithPattern(deadlineTime, "yyyy.MM.dd")}前完结"
                    }
                }
            // 根据每周特定时间，循环展示进度
                1 -> {
                    // Type 1 repeats by day or by week; an interval above 0 adds the interval
                    // count, and the weekly form adds the week days when there are any.
                    when (intervalType){
                        1 -> {
                            // 按天更新
                            return if (intervalNum > 0) {
                                "每隔${intervalNum}天 $publishTime"
                            } else {
                                "每天 $publishTime"
                            }
                        }
                        2 -> {
                            // 每周更新
                            return if (intervalNum > 0) {
                                if (weeks.isNotEmpty()) {
                                    "每隔${intervalNum}周 周$weeks $publishTime"
                                } else {
                                    "每隔${intervalNum}周 $publishTime"
                                }
                            } else {
                                if (weeks.isNotEmpty()) {
                                    "每周$weeks $publishTime"
                                } else {
                                    "每周 $publishTime"
                                }
                            }
                        }
                    }
                }
            }
        }

        // Reached when there is no update info or the publish or interval type matches none of the
        // cases above.
        return "待更新"
    }
    private fun formatPublishWeeks(publishWeekList: List<Int>?): String {
        // 每周几更新
        var weeks = ""
        var index = 0
        if (publishWeekList != null && publishWeekList.isNotEmpty()) {
            while (index < publishWeekList.size) {
                // Days are joined with a separator between them, so a list of 1, 3, 5 gives the
                // first three day names separated by two separators; an empty or null list gives
                // an empty string.
                weeks = FormatUtils.formatWeekDay(publishWeekList[index]).let {
                    if (publishWeekList.size < 2 || index == 0) weeks + it else "$weeks、$it"
                }
                index++
            }
        }
        return weeks
    }
    /**
     * 分享
     */
    private fun share() {
        // A logged-out user is sent to the SSO login screen and returns without seeing the
        // share dialog.
        if (UserManager.getInstance().isNotLogin) {
            SSOLoginActivity.start(this)
            return
        }
        // Sharing needs a loaded detail; the short intro is used as description, or a default text
        // when it is blank.
        presenter.courseDetail?.run {
            val shareInfoBean = ShareInfoBean(courseName, UrlMatcher.buildContentUrl(courseId, courseType),
                    if (!shortIntro.isNullOrBlank()) shortIntro else getString(R.string.text_open_class_live_share_desc))
            shareInfoBean.miniProgramId = "YOUR_MINI_PROGRAM_ID"
            // The mini program path carries the course id and type as query values, so id 123 with
            // type 2 gives pages/courseDetail?id=123&type=2.
            shareInfoBean.miniProgramPath = String.format("pages/courseDetail?id=%s&type=%s", courseId, courseType)
            val shareDialog = ShareDialog.Builder(shareInfoBean)
                    .setShowCopyLink(false)
                    .setShareListener(ShareCallback(this))
                    .build()
            // The dialog is shown through the helper that checks the fragment manager's state
            // before adding it.
            FragmentUtils.showDialogSafely(supportFragmentManager, shareDialog, "video")

            // analytics.event -- 课程分享详情访问事件
            PageEvent.newBuilder("app_e_openclass_share", "app_p_openclass_detail")
                    .setCourseId(presenter.courseId.toString())
                    .setParams(mapOf("classType" to presenter.courseType, "url" to UrlMatcher.buildContentUrl(courseId, courseType)))
                    .send()
        }
    }
    override fun dismissDialog() {

        // Refreshes member views, study progress for single courses, the bottom buttons and the
        // favourite state without a toast.
        presenter?.run {
            val isMember = UserManager.getInstance().isMember
            updateMemberViews(isMember, isPurchased)

            if (courseType == 1) {
                // 拉取学习进度
                loadLastPlayProgress()
            }

            // 更新底部按钮
            updateBottomActions(isPurchased)

            updateFavoriteState(false)
        }


    }
    private fun showFreeCourseInfo() {

        val context = this

        // Free courses show only the free label in green; original price, member and new-user
        // views are hidden.
        findViewById<LinearLayout>(R.id.ll_charge_and_member_info).visible()
        SpanBuilder.create("")
                .append("免费")
                .color(ContextCompat.getColor(context, R.color.color_63c8a4))
                .applyTo(findViewById(R.id.tv_course_charge))
        // 价格
        findViewById<TextView>(R.id.tv_course_charge).visible()
        // 原价
        findViewById<TextView>(R.id.tv_orginal_price).gone()
        // 会员图标
        findViewById<ImageView>(R.id.iv_memeber_icon).gone()
        // 开通会员
        findViewById<TextView>(R.id.tv_open_member).gone()
        // 新用户折扣
        findViewById<TextView>(R.id.tv_new_user_free).gone()
        // 新用户查看更多免费课程
        findViewById<FrameLayout>(R.id.fl_more_free_course_for_new).gone()
    }
    /**
     * 显示课程无法打开的提示界面
     */
    override fun showLoginDialog() {

        // Replaces the detail with the failure layout, whose back button finishes the activity,
        // and stops the loading animation.
        StatusBarUtils.setDarkStatusBar(this)
        invalidateOptionsMenu()
        findViewById<CoordinatorLayout>(R.id.cl_detail_view).gone()
        findViewById<ImageView>(R.id.iv_video_bottom_menu_shadow).gone()
        findViewById<View>(R.id.include_video_bottom_menu).gone()
        findViewById<ConstraintLayout>(R.id.layout_no_detail).visible()
        findViewById<ImageView>(R.id.iv_top_back).setOnClickListener {
            finish()
        }
        val instruction = "该课程暂时无法打开，若有疑问\n请到\"我的-建议反馈\"中反馈问题"
        findViewById<TextView>(R.id.tv_load_failed).setTextOrEmpty(instruction)

        // 关闭加载动画
        findViewById<View>(R.id.detail_content_loading).gone()
        loadingAnimation?.stop()
    }
    /**
     * When set, the next scroll event with zero dy aligns the selected tab's section with the top
     * and clears the flag.
     */
    private var isLoginRequired = false
    private fun setupViews2() {

        // The catalogue adapter is bound to the list before the tabs exist, and setRecyclerView
        // gives the adapter the list to work with.
        chapterAdapter = CourseCatalogAdapter(mPresenter)
        chapterAdapter?.enabled = true
        val layoutManager1 = LinearLayoutManager(this)
        rv_course_info.layoutManager = layoutManager1
        rv_course_info.adapter = chapterAdapter
        chapterAdapter?.setRecyclerView(rv_course_info)

        // A zero change duration stops rows from fading when they are updated in place.
        rv_course_info.itemAnimator?.setChangeDuration(0)

        tab_detail.addTab(tab_detail.newTab().setText(tabTitles[0]))
        // The catalogue tab is added only for series courses, so single courses have three tabs.
        if (mPresenter.courseType == 2) tab_detail.addTab(tab_detail.newTab().setText(tabTitles[1]))
        tab_detail.addTab(tab_detail.newTab().setText(tabTitles[2]))
        tab_detail.addTab(tab_detail.newTab().setText(tabTitles[3]))
        val selectedTab = tab_detail.getTabAt(0)
        selectedTab?.select()

        val dm = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(dm)
        val vGroup = tab_detail.getChildAt(0)
        val tabViewMinWidth = DensityUtils.dp2px(this, 30f)
        val skinWidth = DensityUtils.dp2px(this, 2f)
        val skinHeight = DensityUtils.dp2px(this, 1f)
        // The indicator is drawn as the background of the tab strip, using minimum width, width
        // and height values in pixels.
        val indicatorDrawable = TabIndicatorDrawable(tabViewMinWidth, skinWidth, skinHeight, vGroup)
        vGroup.background = indicatorDrawable

        tab_detail.addOnTabSelectedListener(tabSelectedListener)
        // rollTo makes the first scroll with tab 0 selected send a single first-section event.
        var rollTo = false
        rv_course_info.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            private var lastVisiblePosition = 0

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                var section = tab_detail.selectedTabPosition
                if (section == 0 && !rollTo) {
                    PageEvent
                            .newBuilder("app_e_openclass_rollto", "app_p_openclass_detail")
                            .setObjId(mPresenter?.courseId.toString())
                            .setExt(mapOf("classType" to mPresenter?.courseType.toString(), "position" to tabTitles[0]))
                            .send()
                    rollTo = true
                }
                // Only vertical movement that changes the first visible row updates the tab; the
                // same row twice in a row does nothing.
                if (dy != 0) {
                    val position = layoutManager1.findFirstVisibleItemPosition()
                    if (lastVisiblePosition != position) {
                        val adapter = rv_course_info.adapter
                        if (adapter != null) {
                            // The tab listener is removed while this code selects a tab, so the
                            // selection does not scroll the list back through tabSelectedListener.
                            tab_detail.removeOnTabSelectedListener(tabSelectedListener)
                            // The last two rows select the last two tabs and row 0 selects the
                            // first; any other row selects tab 1 unless it is selected already.
                            if (position == adapter.itemCount - 1) {
                                tab_detail.getTabAt(tab_detail.tabCount - 1)?.select()
                                PageEvent
                                        .newBuilder("app_e_openclass_rollto", "app_p_openclass_detail")
                                        .setObjId(mPresenter?.courseId.toString())
                                        .setExt(mapOf("classType" to mPresenter?.courseType.toString(), "position" to tabTitles[tab_detail.tabCount - 1]))
                                        .send()
                            } else if (position == adapter.itemCount - 2) {
                                tab_detail.getTabAt(tab_detail.tabCount - 2)?.select()
                                PageEvent
                                        .newBuilder("app_e_openclass_rollto", "app_p_openclass_detail")
                                        .setObjId(mPresenter?.courseId.toString())
                                        .setExt(mapOf("classType" to mPresenter?.courseType.toString(), "position" to tabTitles[tab_detail.tabCount - 2]))
                                        .send()
                            } else if (position == 0) {
                                tab_detail.getTabAt(0)?.select()
                                PageEvent
                                        .newBuilder("app_e_openclass_rollto", "app_p_openclass_detail")
                                        .setObjId(mPresenter?.courseId.toString())
                                        .setExt(mapOf("classType" to mPresenter?.courseType.toString(), "position" to tabTitles[0]))
                                        .send()
                            } else if (tab_detail.selectedTabPosition != 1) {
                                tab_detail.getTabAt(1)?.select()
                                PageEvent
                                        .newBuilder("app_e_openclass_rollto", "app_p_openclass_detail")
                                        .setObjId(mPresenter?.courseId.toString())
                                        .setExt(mapOf("classType" to mPresenter?.courseType.toString(), "position" to tabTitles[1]))
                                        .send()
                            }
                            // Every tab view gets a click listener that collapses the app bar; the
                            // listeners are set again on each row change.
                            var vGroup = tab_detail.getChildAt(0) as ViewGroup
                            for (i in 0 until vGroup.childCount) {
                                vGroup = tab_detail.getChildAt(0) as ViewGroup
                                vGroup.getChildAt(i).setOnClickListener({app_layout.setExpanded(false)})
                            }
                            tab_detail.addOnTabSelectedListener(tabSelectedListener)
                            // The last row is stored only after a change was handled, so a list
                            // without adapter keeps comparing against the old value.
                            lastVisiblePosition = position
                        }
                    }
                }
                if (dy == 0 && isLoginRequired) {
                    val selectedTab = tab_detail.selectedTabPosition
                    val adapter = rv_course_info.adapter

                    // The target row matches the tab: the last two tabs point at the last two
                    // rows, and any other tab at its own position.
                    val scrollPosition = if (adapter != null) {
                        if (tab_detail.selectedTabPosition == tab_detail.tabCount - 1) {
                            adapter.itemCount - 1
                        } else if (tab_detail.selectedTabPosition == tab_detail.tabCount - 2) {
                            adapter.itemCount - 2
                        } else {
                            selectedTab
                        }
                    } else {
                        selectedTab
                    }

                    val firstVisibleView = layoutManager1.findViewByPosition(scrollPosition)
                    firstVisibleView?.let { rv_course_info.scrollBy(0, it.top) }
                    // 重置
                    isLoginRequired = false
                }
                // The top shadow shows only while the list is scrolled down and moving
                rv_course_info?.let { courseInfo ->
                    if (courseInfo.canScrollVertically(-1)) {
                        if (dy == 0) {
                            v_top_shadow?.gone()
                        } else {
                            v_top_shadow?.visible()
                        }
                    } else {
                        v_top_shadow?.gone()
                    }
                }
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Keeps the last scroll state in the activity field.
                scrollState = newState
            }
        })
    }
    override fun setActionText(source: String) {
        // The URL from this path plays after the favourite flag is cleared; showCourseInfo sets it
        // true on its own path.
        mPresenter?.isFavorite = false
        playVideo(source)
    }
    override fun onCompleted2(error: ApiError) {
        error?.run {
            var message = this.content
            // Error 502 shows the purchase prompt; every other error shows a dialog with its text,
            // or a default broken-link message when the text is blank.
            if (status == 502) {
                showPurchaseDialog()
            } else {
                message = if (message.isNullOrBlank()) "播放链接失效o(>_<)o" else message
                AlertDialog.Builder(this@VideoDetailActivity)
                        .setTitle(R.string.video_alert)
                        .setMessage(message)
                        .setPositiveButton("好的", DialogInterface.OnClickListener { dialog, _ -> dialog.dismiss() })
                        .show()
            }
        }
    }
    override fun setHintText(s: String?) {
        // A null title is shown as an empty string.
        player_layout.setTitle(s ?: "")
    }
    override fun showCourseInfo(url: String, videoId: String) {
        val storage = OfflineStorage.getInstance()
        val directories = storage.downloadDirectories
        // The local cache server is created once, on port 8080 over the offline download folders,
        // and released in onDestroy.
        if(playCache==null) {
            playCache = LocalCacheServer(8080, directories, false)
        }
        try {
            // It is started only when not alive; a start failure is printed and playback still
            // goes on with the given URL.
            if (!playCache!!.isAlive()) playCache?.start(5000, true)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // showCourseInfo sets isFavorite to true before playing, while setActionText sets it to
        // false. The flag differs with the entry path.
        mPresenter.isFavorite = true
        playVideo(url)
    }
    override fun showCourseModel(course: VideoCourseModel, videoClass: List<VideoClassModel>) {
        // Starts downloading the given course and its classes; completions come back through this
        // activity's download listener.
        DownloadManager.getInstance().downloadCourse(course, videoClass)
    }
    override fun setStatusTextRes(index : Int) {
        // After the catalogue refresh, index 2 collapses the app bar and selects the
        // second-to-last tab.
        chapterAdapter?.refresh()
        val adapter = rv_course_info.adapter
        if (adapter != null) {
            if ( index == 2) {
                app_layout.setExpanded(false)
                tab_detail.getTabAt(tab_detail.tabCount - 2)?.select()
            }
        }
    }
    override fun updateStatus(answered: Boolean, favorTimes: Int) {
        if (answered) ToastUtils2.showShort(this, "点赞成功")
        else ToastUtils2.showShort(this, "取消点赞成功")
        // The second value is used as the changed row's position in the presenter's list adapter.
        mPresenter?.playInfo?.notifyItemChanged(favorTimes)

    }
    override fun refreshPrice() {
        // A price refresh failure only shows the network-failure toast.
        ToastUtils2.showShort(this, "网络连接失败，请稍后重试")
    }
    private var animationDrawable: AnimationDrawable? = null
    private val floatingViews: ArrayList<CountDownTimer2> = arrayListOf()
    private fun hideVideoChrome() {
        toolbar_video_detail?.run {
            // A zero-height toolbar and no offset listener keep the toolbar colour switch from
            // running while the player covers the header.
            layoutParams?.height = 0
        }
        app_layout.removeOnOffsetChangedListener(this)
        visible(include_video_player)
        gone(fl_thumb_view)
        // The thumb is bound again with the detail so it matches the current course state.
        presenter.courseDetail?.let { thumb_layout.bindDetail(it) }
        gone(cl_video_player_end_pannel)
        StatusBarUtils.setStatusBarColor(this, R.color.color_ffffff)
        StatusBarUtils.setDarkStatusBar(this)
    }
    private fun showVideoChrome() {
        toolbar_video_detail?.run {
            // Restores the toolbar height and the offset listener removed by hideVideoChrome.
            layoutParams?.height = this@VideoDetailActivity.resources.getDimensionPixelSize(R.dimen.toolbar_min_height)
        }
        app_layout.addOnOffsetChangedListener(this)
        gone(include_video_player)
        visible(fl_thumb_view)
        StatusBarUtils.setTransparentStatusBar(this)
        StatusBarUtils.setLightStatusBar(this)
        // Playback stops and the player state is reset before the thumbnail header returns.
        player_layout?.stopPlayback()
        player_layout?.refreshView()
        player_layout?.resetState()
        app_layout.setExpanded(true, true)
        tab_detail.getTabAt(0)?.select()
        // The list scrolls to the top after 200 ms, so it runs after the app bar has begun
        // expanding.
        rv_course_info?.postDelayed({
            rv_course_info.scrollToPosition(0)
        }, 200)
    }
    override fun onResume() {
        super.onResume()
        detachView().also {
            // When the detached object is playing while the video player is not, it is paused and
            // a release runnable runs 500 ms later.
            if (it.isPlaying() && !player_layout.isPlaying) {
                it.pausePlayback()
                Handler().postDelayed(ReleaseAudioRunnable(it), 500)
            }
        }
        player_layout?.let {
            it.onResume()
            it.refreshView()
            it.restoreState()
            // A start kept back by a badge dialog closed while another activity was on top happens
            // here once, then the flag is cleared.
            if (isDetailReady) {
                it.start()
                isDetailReady = false
            }
        }
        // A sticky badge event is read and removed, so it is handled once per posting.
        val badgeInfo = EventBus.getDefault().getStickyEvent(BadgeInfo::class.java)
        if (null != badgeInfo) {
            var badgeLevelUpgraded = false
            val badgeLevelInPreferences = PreferencesHelper.getInstance()
                    .getInt(PreferenceKeys.openClassBadgeLevelKey, 0)
            // A different level is stored in any case; only a higher one counts as an upgrade.
            if (badgeInfo.badgeLevel != badgeLevelInPreferences) {
                if (badgeInfo.badgeLevel > badgeLevelInPreferences) {
                    badgeLevelUpgraded = true
                }
                PreferencesHelper.getInstance()
                        .putInt(PreferenceKeys.openClassBadgeLevelKey, badgeInfo.badgeLevel)
            }
            val haveShown = PreferencesHelper.getInstance()
                    .getBoolean("HaveShowReceiveBadgeUpgradeGiftTips", false)
            // Status 2 queues the upgrade dialog after pausing, when the level rose or the tips
            // were never shown; playback resumes when the queue is empty and an hour is current.
            if (badgeInfo.bageStatus == 2) {
                if (badgeLevelUpgraded || !haveShown) {
                    player_layout?.pausePlayback()
                    enqueueDialog(BadgeUpgradeDialog.newInstance(1),
                            DialogInterface.OnDismissListener {
                                if (mDialogQueue.isEmpty() && presenter.currentHour != null)
                                    player_layout?.start()
                            })
                }
            }
            EventBus.getDefault().removeStickyEvent(badgeInfo)
        }
        // Starts page timing; onPause sends the matching page end with the same object id.
        presenter?.run {
            if (!commentKeyword.isNullOrBlank()) {
                val map = LinkedHashMap<String, Any>()
                map["classType"] = courseType
                commentKeyword?.let { map["fromCate"] = it }
                commentKeyword?.let { map["keyword"] = it }
                PageEvent.newBuilder("app_p_openclass_detail")
                        .setObjectId(courseId.toString())
                        .setExtras(map)
                        .sendPageStart()
            } else {
                PageEvent.newBuilder("app_p_openclass_detail")
                        .setObjectId(courseId.toString())
                        .setExtras(mapOf(
                                Pair("classType", courseType),
                                Pair("keyword", commentKeyword ?: "")))
                        .sendPageStart()
            }
        }
    }
    override fun onPause() {
        super.onPause()
        // The player is paused with the activity; onResume restores its state.
        player_layout?.onPause()
        presenter?.run {
            // The page-end map carries only the category and type, without the keyword sent at
            // page start.
            if (!commentKeyword.isNullOrBlank()) {
                val map = LinkedHashMap<String, Any>()
                map["classType"] = courseType
                commentKeyword?.let { map["fromCate"] = it }
                PageEvent.newBuilder("app_p_openclass_detail").setObjectId(courseId.toString()).setExtras(map)
                    .sendPageEnd()
            } else {
                PageEvent.newBuilder("app_p_openclass_detail").setObjectId(courseId.toString())
                    .setExtras(mapOf(Pair("classType", courseType))).sendPageEnd()
            }
        }
    }
    override fun onDestroy() {
        super.onDestroy()
        // Stops the clock-in timer, the player, both popups, EventBus, the network receiver, the
        // cache server, the countdowns and the download listener; each was started or registered
        // in this class.
        disposable?.dispose()
        player_layout?.onDestroy()
        chapterPopup?.release()
        backupVideoPlayer?.release()
        EventBus.getDefault().unregister(this)
        networkReceiver?.also { unregisterReceiver(it) }
        playCache?.release()
        countDownTimer?.cancel()
        presenter?.chapterSelector?.cancelCountDowns()
        floatingViews.forEach { it.cancel() }
        DownloadManager.getInstance().removeListener(this)
    }
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        player_layout?.configurationChanged(newConfig)
    }
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Volume keys go to the player first; other keys and unhandled volume keys use the default
        // handling.
        if (player_layout?.handleVolumeKey(keyCode) == true) {
            return true
        }
        return super.onKeyDown(keyCode, event)
    }
    override fun onBackPressed() {
        // The player handles back first, for example to leave full screen, before the activity
        // closes.
        if (player_layout?.handleBackPressed() == true) return

        super.onBackPressed()
    }
    private fun updateFavoriteState(showToast: Boolean) {
        presenter?.run {
            val drawableResId: Int
            // The collected state sets the end-panel button, the player icon and the bottom
            // button; a toast appears only when showToast is true.
            if (collected) {
                if (showToast) ToastUtils2.showCentered(this@VideoDetailActivity, "收藏成功～记得来看我哦")
                drawableResId = R.drawable.foot_collected
                setBackgroundRes(tv_video_stop_fav, R.drawable.bg_7c5dc7_corners_seventeen)
                setTextRes(tv_video_stop_fav, R.string.text_video_detail_collected)
            } else {
                if (showToast) ToastUtils2.showCentered(this@VideoDetailActivity, "取消收藏成功")
                drawableResId = R.drawable.foot_collect
                setBackgroundRes(tv_video_stop_fav, R.drawable.bg_000000_corners_17_5)
                setTextRes(tv_video_stop_fav, R.string.text_video_detail_collect)
            }
            player_layout?.setCollectState(collected)
            // Single courses show the state on the support button, series courses on the favourite
            // button with its text.
            if (courseType == 1) {
                setTopDrawable(tv_bottom_support, drawableResId)
            } else {
                setTopDrawable(tv_bottom_favorite, drawableResId)
                if (collected) tv_bottom_favorite.setText(R.string.menu_class_already_like)
                else tv_bottom_favorite.setText(R.string.menu_class_like)
            }
        }
    }
    /**
     * This callback refreshes the favourite views and toasts the new
     * state.
     */
    override fun onFavoriteToggled() {
        updateFavoriteState(true)
    }
    /**
     * This callback confirms a posted comment and reloads comments
     * with argument 2.
     */
    override fun onCommentPosted() {
        ToastUtils2.showShort(this, "评论成功")
        presenter.loadComments(2)
    }
    private fun updateMemberViews(isVersion3: Boolean, isPreselect: Boolean) {
        // The parameters receive the member and purchase flags: either one shows the original
        // price; otherwise member pricing shows only with charge mode 1 for non-members.
        if (isVersion3 || isPreselect) {
            bindMemberButton()
            visible(tv_orginal_price)
            gone(iv_memeber_icon)
            gone(tv_open_member)
        } else {
            if ((chargeMode == 1)
                    && !GlobalVarManager.getInstance().isMember()
                    ) {
                bindMemberButton()
                setRightDrawable(tv_open_member, R.drawable.arrow_more)
                visible(ll_charge_and_member_info)
            } else {
                visible(tv_orginal_price)
                gone(iv_memeber_icon)
                gone(tv_open_member)
            }
        }
    }
    private fun bindMemberButton() {
        // Charge mode 1 shows the member icon and link instead of the original price; any other
        // mode shows the original price.
        if (chargeMode == 1) {
            gone(tv_orginal_price)
            visible(iv_memeber_icon)
            visible(tv_open_member)
        } else {
            visible(tv_orginal_price)
            gone(iv_memeber_icon)
            gone(tv_open_member)
        }
        // The link opens the member page for logged-in users and sends an event; others go to
        // login.
        tv_open_member.setOnClickListener {
            if (UserManager.getInstance().isLogin) {
                PageEvent.newBuilder("app_e_click_keyan_member", "app_p_openclass_detail")
                        .setObjectId(presenter.courseId.toString()).send()
                UrlJumper.openSchemeUrl(this@VideoDetailActivity, UrlConfig.advertiseUrl(2))
            } else {
                openLogin()
            }
        }
    }
    override fun showPromotionDetail(error: ApiError?) {
        if (null != error) {
            // One specific error code shows only a toast; any other error shows a dialog whose
            // confirm reloads the group lists.
            if (error.message == "TD0200000013") {
                ToastUtils2.showShort(this, error.content)
            } else {
                AlertDialog.Builder(this).setMessage(error.content).setPositiveButton(R.string.confirm) { _, _ ->
                    presenter?.loadCourseGroupsList()
                    spellGroupDialog?.run {
                        if (isAdded) {
                            loadData(true)
                        }
                    }
                }.show()
            }
        }
    }
    private fun afterHandleOrderResult(uri: String?, orderType: OCOrderType, memoryPersonTheGroup: Int, groupUrl: String?) {
        val presenter = mPresenter ?: return
        // A group order loads its order info by number when the number is not null; every other
        // order is marked purchased here.
        if (orderType == OCOrderType.ORDER_GROUP) {
            if (uri != null) {
                presenter.loadOrderInfo(uri)
            }
        } else {
            // The purchase flag is set locally before the buttons refresh, so they switch to study
            // mode without a reload.
            presenter.isPurchased = true

            updateBottomActions(presenter.isPurchased)

            presenter.courseDetail?.run {
                val validityPeriod = when (expireType) {
                    0 -> {
                        "永久有效"
                    }
                    1 -> {
                        val period = extExpire

                        period?.let { "有效期至${DateUtil.formatDateTimeWithPattern(period.expireTime, "yyyy.MM.dd")}" }
                                ?: ""
                    }
                    2 -> {
                        val period = extExpire

                        period?.let { "购买后${period.expireDays}天有效" } ?: ""
                    }
                    else -> {
                        ""
                    }
                }

                // The join count is raised by one locally, so 99 sales show as 100 joined.
                var original = saleCount
                original++
                val courseParams = findViewById<TextView>(R.id.tv_course_params)
                courseParams.setTextOrEmpty("$original 人加入学习 · $validityPeriod")
            }


            when (orderType) {
                OCOrderType.ORDER_COURSE -> {

                    /***
                     * 跳转到购买完成页面
                     */
                    if (memoryPersonTheGroup == 2) {
                        // A category value of 2 opens the exam purchase-complete page with the
                        // group URL, any other value the normal page.
                        Router.getInstance().build(this, "nativejump/examPurchaseComplete")
                                .withString("orderCode", uri)
                                .withString("orderType", orderType.value().toString())
                                .withString("groupJoinUrl", groupUrl)
                                .navigate()
                    } else {
                        Router.getInstance().build(this, "nativejump/purchaseComplete")
                                .withString("orderCode", uri)
                                .withString("orderType", orderType.value().toString())
                                .navigate()
                    }
                    overridePendingTransition(R.anim.slide_up, 0)
                }

                // A new-user free order opens the study screen with autoplay, clears the user's
                // activity and posts an empty marker event.
                OCOrderType.ORDER_NEW_USER_FREE -> {
                    /***
                     * 直接播放视频
                     */
                    Router.getInstance().build(this, "nativejump/videoStudy")
                            .withInt("courseId", presenter.courseId)
                            .withBoolean("autoPlay", true)
                            .navigate()

                    /***
                     * 清空新人优惠券信息
                     */
                    UserManager.getInstance().setActivity(null)
                    EventBus.getDefault().post(EmptyMarker())
                }

                else -> {
                }
            }
        }
    }
    override fun setActionTextRes(type: Int) {
        // A zero or negative rate hides nothing and shows nothing; the rest needs a loaded detail.
        if (type <= 0) return

        mPresenter.courseDetail?.let { course ->

            val adPrice = course.activityInfo?.activityPriceYuan ?: course.currentPriceYuan
            if (!adPrice.isNullOrEmpty()) {
                // The price must parse as a float; the activity price wins over the current price,
                // so 199 with rate 10 shows 19.9.
                val shareEarnString = DecimalFormat("##.##")
                        .format(adPrice.toFloat() * (type.toFloat() / 100))
                findViewById<TextView>(R.id.course_distribution_tv)
                        .setTextOrEmpty("分享赚${shareEarnString}元")
                findViewById<TextView>(R.id.course_distribution_tv).visible()
            }

            // A visible promotion label is pushed down to stay clear of the share text.
            if (findViewById<ImageView>(R.id.promotion_right_label_iv).visibility == View.VISIBLE) {
                val layoutParams = findViewById<ImageView>(R.id.promotion_right_label_iv)
                        .layoutParams as ViewGroup.MarginLayoutParams
                layoutParams.setMargins(0, resources.getDimensionPixelSize(R.dimen.dp_108), 0, 0)
                findViewById<ImageView>(R.id.promotion_right_label_iv).layoutParams = layoutParams
            }

            findViewById<TextView>(R.id.course_distribution_tv).setOnClickListener {

                try {
                    if (WechatUtil.isInstalled(this, "WECHAT_APP_ID_PLACEHOLDER")) {
                        val req = WXLaunchMiniProgram.Req()
                        req.userName = "MINI_PROGRAM_ID_PLACEHOLDER"
                        // The mini program path carries course id and type, as in share().
                        val path = "pages/courseDetail?id=%s&type=%s".format(mPresenter.courseId, mPresenter.courseType)  //拼接的目录
                        req.path = path //拼接的目录
                        // Debug builds launch the mini program as the WeChat SDK's test type 1,
                        // other builds as release type 0.
                        if (DxyUrl.isDebugMode()) {
                            val mWXApi = WXAPIFactory.createWXAPI(this, "WECHAT_DEBUG_APP_ID_PLACEHOLDER")
                            req.miniprogramType = 1
                            mWXApi?.sendReq(req)
                        } else {
                            val mWXApi = WXAPIFactory.createWXAPI(this, "WECHAT_APP_ID_PLACEHOLDER")
                            req.miniprogramType = 0
                            mWXApi?.sendReq(req)
                        }
                    } else {
                        ToastUtils2.showShort(this, "请先安装微信")
                    }
                } catch (e: Exception) {
                    e.printStackTrace()

                }
                PageEvent.newBuilder("app_e_click_share_profit", "app_p_openclass_detail")
                        .setObjectId(mPresenter.courseId.toString())
                        .setParams(mapOf("classType" to mPresenter.courseType))
                        .track()
            }
        }
    }
    override fun showLastPlayProgress(lastPlayBean: LastPlayProgressBean) {
        mPresenter?.run {
            // Only a record for this course with a positive time is used; a notes-point extra
            // above 0 wins over the saved seconds, so 90 gives 90000 ms.
            if (courseId == lastPlayBean.courseId && lastPlayBean.playSeconds > 0) {
                if (noteTotal > 0) {
                    playPosition = noteTotal * 1000
                } else {
                    playPosition = lastPlayBean.playSeconds * 1000
                }
                // With autoplay the last hour plays at once; otherwise the thumb shows a blurred
                // picture and a continue tip with the saved time.
                if (noteLoaded) {
                    currentHourId = lastPlayBean.courseHourId
                    playCourse()
                } else {
                    val thumbView = findViewById<VideoThumbView>(R.id.thumb_layout)
                    thumbView?.run {
                        hasPlayHistory = true
                        setBlurThumb(PicSelector.helper.findSecondaryPic(courseDetail?.picList,
                                false))
                        if (isPurchased) {
                            this@VideoDetailActivity.findViewById<TextView>(R.id.btn_single_video).text = getString(R.string.continue_play)
                        } else {
                            this@VideoDetailActivity.findViewById<TextView>(R.id.btn_single_video).text = getString(R.string.buy_right_now)
                        }
                        val text = getString(R.string.last_play_time, DateUtil.formatMillisClock(playPosition / 1000L))
                        setContinueTips(text)
                    }
                }
            }
        }
    }
    override fun showBadges(badgeHighestList: List<BadgeTypeList>) {
        if (badgeHighestList.isNotEmpty()) {
            // isUpgrade lives outside the loop, so once one badge rose, each later badge with
            // status 2 also queues a dialog.
            var isUpgrade = false
            var currentLevelKey = ""
            var showTipsKey = ""
            badgeHighestList.forEach {
                // Each badge type has its own level and tips keys; a type outside 1 to 4 keeps the
                // keys chosen for the previous entry.
                when (it.badgeType) {
                    1 -> {
                        currentLevelKey = SPConstants.SP_USER_OPEN_CLASS_IDENTITY_BADGE_LV
                        showTipsKey = "HaveShowReceiveBadgeUpgradeGiftTips"
                    }
                    2 -> {
                        currentLevelKey = SPConstants.SP_USER_OPEN_CLASS_LEARNING_BADGE_LV
                        showTipsKey = "sp_user_open_class_show_learning_badge_tips"
                    }
                    3 -> {
                        currentLevelKey = SPConstants.SP_USER_OPEN_CLASS_CLOCK_IN_BADGE_LV
                        showTipsKey = "sp_user_open_class_show_clock_in_badge_tips"
                    }
                    4 -> {
                        currentLevelKey = SPConstants.SP_USER_OPEN_CLASS_NOTES_BADGE_LV
                        showTipsKey = "sp_user_open_class_show_notes_badge_tips"
                    }
                }
                val currentLevel = PreferencesHelper.getInstance().getInt(currentLevelKey, 0)
                // A changed level is stored; only a higher one sets isUpgrade.
                if (it.badgeLevel != currentLevel) {
                    if (it.badgeLevel > currentLevel) isUpgrade = true
                    PreferencesHelper.getInstance().putInt(currentLevelKey, it.badgeLevel)
                }
                val showTips = PreferencesHelper.getInstance().getBoolean(showTipsKey, false)
                if (it.bageStatus == 2 && (isUpgrade || !showTips)) {
                    findViewById<IjkPlayerView>(R.id.player_layout)?.pausePlayback()
                    enqueueDialog(BadgeUpgradeDialog.newInstance(it.badgeType), DialogInterface.OnDismissListener {
                        // Playback resumes only after the last queued dialog is dismissed and a
                        // lesson is selected. The 1 s delay lets the top activity settle; if
                        // another activity is on top, isDetailReady is set instead of resuming.
                        if (mDialogQueue.isEmpty() && mPresenter.currentHour != null) {
                            Handler().postDelayed({
                                val topActivity = ActivityManager.getInstance().topActivity
                                if (topActivity != this@VideoDetailActivity) {
                                    isDetailReady = true
                                } else {
                                    findViewById<IjkPlayerView>(R.id.player_layout)?.resume()
                                }
                            }, 1000)
                        }
                    })
                }
            }
        }
    }
    override fun showCoursePurchase() {
        // A successful save of the last play info is only logged.
        AppLogger.info("TAG", "saveLastPlayInfoSuccess")
    }
    override fun showToast(serviceUrl: String) {
        // The service URL opens in the in-app web page with cookies synced.
        Router.getInstance().build(this, "nativejump/web").withString("url", serviceUrl)
                .withBoolean("isSyncCookie", true)
                .navigate()
    }
    override fun onRefreshComplete() {
        val groupsSelected = mPresenter?.groupsSelected ?: return
        // Groups are shown only when some exist and the course is not purchased; otherwise the
        // section is hidden.
        if (groupsSelected.isNotEmpty() && !mPresenter.isPurchased) {
            findViewById<Group>(R.id.detail_group_layout_ids).visible()

            mPresenter?.courseDetail?.let {
                it.groupInfo?.let { groupInfo ->
                    findViewById<TextView>(R.id.tv_detail_group_title).setTextOrEmpty((groupInfo.joinGroupNum).toString() + " 人正在拼团，可直接加入")
                }
            }

            refreshGroupList()

            // The view-all link is added only when there are more groups than shown; its dialog is
            // created on the first tap and reused.
            if (groupsSelected.size > takeNumber) {
                findViewById<TextView>(R.id.tv_more_group).setTextOrEmpty("查看全部")
                findViewById<TextView>(R.id.tv_more_group).setOnClickListener {
                    if (spellGroupDialog == null) {
                        spellGroupDialog = SpellGroupListDialog.newInstance()
                        spellGroupDialog?.setPresenter(mPresenter)
                    }

                    if (spellGroupDialog != null && !spellGroupDialog!!.isAdded) {
                        spellGroupDialog?.show(supportFragmentManager, "spellGroupListDialog")
                    }
                }
            }
        } else {
            findViewById<Group>(R.id.detail_group_layout_ids).gone()
        }
    }
    /**
     * 刷新拼团列表
     */
    private fun refreshGroupList() {
        // Old rows are removed and their timers cancelled before new rows are added, so no timer
        // writes to a discarded row.
        findViewById<LinearLayout>(R.id.ll_group_list_container).removeAllViews()
        if (floatingViews.isNotEmpty()) {
            floatingViews.forEach {
                it.cancel()
            }
            floatingViews.clear()
        }

        // At most two groups are shown; each timer ticks every 100 ms from remainingTime seconds,
        // and a time of zero or less shows a zero clock.
        mPresenter.groupsSelected.take(takeNumber).forEach { it ->
            val view: View = LayoutInflater.from(this).inflate(R.layout.item_course_group, null)
            view.findViewById<CircleImageView>(R.id.civ_group_head_avatar).loadCircle(it.avatar)
            view.findViewById<TextView>(R.id.tv_group_head_name).setTextOrEmpty(it.username)
            view.findViewById<TextView>(R.id.tv_group_success_number_of_need).setTextOrEmpty("还差${it.remainingPerson}人成团")

            if (it.remainingTime > 0) {
                val countDownTimer = GroupCountDownTimer(view, it, it.remainingTime * 1000, 100)
                countDownTimer.start()
                floatingViews.add(countDownTimer)
            } else {
                view.findViewById<TextView>(R.id.tv_group_success_count_down_time).setTextOrEmpty("剩余时间 00:00:00.0")
            }

            view.findViewById<TextView>(R.id.tv_join_group).setOnClickListener(GroupJoinClickListener(it, this))
            findViewById<LinearLayout>(R.id.ll_group_list_container).addView(view)
        }
    }

    /**
     * Lookup cache for findCachedViewById, created on first use.
     */
    private var viewCache: HashMap<Int, View?>? = null
    override fun showOrderGroup(group: OrderGroupInfo?) {
        if (group == null) {
            return
        }
        // Status 3 shows the group-failed dialog; any other status opens the group order detail.
        if (group.groupStatus == 3) {
            FragmentUtils.showDialogSafely(this, GroupFailedDialog.newInstance(), "GroupFailedDialog")
        } else {
            GroupOrderDetailActivity.start(this, group.groupRecordId)
        }
    }
    override fun setHintTextRes(resId: Int) {
        // The group record id arrives here and starts a group order.
        openOrderConfirm(OCOrderType.ORDER_GROUP, resId)
    }
    override fun showRecommendCourses() {
        // The recommended courses arrived: the rows bind again, so the intro shows them.
        chapterAdapter?.clear()
    }
    override fun showClockInEnable(clockInIsEnable: HourClockInIsEnable) {
        if (clockInIsEnable.possible) {
            val tip = SpanBuilder
                    .start("本课时学习 ")
                    .append("5")
                    .span()
                    .append(" 分钟，可打卡获得奖励")
                    .build()
            // The tip is shown 2.5 s later so it appears after the player has started.
            val view = findCachedViewById(R.id.player_layout) as IjkPlayerView?
            view?.postDelayed({ (findCachedViewById(R.id.player_layout) as IjkPlayerView?)?.showBottomTips(tip, null) }, 2500)
            disposable?.dispose()
            // Checks the played time every second; after five minutes the clock-in tip is offered
            disposable = Observable.interval(1, TimeUnit.SECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        val playerView = findCachedViewById(R.id.player_layout) as IjkPlayerView?
                        val playDuration = playerView?.playbackTimestamps ?: 0L
                        AppLogger.debug("playTimes", playDuration.toString())
                        // 5 * 60 * 1000 = 300000 ms; on reaching it the check stops and the tip
                        // offers clock-in for the current hour.
                        if (playDuration >= 5 * 60 * 1000) {
                            disposable?.dispose()
                            val tips = SpanBuilder
                                    .start("本课时已学 ")
                                    .append("5")
                                    .span()
                                    .append(" 分钟，可以打卡啦")
                                    .build()
                            (findCachedViewById(R.id.player_layout) as IjkPlayerView?)?.showBottomTips(tips, View.OnClickListener {
                                presenter?.currentHour?.let {
                                    presenter?.clockIn(it.courseHourId)
                                }
                            })
                        }
                    }, {})
        }
    }
    override fun showClockInResult(clockInResult: UserClockInResult) {
        // The clock-in count from the result is shown in the player's bottom tip.
        val built = SpanBuilder.start(" ").image(R.drawable.video_goodjob)
                .append(" 打卡成功！累积打卡 ").append(clockInResult.count.toString()).span().color(ContextCompat.getColor(this, R.color.color_ffb216)).append(" 次").build()
        (findCachedViewById(R.id.player_layout) as IjkPlayerView?)?.showBottomTips(built, null)
    }
    override fun showLearningEnough(data: LearningIsEnough) {
        if (data.isEnough) {
            val help = SpanBuilder.start(" ").image(R.drawable.studycoin_me)
                    .append(" 今日学习满").append(" " + data.duration + " ").span()
                    .color(ContextCompat.getColor(this, R.color.color_ffb216))
                    .append("分钟，可去我的公开课兑换学习币").build()
            (findCachedViewById(R.id.player_layout) as IjkPlayerView?)?.showBottomTips(help, null)
            // The server time is saved only when the tip is shown, which limits it to one day
            // through the isSameDay checks.
            PreferencesHelper.getInstance().putLong("sp_open_class_play_incentive_tips_", DxySdkManager.getInstance().serverTimeMillis)
        }
    }
    override fun onCompleted2(task: DownloadTask?) {
    }
    override fun onPlayServiceReady(service: AudioPlayService) {
    }
    fun findCachedViewById(id: Int): View? {
        // Views are cached for the life of the activity; a null result is stored but looked up
        // again on the next call.
        var cache = viewCache
        if (cache == null) {
            cache = HashMap()
            this.viewCache = cache
        }
        val cachedView = cache[id]
        return if (cachedView != null) {
            cachedView
        } else {
            val view = findViewById<View>(id)
            cache[id] = view
            view
        }
    }
    override fun useBaseLayout(): Boolean = true
}
