/*
 * Handles the study screen's video player callbacks, turning each into a tracking event and, for
 * some, into work on the activity and its presenter. Six callbacks build their event parameters
 * from buildTrackParams and add their own keys, while the button-click handlers send just course
 * and hour ids. The one piece of state, lastPosition, is set on pause and used on exit when the
 * player reports position 0. Playback end either shows a once-a-day grade invitation and pauses,
 * or moves on to the next hour. Leaving full screen reloads incentive and badge data.
 */
package cn.sylatec.idxyer.openclass.biz.video.study

import analytics.PageEvent
import sdk.DxySdkManager
import app.util.gone
import app.util.visible
import app.util2.FragmentUtils
import app.util2.TimeFormatter
import cn.sylatec.core.base.data.db.PreferencesHelper
import cn.sylatec.idxyer.openclass.data.model.Hour
import cn.sylatec.library.video.media.IjkPlayerView
import kotlinx.android.synthetic.main.activity_video_study.*
import toast.SSOToast

class PlayerListener(private val activity: VideoStudyActivity) : IjkPlayerView.PlayerCallback() {

    /**
     * Player position saved at the last pause; onPlayExit falls back to it when the player reports
     * position 0.
     */
    private var lastPosition = 0L

    /**
     * Builds a fresh map on every call, so callers can add their own keys without affecting other
     * events. With no presenter the map is empty, and pilot and videoId appear only while a
     * current hour is set.
     */
    fun buildTrackParams(): MutableMap<String, Any?> {
        val params = mutableMapOf<String, Any?>()
        activity.mPresenter?.run {
            params["classId"] = courseId
            params["classType"] = courseType
            params["isOffline"] = isPurchased
            currentHour?.let {
                params["pilot"] = false
                params["videoId"] = it.courseHourId
            }
            params["buttonLocation"] = sourcePage
        }
        return params
    }

    fun playHour(hour: Hour) {
        activity.mPresenter?.playHour(hour)
    }

    fun showNextHourTips() {
        // Requires mPresenter to be a VideoStudyPresenter; the cast throws if it is null or of
        // another type.
        with(activity.mPresenter as VideoStudyPresenter) {
            // For course type 2 with an empty hourList3, the published hours are collected first,
            // so nextHour is read only after that call.
            if (courseType == 2 && hourList3.isEmpty()) {
                collectPublishedHours()
            }
            nextHour.let {
                // Tips are enabled exactly when a next hour exists; the title and click handler
                // are set only if the player then reports tips as enabled.
                activity.player_layout.setPlayTipsEnable(it != null)
                if (it != null && activity.player_layout.playTipsEnable) {
                    activity.player_layout.getTvNextTitle().text = it.name
                    activity.player_layout.getNextTipsView().setOnClickListener(HourClickListener(it, this@PlayerListener))
                }
            }
        }
    }

    fun showPlayGuide() {
        // The guide background is shown only the first time, because the flag is stored as false
        // right after.
        if (PreferencesHelper.getInstance().getBoolean("PlayGuideIsFirstShow", true)) {
            activity.player_layout.getGuideBg().visible()
            PreferencesHelper.getInstance().putBoolean("PlayGuideIsFirstShow", false)
        }
    }

    override fun onPlayStart() {
        // Pauses any audio service playback so that audio and video do not play at the same time.
        activity.audioService()?.pause()
        showPlayGuide()
        showNextHourTips()

        PageEvent.newBuilder("click_start", "app_p_openclass_learn")
                .setExt(buildTrackParams())
                .send()
    }

    override fun onPlayProgress(currentTime: Int, duration: Int) {
        // Progress reported with a zero duration sends no event.
        if (duration != 0) {
            val params = buildTrackParams().apply {
                this["currentTime"] = currentTime
            }
            PageEvent.newBuilder("click_ott", "app_p_openclass_learn")
                    .setExt(params)
                    .send()
        }
    }

    override fun onReplay(currentTime: Int) {
        activity.audioService()?.pause()
        // Restarting also pauses the audio service, as onPlayStart does.
        val params = buildTrackParams().apply {
            this["currentTime"] = currentTime
        }
        PageEvent.newBuilder("click_restart", "app_p_openclass_learn")
                .setExt(params)
                .send()
    }

    override fun onPlayPause(currentTime: Int, duration: Int) {
        val params = buildTrackParams().apply {
            this["currentTime"] = currentTime
            this["duration"] = duration
        }
        PageEvent.newBuilder("click_pause", "app_p_openclass_learn")
                .setExt(params)
                .send()
        // Keeps the position at pause so onPlayExit has a fallback when the player later reports
        // 0.
        activity.player_layout?.let {
            lastPosition = it.getCurPosition().toLong()
        }

        (activity.mPresenter as? VideoStudyPresenter)?.run {
            // Refreshes the course adapter at most once, with hasNotes as the flag, and only while
            // the course list has entries and the activity is not finishing.
            if (courseList.isNotEmpty() && !hasNotes && activity.isFinishing.not()) {
                activity.courseAdapter()?.refresh()
                activity.courseAdapter()?.notifyChanged()
                hasNotes = true
            }
        }
    }

    override fun onPlayEnded(isGrade: Boolean) {
        val presenter = activity.mPresenter as VideoStudyPresenter
        val sm = PreferencesHelper.getInstance()
        val sp_grade_timestamp = sm.getLong("sp_open_class_evaluation_grade_" + presenter.courseId, 0L)
        // The rating invitation is shown at most once a day per course
        if (TimeFormatter.isSameDay(sp_grade_timestamp, DxySdkManager.getInstance().serverTimeMillis).not()) {
            // The invitation needs courseGrade to exist, pass its condition and not be graded yet;
            // a null courseGrade fails both checks.
            if (presenter.courseGrade?.conditionPass == true && presenter.courseGrade?.isGraded == false) {
                // The timestamp is saved as soon as the invitation is decided, before any dialog
                // is shown.
                sm.putLong("sp_open_class_evaluation_grade_" + presenter.courseId, DxySdkManager.getInstance().serverTimeMillis)
                activity.setCurrentHour(activity.player_layout.currentState())
                // Full-screen playback uses its own dialog type and tag; each dialog is created
                // once, kept on the activity and reused.
                if (activity.player_layout.isFullScreen()) {
                    if (activity.fullScreenGradeDialog == null) {
                        activity.fullScreenGradeDialog = CourseGradeFullScreenDialog.newInstance()
                        activity.fullScreenGradeDialog!!.studyPresenter = presenter
                    }
                    // Shows the dialog only when it is not already added and no fragment holds the
                    // tag, so repeated end events do not stack copies.
                    if (activity.fullScreenGradeDialog!!.isAdded.not() && activity.supportFragmentManager.findFragmentByTag("CourseGradeFullScreenDialog") == null) {
                        FragmentUtils.showDialogSafely(activity, activity.fullScreenGradeDialog, "CourseGradeFullScreenDialog")
                    }
                    PageEvent.newBuilder("app_e_invite_score_fullscreen_playend", "app_p_openclass_learn")
                            .setExt(mapOf("classId" to presenter.courseId.toString(),
                                    "classType" to presenter.courseType.toString(),
                                    "videoId" to presenter.currentHour?.courseHourId.toString()))
                            .send()
                } else {
                    if (activity.gradeDialog == null) {
                        activity.gradeDialog = CourseGradeDialog.newInstance()
                        activity.gradeDialog!!.presenter = activity.mPresenter as VideoStudyPresenter
                    }
                    if (activity.gradeDialog!!.isAdded.not() && activity.supportFragmentManager.findFragmentByTag("CourseGradeDialog") == null) {
                        FragmentUtils.showDialogSafely(activity, activity.gradeDialog, "CourseGradeDialog")
                    }
                    PageEvent.newBuilder("app_e_invite_score_playend", "app_p_openclass_learn")
                            .setExt(mapOf("classId" to presenter.courseId.toString(),
                                    "classType" to presenter.courseType.toString(),
                                    "videoId" to presenter.currentHour?.courseHourId.toString()))
                            .send()
                }

                // Pausing, disabling tips and returning keeps the next hour from starting while
                // the invitation is up.
                with(activity.player_layout) {
                    pause()
                    setPlayTipsEnable(false)
                }
                return
            }
        }

        // Without an invitation, tips follow whether a next hour exists, and that hour plays
        // automatically only when isGrade is true.
        presenter.nextHour.let {
            activity.player_layout.setPlayTipsEnable(it != null)
            if (it != null && isGrade) {
                playHour(it)
            }
        }
    }

    override fun onPlayExit(isCloseDot: Boolean, progress: Int) {
        // Here duration carries the progress argument, not a player duration.
        val params = buildTrackParams().apply {
            this["isCloseDot"] = isCloseDot
            this["duration"] = progress
        }
        PageEvent.newBuilder("click_end", "app_p_openclass_learn")
                .setExt(params)
                .send()

        // Position comes from the player; a missing player or position 0 falls back to the
        // position saved at the last pause.
        var position = activity.player_layout?.run {
            curPosition.toLong()
        } ?: 0L
        if (position == 0L) {
            position = lastPosition
        }

        // The position is divided by 1000 before reporting, so 125400 reports 125; all four
        // activity timers are then cancelled.
        activity.mPresenter?.reportStudyTime(position / 1000)
        activity.menuTimer()?.cancel()
        activity.guideTimer()?.cancel()
        activity.tipsTimer()?.cancel()
        activity.autoHideTimer()?.cancel()
    }

    override fun onRateChanged(currentTime: Int, rate: Float) {
        val params = buildTrackParams().apply {
            this["currentTime"] = currentTime
            this["rate"] = rate
        }
        PageEvent.newBuilder("click_switch_rate", "app_p_openclass_learn")
                .setExt(params)
                .send()
    }

    override fun onFullScreenChanged(isFull: Boolean) {
        if (isFull) {
            // Entering full screen hides the bottom menu before the activity switches; the event
            // is sent only when presenter and current hour both exist.
            activity.include_bottom_menu.gone()
            activity.enterFullScreen()

            val presenter = activity.mPresenter as VideoStudyPresenter?
            val currentHour = presenter?.currentHour
            if (presenter != null && currentHour != null) {
                PageEvent.newBuilder("app_e_click_full_screen", "app_p_openclass_learn")
                        .setExt(
                                mapOf(
                                        "classid" to presenter.courseId,
                                        "videoid" to currentHour.courseHourId)
                        ).send()
            }
        } else {
            // Leaving full screen disposes the activity's disposable, cancels its four timers and
            // restores the bottom menu.
            activity.disposable?.dispose()
            activity.menuTimer()?.cancel()
            activity.guideTimer()?.cancel()
            activity.tipsTimer()?.cancel()
            activity.autoHideTimer()?.cancel()
            activity.include_bottom_menu.visible()

            // Learning-enough data loads only if the stored incentive-tips time is not the same
            // day as the server time, while the badge list loads on every exit from full screen.
            val lastTime = PreferencesHelper.getInstance().getLong("sp_open_class_play_incentive_tips_", 0)
            if (!TimeFormatter.isSameDay(lastTime, DxySdkManager.getInstance().serverTimeMillis)) {
                val presenter = activity.mPresenter as VideoStudyPresenter?
                presenter?.loadLearningEnough()
            }

            val presenter = activity.mPresenter as VideoStudyPresenter?
            presenter?.loadBadgeList()
        }
    }

    override fun onPlayerEvent(eventType: Int) {
        // Only event type 334 is acted on; every other event type is ignored.
        if (eventType == 334) {
            // Keep the player paused while dialogs are waiting to be shown
            if (activity.mDialogQueue.isNotEmpty()) {
                activity.player_layout?.pause()
            }
        }
    }

    override fun onSpeedClick() {
        // Like the lock, fast-backward and back handlers, this sends its event only when both
        // presenter and current hour exist.
        val presenter = activity.mPresenter as VideoStudyPresenter?
        val currentHour = presenter?.currentHour

        if (presenter != null && currentHour != null) {
            PageEvent.newBuilder("app_e_click_speed", "app_p_openclass_learn")
                    .setExt(
                            mapOf(
                                    "classid" to presenter.courseId,
                                    "videoid" to currentHour.courseHourId)
                    ).send()
        }
    }

    override fun onLockClick(isLock: Boolean) {
        val presenter = activity.mPresenter as VideoStudyPresenter?
        val currentHour = presenter?.currentHour

        if (presenter != null && currentHour != null) {
            PageEvent.newBuilder("app_e_click_lock", "app_p_openclass_learn")
                    .setExt(
                            mapOf(
                                    "classid" to presenter.courseId,
                                    "videoid" to currentHour.courseHourId)
                    ).send()
        }
    }

    override fun onFastForwardClick() {
        val presenter = activity.mPresenter as VideoStudyPresenter
        // The last-lesson toast needs no next hour and the position divided by 1000 to equal the
        // current hour's duration: 95400 gives 95, which matches a duration of 95.
        if (presenter.nextHour == null) {
            val play = activity.player_layout?.run {
                curPosition / 1000
            }

            if (play == presenter.currentHour?.duration) {
                SSOToast.show("已经是最后一节课")
            }
        }

        // The event is sent whenever a current hour exists, whether or not the toast was shown.
        val currentHour = presenter.currentHour
        if (currentHour != null) {
            PageEvent.newBuilder("app_e_click_fast_forward", "app_p_openclass_learn")
                    .setExt(
                            mapOf(
                                    "classid" to presenter.courseId,
                                    "videoid" to currentHour.courseHourId)
                    ).send()
        }
    }

    override fun onFastBackwardClick() {
        val presenter = activity.mPresenter as VideoStudyPresenter?
        val currentHour = presenter?.currentHour

        if (presenter != null && currentHour != null) {
            PageEvent.newBuilder("app_e_click_fast_backward", "app_p_openclass_learn")
                    .setExt(
                            mapOf(
                                    "classid" to presenter.courseId,
                                    "videoid" to currentHour.courseHourId)
                    ).send()
        }
    }

    override fun onBackClick() {
        val presenter = activity.mPresenter as VideoStudyPresenter?
        val currentHour = presenter?.currentHour

        if (presenter != null && currentHour != null) {
            PageEvent.newBuilder("app_e_click_back", "app_p_openclass_learn")
                    .setExt(
                            mapOf(
                                    "classid" to presenter.courseId,
                                    "videoid" to currentHour.courseHourId)
                    ).send()
        }
    }

    override fun onPlayTime(begin: Long, end: Long) {
        val presenter = activity.mPresenter as VideoStudyPresenter?
        val currentHour = presenter?.currentHour

        if (presenter != null && currentHour != null) {
            // Play time events carry the begin and end values and use sendNow with an empty page
            // name, while every other event here uses send.
            PageEvent.newBuilder("play_time", "")
                    .setExt(
                            mapOf(
                                    "classid" to presenter.courseId,
                                    "videoid" to currentHour.courseHourId,
                                    "classtype" to presenter.courseType,
                                    "videobegin" to begin,
                                    "videoend" to end)
                    ).sendNow()
        }
    }

    override fun onExpose(init: Boolean, isFull: Boolean) {
        // The expose-path event is sent only on the initial call, in full screen, and when the
        // activity's exposeInfo marks it exposed.
        if (init && isFull && activity.exposeInfo.exposed) {
            PageEvent.newBuilder("app_e_openclass_expose_path", "")
                    .setExt(
                            mapOf(
                                    "path" to "课程学习页-相关课程"
                            )
                    ).send()
        }
    }

}
