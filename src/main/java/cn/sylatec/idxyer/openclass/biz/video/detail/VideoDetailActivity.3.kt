package cn.sylatec.idxyer.openclass.biz.video.detail

import android.support.design.widget.AppBarLayout
import android.view.View
import android.view.ViewGroup
import config.AppIconConfig
import account.UserManager
import analytics.AnalyticsTracker
import cn.sylatec.core.base.data.db.PreferencesHelper
import cn.sylatec.idxyer.openclass.biz.audio.BaseAudioActivity
import cn.sylatec.idxyer.openclass.biz.dialog.CourseCommentDialog
import cn.sylatec.idxyer.openclass.biz.mine.cache.play.LocalCacheServer
import cn.sylatec.idxyer.openclass.biz.video.study.VideoStudyActivity
import cn.sylatec.idxyer.openclass.biz.widget.VideoThumbView
import cn.sylatec.idxyer.openclass.data.model.VideoClassModel
import cn.sylatec.idxyer.openclass.receiver.NetworkReceiver
import cn.sylatec.library.video.media.BaseOption
import cn.sylatec.library.video.media.IjkPlayerView
import cn.sylatec.library.video.media.PlayerController
import cn.sylatec.sso.v2.activity.SSOLoginActivity
import app.download2.DownloadNotificationListener
import app.util.gone
import app.util.visible
import kotlinx.android.synthetic.main.activity_video_detail.*
import sdk.DxySdkManager
import server.LocalVideoServer
import toast.SSOToast
import notes.view.ChapterTreeAdapter
import app.util2.DensityUtils
import app.util2.NetworkUtils
import app.util2.TimeFormatter
import java.io.File

class VideoDetailActivity : BaseAudioActivity<VideoDetailPresenter>(),
        AppBarLayout.OnOffsetChangedListener, View.OnClickListener,
    DownloadNotificationListener.CompletedListener,
        CourseCommentDialog.OnCommentListener, CommentCallback, CourseDetailView {

    private var verticalOffset = 0
    private var chapterAdapter: CourseCatalogAdapter? = null
    private var currentIndex = 0
    private var localCacheServer: LocalCacheServer? = null
    private var networkReceiver: NetworkReceiver? = null
    private var spellGroupListDialog: SpellGroupListDialog? = null
    private var playerController: PlayerController? = null

    private var chapterAdapter2: ChapterTreeAdapter? = null

    private var playerHelper: BaseOption = BaseOption()

    companion object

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

        // Class type 1 hides the exit-trial button. The end-panel exit button is left as is.
        presenter?.takeIf { it.getClassType() == 1 }?.also {
            tv_exit_trial_seeding?.gone()
        }

        // player keeps a 16:9 ratio at full screen width
        val ratio = 9f / 16f
        // A 1080 px wide screen gives a height of 607.5, which is truncated to 607.
        val w = DensityUtils.getScreenWidth(this@VideoDetailActivity)
        val h = w * ratio
        player_layout.layoutParams.apply {
            width = ViewGroup.LayoutParams.MATCH_PARENT
            height = h.toInt()
            player_layout.layoutParams = this
        }
        // The offset listener feeds verticalOffset as the app bar collapses.
        app_layout.addOnOffsetChangedListener(this)
        player_layout.setPortraitTopBar(cl_video_player_top_bar)
        // only passed to the player while the hour notes tips are still to be shown
        val clickScreenHourNotesAction: (() -> Unit)? = if (PreferencesHelper.getInstance()
                .getBoolean("sp_show_hour_notes_tips", true)) {
            { PreferencesHelper.getInstance().putBoolean("sp_show_hour_notes_tips", false) }
        } else null
        // The listeners are chained on a new BaseOption, which replaces the default field value
        // before it is handed to the player in setHelper.
        playerHelper = BaseOption().setNoteListener({ filePath, progress, isHorizontal, isScreenShot, pW, notes ->
            presenter?.also { p ->
                val currentHour = presenter?.getCurrentHour()
                if (currentHour != null) {
                    // The progress is divided by 1000 before uploading, so 83750 becomes 83. The
                    // note is dropped entirely when no current hour is set.
                    uploadNotesImage(filePath, (progress / 1000).toInt(), isHorizontal, isScreenShot, pW, notes)
                    AnalyticsTracker.track("app_e_openclass_click_notes", "app_p_openclass_detail")
                            .putAll(mapOf(
                                    "classid" to p.getCourseId(),
                                    "videoid" to currentHour.courseHourId))
                            .send()
                }
            }
        }, clickScreenHourNotesAction)
                .setFavoriteClickListener(View.OnClickListener {
                    if (UserManager.getInstance().isLogin) {
                        SSOLoginActivity.start(this@VideoDetailActivity)
                    } else {
                        presenter?.toggleFavorite()
                    }
                })
                .setDownloadClickListener(View.OnClickListener {
                    // Download marks the current hour as the playing hour. Nothing happens when no
                    // hour is set.
                    presenter?.getCurrentHour()?.run {
                        setPlayingHour(this.courseHourId)
                    }
                })

        // The share button is wired only for class type 2. For other types the helper keeps no
        // share listener.
        if (presenter.getClassType() == 2) {
            playerHelper.setShareClickListener(View.OnClickListener {
                showCourseContent()
                presenter?.also { p ->
                    val currentHour = presenter?.getCurrentHour()
                    if (currentHour != null) {
                        AnalyticsTracker.track("app_e_click_content", "app_p_openclass_detail")
                                .putAll(mapOf(
                                        "classid" to p.getCourseId(),
                                        "videoid" to currentHour.courseHourId))
                                .send()
                    }
                }
            })
        }

        // The helper must be fully configured before it is set on the player. Listeners added to
        // playerHelper after this call would depend on the player reading the same instance.
        player_layout.setHelper(playerHelper)
        player_layout.setListener(object : IjkPlayerView.PlayerListener {
            private var lastStopTime: Long = 0

            // A fresh map is built on each call so that per-event extras added by callers never
            // leak into other events. Pilot and videoId are included only when a current hour
            // exists.
            private fun defaultArgs(): MutableMap<String, Any> =
                mutableMapOf<String, Any>().apply {
                    put("classId", presenter.getCourseId())
                    put("classType", presenter.getClassType())
                    put("isOffline", presenter.isOffline())
                    presenter.getCurrentHour()?.run {
                        put("pilot", hourType == 1)
                        put("videoId", courseHourId)
                    }
                    put("buttonLocation", presenter.getButtonLocation())
                }

            // plays the next hour from the local cache when it was downloaded
            private fun playNextHour() {
                presenter?.also { p ->
                    val nextHour = p.getNextHour()
                    // The cache map is keyed by course hour id. A null next hour gives a null key,
                    // so the lookup misses and loading falls through to loadHourVideo.
                    val model: VideoClassModel? = p.getCachedVideos()[nextHour?.courseHourId]
                    // A cached entry alone is not enough. The downloaded file must still exist on
                    // disk, otherwise the hour is loaded remotely as if it had never been cached.
                    if (model != null && File(model.downloadPath).exists()) {
                        // The cached file is played through the local video server URL rather than
                        // the raw file path.
                        val url = LocalVideoServer.getInstance().getPlayUrl(model.downloadPath, model.downloadId)
                        p.playVideo(url, nextHour)
                    } else {
                        p.loadHourVideo(nextHour)
                    }
                }
            }

            override fun onStartPlay() {
                playService?.hideControlView()
                // The guide overlay is shown on the first play start only. The flag is cleared
                // right after it is shown.
                if (PreferencesHelper.getInstance().getBoolean("PlayGuideIsFirstShow", true)) {
                    player_layout.guideBg.visible()
                    PreferencesHelper.getInstance().putBoolean("PlayGuideIsFirstShow", false)
                }

                // Excluded hours are added only once, while the type 2 hour list is still empty.
                // This must run before getNextHour below so the next-hour tip sees the filled
                // list.
                if (presenter.getClassType() == 2 && presenter.getHourList2().isEmpty()) {
                    presenter.addExcludedHours()
                }
                val nextHour = presenter.getNextHour()
                // The tips are enabled from whether a next hour exists. The title and click
                // handler are set only when enabled, and they are refreshed on every play start.
                player_layout.setPlayTipsEnable(nextHour != null)
                if (player_layout.playTipsEnable) {
                    player_layout.run {
                        tvNextTitle.text = nextHour?.name
                        nextTipsView.setOnClickListener(View.OnClickListener { playNextHour() })
                    }
                }

                AnalyticsTracker.track("click_start", "app_p_openclass_detail")
                        .putAll(defaultArgs()).send()
            }

            override fun onOttClick(currentTime: Int, type: Int) {
                if (type != 0) {
                    val args = defaultArgs().apply {
                        put("currentTime", currentTime)
                    }
                    AnalyticsTracker.track("click_ott", "app_p_openclass_detail")
                            .putAll(args).send()
                }
            }

            override fun onReplay(currentTime: Int) {
                playService?.hideControlView()
                val args = defaultArgs().apply { put("currentTime", currentTime) }
                AnalyticsTracker.track("click_restart", "app_p_openclass_detail")
                        .putAll(args).send()
            }

            override fun onPausePlay(currentTime: Int, duration: Int) {
                val args = defaultArgs().apply {
                    put("currentTime", currentTime)
                    put("duration", duration)
                }
                AnalyticsTracker.track("click_pause", "app_p_openclass_detail")
                        .putAll(args).send()
                player_layout?.also {
                    // The pause position is kept for onEndClick, which falls back to it when the
                    // live position reads 0.
                    lastStopTime = it.curPosition.toLong()
                }
            }

            override fun onPlayComplete(isFromPause: Boolean) {
                // With a next hour, the next-hour tips stay enabled. It only advances
                // automatically when completion came from a pause. Without a next hour, the end
                // panel and replay button are shown, except for class type 1.
                if (presenter.getNextHour() != null) {
                    player_layout.setPlayTipsEnable(true)
                    if (isFromPause) {
                        playNextHour()
                    }
                } else {
                    player_layout.setPlayTipsEnable(false)
                    // A null presenter also takes this branch, so the end panel is shown even
                    // without a presenter.
                    if (presenter == null || presenter.getClassType() != 1) {
                        player_layout.reset()
                        player_layout.showController()
                        player_layout.onBackPressed()
                        tv_video_stop_replay.visible()
                        cl_video_player_end_pannel.visible()
                    }
                }

            }

            override fun onEndClick(isCloseDot: Boolean, duration: Int) {
                val args = defaultArgs().apply {
                    put("isCloseDot", isCloseDot)
                    put("duration", duration)
                }
                AnalyticsTracker.track("click_end", "app_p_openclass_detail")
                        .putAll(args).send()

                presenter?.also {
                    if (it.getClassType() == 1) {
                        // falls back to the position saved on pause when the player reports none
                        (player_layout?.curPosition?.toLong()?.takeIf { position ->
                            position != 0L
                        } ?: lastStopTime).run {
                            // The player position is in milliseconds and the presenter receives
                            // seconds, so a saved position of 125400 ms is stored as 125.
                            it.setLastPosition(this / 1000)
                        }
                    }
                }
            }

            override fun onSwitchRate(position: Int, doubleSpeed: Float) {
                val args = defaultArgs().apply {
                    put("currentTime", position)
                    put("rate", doubleSpeed)
                }
                AnalyticsTracker.track("click_switch_rate", "app_p_openclass_detail")
                        .putAll(args).send()
            }

            override fun onFullScreenChanged(isFull: Boolean) {
                setFullScreen(isFull)
                if (isFull) { //全屏
                    presenter?.also { p ->
                        presenter?.getCurrentHour()?.also { h ->
                            AnalyticsTracker.track("app_e_click_full_screen", "app_p_openclass_detail")
                                    .putAll(mapOf(
                                            "classid" to p.getCourseId(),
                                            "videoid" to h.courseHourId))
                                    .send()
                        }
                    }
                } else {
                    // The learning-enough tips load at most once per day. The last shown time is
                    // compared with the server clock rather than the device clock. A stored 0
                    // means they were never shown.
                    val lastShowLearningEnoughTipsTime = PreferencesHelper.getInstance().getLong(
                            "sp_open_class_play_incentive_tips_", 0L)
                    if (!TimeFormatter.isSameDay(lastShowLearningEnoughTipsTime, DxySdkManager.getInstance().serverTimeMillis)) {
                        presenter?.loadLearningEnough()
                    }
                    // The badge list is reloaded on every exit from full screen, independent of
                    // the daily check above.
                    presenter?.loadBadgeList()
                }
            }

            override fun onSpeedClick() {
                presenter?.also { p ->
                    presenter?.getCurrentHour()?.also { h ->
                        AnalyticsTracker.track("app_e_click_speed", "app_p_openclass_detail")
                                .putAll(mapOf(
                                        "classid" to p.getCourseId(),
                                        "videoid" to h.courseHourId))
                                .send()
                    }
                }
            }

            override fun onLockClick(isLock: Boolean) {
                presenter?.also { p ->
                    presenter?.getCurrentHour()?.also { h ->
                        AnalyticsTracker.track("app_e_click_lock", "app_p_openclass_detail")
                                .putAll(mapOf(
                                        "classid" to p.getCourseId(),
                                        "videoid" to h.courseHourId))
                                .send()
                    }
                }
            }

            override fun onFastForward() {
                // The player position is converted to seconds to compare it with the hour
                // duration. The message appears only when there is no next hour and the position
                // equals the duration exactly. In every case the fast-forward event is still
                // tracked afterwards.
                if (presenter.getNextHour() == null && player_layout?.curPosition?.div(1000) == presenter.getCurrentHour()?.duration) {
                    SSOToast.show("已经是最后一节课")
                }
                presenter?.also { p ->
                    presenter?.getCurrentHour()?.also { h ->
                        AnalyticsTracker.track("app_e_click_fast_forward", "app_p_openclass_detail")
                                .putAll(mapOf(
                                        "classid" to p.getCourseId(),
                                        "videoid" to h.courseHourId))
                                .send()
                    }
                }
            }

            override fun onFastBackward() {
                presenter?.also { p ->
                    presenter?.getCurrentHour()?.also { h ->
                        AnalyticsTracker.track("app_e_click_fast_backward", "app_p_openclass_detail")
                                .putAll(mapOf(
                                        "classid" to p.getCourseId(),
                                        "videoid" to h.courseHourId))
                                .send()
                    }
                }
            }

            override fun onBackClick() {
                presenter?.also { p ->
                    presenter?.getCurrentHour()?.also { h ->
                        AnalyticsTracker.track("app_e_click_back", "app_p_openclass_detail")
                                .putAll(mapOf(
                                        "classid" to p.getCourseId(),
                                        "videoid" to h.courseHourId))
                                .send()
                    }
                }
            }

            override fun onPlayTime(start: Long, end: Long) {
                presenter?.also { p ->
                    presenter?.getCurrentHour()?.also { h ->
                        AnalyticsTracker.track("play_time", "")
                                .putAll(mapOf(
                                        "classid" to p.getCourseId(),
                                        "videoid" to h.courseHourId,
                                        "classtype" to p.getClassType(),
                                        "videobegin" to start,
                                        "videoend" to end)).send()
                    }
                }
            }

            override fun onPlayerEvent(tag: Int) {
                if (tag == 334) {
                    // Tag 334 dismisses the player dialog only while the dialog queue has entries.
                    if (!mDialogQueue.isEmpty()) {
                        player_layout?.let {
                            it.dismissDialog()
                        }
                    }
                }
            }
        })

        thumb_layout?.setOnPlayListener(object : VideoThumbView.PlayListener {
            override fun onPlay() {
                // Purchased type 2 courses open the study screen instead of playing here. Other
                // courses play inline.
                if (presenter.getClassType() == 2 && presenter.isPurchased()) {
                    if (UserManager.getInstance().isLogin) {
                        SSOLoginActivity.start(this@VideoDetailActivity)
                    } else {
                        VideoStudyActivity.start(this@VideoDetailActivity, presenter.getCourseId(),
                                null, "detail", false)
                    }
                } else {
                    // 2 is the wifi network type
                    if (NetworkUtils.getNetworkType(this@VideoDetailActivity)
                            != 2 && AppIconConfig.getInstance().mobileNetworkTips) {
                        thumb_layout.dialog()
                    } else {
                        presenter.setPlayInfo("video")
                        startPlay()
                    }
                }
            }

            override fun onConfirmPlay() {
                presenter.setPlayInfo("video")
                startPlay()
            }
        })

        // The current hour starts at 1 before any hour data exists. Course detail and groups load
        // in parallel with it.
        presenter?.run {
            loadCourseDetail()
            setCurrentHour(1)
            loadCourseGroups()
            val lastShowLearningEnoughTipsTime = PreferencesHelper.getInstance().getLong(
                    "sp_open_class_play_incentive_tips_", 0L)
            // This is the same once-per-day check as on leaving full screen, run once at setup.
            if (!TimeFormatter.isSameDay(lastShowLearningEnoughTipsTime, DxySdkManager.getInstance().serverTimeMillis)) {
                loadLearningEnough()
            }
        }
    }

}
