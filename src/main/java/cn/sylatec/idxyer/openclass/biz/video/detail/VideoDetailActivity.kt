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
import cn.sylatec.idxyer.openclass.receiver.NetworkReceiver
import cn.sylatec.library.video.media.IjkPlayerHelper
import cn.sylatec.library.video.media.VideoPlayer
import cn.sylatec.sso.v2.activity.SSOLoginActivity
import sso.legacy.LegacyValue
import kotlinx.android.synthetic.main.activity_video_detail.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import res.R
import task.Cancelable

class VideoDetailActivity : BaseAudioActivity<VideoDetailPresenter>(), CourseDetailView, DownloadNotificationListener.CompletedListener, CourseCommentDialog.CommentCallback, CommentCallback, View.OnClickListener, AppBarLayout.OnOffsetChangedListener {

    private var sourceText: String? = null
    private var countDownTimer: CountDownTimer? = null
    private var cancelable: Cancelable? = null
    private var seconds: Int = 0
    private var days: Int = 0
    private var currentPosition: Int = 0
    private var downloadStatus: Int = 0
    private var hasShownBadgeTips: Boolean = false
    private var isDetailReady: Boolean = false
    private var courseInfoAdapter: CourseInfoAdapter? = null
    private var pageIndex: Int = 0
    private var isTabScrolling: Boolean = false
    private var localCacheServer: LocalCacheServer? = null
    private var networkReceiver: NetworkReceiver? = null
    private var commentDialog: CourseCommentDialog? = null
    private var spellGroupDialog: SpellGroupListDialog? = null
    /**
     * 弹框课程目录
     */
    private var chapterPopup: VideoPlayer? = null
    private var chapterTreeAdapter: ChapterTreeAdapter? = null
    private var headerView: View? = null
    private var notesPopup: VideoPlayer? = null
    private var loadingDialog: LoadMoreWrapper? = null
    private var downloadDialog: VideoDetailDownloadDialog? = null
    private var downloadDialog2: DownloadOptionDialog? = null
    private var loadingAnimation: AnimationDrawable? = null
    private var appBarOffset: Int = 0
    private val tabTitles = arrayOf("课程介绍", "课程目录", "评价", "常见问题")
    private var playerHelper = IjkPlayerHelper()
    private var downloadHelper = VideoDownloadHelper()
    private val countDownTimers = ArrayList<CountDownTimer2>()

    private var hourClickListener = object : ChapterTreeAdapter.OnHourClickListener {
        override fun onHourClick(hour: Hour, position: Int) {
            if (hour.isPublished) {
                chapterPopup?.dismiss()
                // Only hours of type 1 are played here as audio. Any other type stops and resets
                // the video player and shows the end panel with just the favourite action.
                if (hour.hourType != 1) {
                    player_layout?.pause()
                    player_layout?.reset()
                    player_layout?.hideControls()
                    cl_video_player_end_pannel.visible()
                    tv_video_stop_fav.visible()
                    tv_video_stop_replay.gone()
                    tv_end_pannel_exit_trial_seeding.gone()
                    iv_end_pannel_share.gone()
                } else {
                    presenter?.playAudioHour(hour)
                    presenter?.updateHourPosition(position)
                }
            } else {
                // Unpublished hours keep the chapter popup open and only show a tip.
                player_layout?.showTip("努力上线中，先学别的吧～", null)
            }
        }
    }

    private val noteClickListener = object : NotesAdapter.OnNoteClickListener {
        override fun onNoteClick(seconds: Int) {
            player_layout?.let {
                // The player is started before seeking, so a note jump from a paused state begins
                // playback at the note's second.
                if (!it.isPlaying()) {
                    it.start()
                }
                it.seekTo(seconds)
            }
            notesPopup?.dismiss()
        }
    }

    private val tabSelectedListener = object : TabLayout.OnTabSelectedListener {
        override fun onTabSelected(tab: TabLayout.Tab?) {
            val position = tab?.position ?: 0
            val itemCount = rv_course_info.adapter?.itemCount ?: 0
            val manager = rv_course_info.layoutManager as LinearLayoutManager
            val firstPosition = manager.findFirstVisibleItemPosition()
            val lastPosition = manager.findLastVisibleItemPosition()
            // Tabs whose index is not below the adapter's item count are ignored entirely,
            // including the analytics event.
            if (position < itemCount) {
                // This is set before scrolling so that scroll callbacks can tell a tab-driven
                // scroll from a user drag.
                isTabScrolling = true
                // The last tab always scrolls to the final list item and the second-to-last tab to
                // the item before it, whatever the item count. Other tabs use their own index. For
                // example, with 4 tabs and 6 items, tab 3 goes to item 5 and tab 2 to item 4.
                val target = when (position) {
                    tab_detail.tabCount - 1 -> itemCount - 1
                    tab_detail.tabCount - 2 -> itemCount - 2
                    else -> position
                }
                // Targets above the first visible row are jumped to directly. Targets already on
                // screen are instead scrolled by their top offset, so that the row lands at the
                // top of the list.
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
                // Only the first tab expands the app bar. Every other tab collapses it, so the
                // list has the full height.
                if (position == 0) {
                    app_layout.setExpanded(true, true)
                } else {
                    app_layout.setExpanded(false, true)
                }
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
        // The presenter fields are filled from the launch intent before any view setup, so later
        // steps read these values. Missing int extras fall back to their defaults, and a missing
        // type defaults to 1.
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
            // The path extra gets a fixed suffix. When it is absent, posterUrl stays null and the
            // exposure event falls back to the default path.
            posterUrl = intent.getStringExtra("path")?.let { "${it},详情页" }
            clockInStatus = intent.getIntExtra("pos", 0)
            teacherName = intent.getStringExtra("keyword")
            groupName = intent.getStringExtra("acid")
            groupCode = intent.getStringExtra("location_h5")
            orderCode = intent.getStringExtra("type_h5")
            serviceUrl = intent.getStringExtra("pos_h5")
            courseTitle = intent.getStringExtra("tab_h5")
            isNoteLoaded = intent.getBooleanExtra("autoPlay", false)
            noteTotal = intent.getIntExtra("notesPoint", 0)
            courseIntro = intent.getStringExtra("rdna")
            listener = this@VideoDetailActivity
        }

        // The listener is registered before the content view exists.
        DownloadManager.getInstance().addListener(this)
        initData()
        StatusBarUtils.setTransparentStatusBar(this)
        StatusBarUtils.setLightStatusBar(this)
        setContentView(R.layout.activity_video_detail)
        EventBus.getDefault().register(this)
        // Screenshots and screen recording are blocked in non-debug builds.
        if (!AppConfig.DEBUG) {
            window?.addFlags(WindowManager.LayoutParams.FLAG_SECURE)
        }

        // The view setup has to follow setContentView, since the synthetic view references need
        // the inflated layout.
        setupViews()
        setupViews2()
        // This runs last, so it hides the detail content that the earlier setup just prepared
        // until loading finishes.
        initLoadingView()

        // 以下点击监听
        tv_bottom_commit.setOnClickListener {
            if (UserManager.getInstance().isNotLogin) {
                SSOLoginActivity.start(this)
            } else {
                commentDialog = CourseCommentDialog.newInstance()
                commentDialog?.apply {
                    setCallback(this@VideoDetailActivity)
                    // The isAdded check avoids showing the same dialog fragment twice.
                    if (!isAdded) show(this@VideoDetailActivity.supportFragmentManager, "commentDialog")
                }
                PageEvent.newBuilder("app_e_openclass_comment", "app_p_openclass_detail")
                        .setObjId(presenter.courseId.toString())
                        .setExt(mapOf(Pair("classType", presenter.courseType)))
                        .send()
            }
        }
        tv_bottom_service.setOnClickListener {
            // Unlike the comment button, the service click is tracked before the login check, so
            // logged-out taps are counted too.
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
        presenter?.postComment(content, quoteId)
    }

    /**
     * 详情loading
     */
    private fun initLoadingView() {
        cl_detail_view.gone()
        include_video_bottom_menu.gone()
        iv_video_bottom_menu_shadow.gone()
        detail_content_loading.visible()
        iv_openclass_loading.setImageResource(R.drawable.anim_dxy_loading)
        // The cast requires anim_dxy_loading to be an animation-list drawable.
        loadingAnimation = iv_openclass_loading.drawable as AnimationDrawable
        loadingAnimation?.start()
        presenter?.let {
            PageEvent.newBuilder("app_e_openclass_expose_path", "")
                    .setExt(mapOf("path" to (it.posterUrl ?: "详情页"),
                            "classType" to it.courseType,
                            "classid" to it.courseId))
                    .send()
        }
    }

    companion object

    /**
     * The sticky subscription also delivers an event posted before this activity registered.
     */
    @Subscribe(sticky = true)
    fun onEvent(legacyValue: LegacyValue?) {
        legacyValue?.apply {
            // Only a value of -1 reloads the course detail.
            if (legacyValue.value == -1) presenter?.loadCourseDetail()
            // The sticky event is removed whatever its value, so it is handled at most once.
            EventBus.getDefault().removeStickyEvent(this)
        }
    }

}
