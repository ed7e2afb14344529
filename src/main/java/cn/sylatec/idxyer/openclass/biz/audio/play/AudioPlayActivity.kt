/*
 * Shows the player screen for an audio or literature course hour, mirroring the state of a
 * playback object obtained through detachView() and sending page analytics for user actions and
 * player callbacks. The screen starts with a loading animation; once onPlayServiceReady runs, the
 * activity registers itself as that object's callback and controller, loads course data through
 * its own presenter and swaps the loader for the player layout. From then on, data flows in two
 * directions: button clicks call into the playback object, while the controller methods play,
 * pause, seekTo and stop update the views. The mode value on the playback object's presenter
 * selects the branch throughout: 5 takes the audio path and any other value takes the literature
 * path, except in sharing, which tests for 7. Download state is kept in presenter.modelPurchased,
 * which is refreshed when course info is shown and set again by the download-completed listener.
 */
package cn.sylatec.idxyer.openclass.biz.audio.play

import analytics.PageEvent
import android.graphics.drawable.AnimationDrawable
import android.os.Bundle
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import app.message.api.MessageApi
import cn.sylatec.core.model.ShareInfoBean
import cn.sylatec.core.share.ShareDialog
import cn.sylatec.core.share.ShareHelper
import cn.sylatec.idxyer.openclass.biz.audio.BaseAudioActivity
import cn.sylatec.idxyer.openclass.biz.audio.clazz.AudioClassActivity
import cn.sylatec.idxyer.openclass.biz.audio.free.FreeAudioActivity
import cn.sylatec.idxyer.openclass.biz.audio.list.AudioListActivity
import cn.sylatec.idxyer.openclass.biz.audio.service.AudioPlayController
import cn.sylatec.idxyer.openclass.biz.audio.service.AudioPlayService
import cn.sylatec.idxyer.openclass.biz.audio.service.AudioServiceCallback
import cn.sylatec.idxyer.openclass.biz.literature.clazz.LiteratureClassActivity
import cn.sylatec.idxyer.openclass.biz.literature.free.FreeLiteratureActivity
import cn.sylatec.idxyer.openclass.biz.literature.list.LiteratureListActivity
import cn.sylatec.idxyer.openclass.data.model.AudioPlayBean
import cn.sylatec.idxyer.openclass.data.model.VideoClassModel
import cn.sylatec.library.share.Platform
import cn.sylatec.sso.v2.activity.SSOLoginActivity
import com.yanzhenjie.permission.Action
import app.util2.FragmentUtils
import app.util2.ToastUtils2
import config.UrlConfig
import downloader.DownloadTask
import app.download2.DownloadNotificationListener
import res.R
import app.util2.TimeFormatter
import account.UserManager
import app.util.gone
import app.util.loadRound
import app.util.setTopDrawable
import app.util.visible

/**
 * Acts as the view for AudioPlayPresenter, the receiver of playback callbacks, the controller that
 * the playback object drives and the listener for finished downloads, all at once.
 */
class AudioPlayActivity : BaseAudioActivity<AudioPlayPresenter>(), DownloadNotificationListener.CompletedListener, AudioPlayView, AudioServiceCallback, AudioPlayController {

    companion object {

    }

    /**
     * Created on first use in showSpeedDialogInternal and kept for later use, so the same dialog
     * instance is shown each time.
     */
    private var speedDialog: PlaySpeedDialog? = null
    /**
     * Maps the chosen speed to the label text; only 1.0, 1.2 and 1.5 are matched exactly, so any
     * other float leaves the label as it was.
     */
    private val speedListener = object : PlaySpeedDialog.SpeedClickListener {
        override fun onSpeedSelected(speed: Float) {
            if (speed == 1.0f) {
                findViewById<TextView>(R.id.audio_play_seed_tv).text = "正常倍速"
            } else if (speed == 1.2f) {
                findViewById<TextView>(R.id.audio_play_seed_tv).text = "1.2倍速"
            } else if (speed == 1.5f) {
                findViewById<TextView>(R.id.audio_play_seed_tv).text = "1.5倍速"
            }
        }
    }
    /**
     * True while the user's finger is on the seek bar; seekTo reads it so that progress pushed by
     * playback does not fight the drag.
     */
    private var seeking: Boolean = false
    /**
     * Progress value at which the elapsed-time label was last redrawn; showAudioInfo resets it to
     * 0 when a new item is shown.
     */
    private var lastProgress: Int = 0
    lateinit var messageApi: MessageApi
    /**
     * Set by showLoading and stopped in onPlayServiceReady once the player layout becomes visible.
     */
    private var loadingAnimation: AnimationDrawable? = null

    /**
     * The layout must be set before initViews, because every findViewById there depends on it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_audio_play_detail)
        initViews()
    }

    /**
     * Runs once the playback object is available: it wires callbacks, loads course data, syncs the
     * play button and seek position, then hides the loader.
     */
    override fun onPlayServiceReady(playService: AudioPlayService) {
        // Every step below is skipped if detachView() returns null, and in that case the loading
        // layout stays on screen.
        detachView()?.let {
            it.setServiceCallback(this@AudioPlayActivity)
            it.setController(this@AudioPlayActivity)
            // Mode 5 loads the audio hour list; any other mode loads literature.
            if (it.presenter?.mode == 5) {
                presenter.loadAudioHours(it.courseId)
            } else {
                presenter.loadLiterature(it.courseId)
            }
            updateSpeedText()
            val courseId = it.presenter?.videoCourse?.id
            val videoId = it.courseHourId
            val type = it.presenter?.mode
            // Purchase status and class data are requested only when both the course id and the
            // mode are known.
            if (courseId != null && type != null) {
                presenter.loadPurchaseStatus(courseId, type)
                presenter.loadVideoClass(courseId, videoId, type)

                // The icon shows whatever modelPurchased holds when this line runs; onCompleted2
                // flips it later when a matching download finishes.
                if (presenter.modelPurchased) {
                    setTopDrawable(findViewById(R.id.audio_play_download_tv), R.drawable.foot_downloaded)
                    findViewById<TextView>(R.id.audio_play_download_tv).text = "已下载"
                } else {

                    setTopDrawable(findViewById(R.id.audio_play_download_tv), R.drawable.foot_download)
                    findViewById<TextView>(R.id.audio_play_download_tv).text = "下载"
                }
            }
            // The inner `it` is the current AudioPlayBean and shadows the playback object inside
            // this block.
            it.currentAudio?.let {
                showAudioInfo(it)
            }
            // While paused, the stored position is pushed into the seek bar so that the bar
            // matches the point where playback stopped.
            if (it.isPlaying()) {
                play()
            } else {
                val currentTime = it.playPosition(false)
                detachView()?.seekTo(currentTime)
                pause()
            }
            // Swaps the loading layout for the player layout, which is the reverse of showLoading.
            visible(findViewById(R.id.audio_player_straint_layout))
            gone(findViewById(R.id.layout_audio_player_loading))
            loadingAnimation?.stop()
        }
    }

    /**
     * Hides the player layout, shows the loader and starts its frame animation; the `as` cast
     * throws ClassCastException if the drawable is not an AnimationDrawable.
     */
    override fun showLoading() {
        gone(findViewById(R.id.audio_player_straint_layout))
        visible(findViewById(R.id.layout_audio_player_loading))
        findViewById<ImageView>(R.id.iv_openclass_loading).setImageResource(R.drawable.anim_dxy_loading)
        loadingAnimation = findViewById<ImageView>(R.id.iv_openclass_loading).drawable as AnimationDrawable
        loadingAnimation?.start()
    }

    /**
     * Starts in the loading state and attaches every click and seek listener; each handler asks
     * detachView() for the playback object again when it runs.
     */
    private fun initViews() {
        showLoading()
        gone(toolbar)
        gone(viewLine)
        // The cover image and the list button route the same way: mode 5 opens the audio list and
        // any other mode opens the literature list.
        findViewById<ImageView>(R.id.course_play_head_riv).setOnClickListener {
            detachView()?.let {
                it.presenter?.let { servicePresenter ->
                    if (servicePresenter.mode == 5) {
                        openAudioList()
                    } else {
                        openLiteratureList()
                    }
                }
            }
        }
        findViewById<ImageView>(R.id.audio_play_hide_iv).setOnClickListener {
            onBackPressed()
        }
        // Sends the end event with the current position and duration before the playback object is
        // shut down, so the values come from the live session.
        findViewById<TextView>(R.id.audio_play_exit_tv).setOnClickListener {
            detachView()?.let {
                val durationTime = it.currentAudio?.duration ?: 0
                PageEvent.newBuilder("click_end", "app_p_openclass_detail_audioplay")
                        .setExt(mapOf(
                                "classId" to it.courseId,
                                "AudioId" to it.courseHourId,
                                "currentTime" to it.playPosition(true),
                                "duration" to durationTime,
                                "pilot" to !presenter.purchased,
                                "isOffline" to it.isAudioLoaded.toString(),
                                "classType" to it.presenter?.mode.toString()
                        ))
                        .send()
                // Shuts down first and then clears currentAudio, so that a later onResume or
                // onPlayServiceReady finds no item to show.
                it.shutdown()
                it.currentAudio = null
            }
            // Runs even when detachView() returns null, so the exit button always leaves the
            // screen.
            onBackPressed()
        }
        // Logs the speed in effect before the change, then opens the dialog whether or not the
        // playback object exists.
        findViewById<TextView>(R.id.audio_play_seed_tv).setOnClickListener {
            detachView()?.let {
                PageEvent.newBuilder("click_switch_rate", "app_p_openclass_detail_audioplay")
                        .setExt(mapOf(
                                "classId" to it.courseId,
                                "AudioId" to it.courseHourId,
                                "rate" to it.playbackSpeed.toString(),
                                "pilot" to !presenter.purchased,
                                "isOffline" to it.isAudioLoaded,
                                "classType" to it.presenter?.mode.toString()
                        ))
                        .send()
            }
            showSpeedDialogInternal()
        }
        findViewById<ImageView>(R.id.audio_play_last_iv).setOnClickListener {
            playPrevious()
        }
        findViewById<ImageView>(R.id.audio_play_status_iv).setOnClickListener {
            togglePlay()
        }
        findViewById<ImageView>(R.id.audio_play_next_iv).setOnClickListener {
            playNext()
        }
        findViewById<TextView>(R.id.audio_play_list_tv).setOnClickListener {
            detachView()?.let {
                it.presenter?.let { servicePresenter ->
                    if (servicePresenter.mode == 5) {
                        openAudioList()
                    } else {
                        openLiteratureList()
                    }
                }
            }
        }
        findViewById<TextView>(R.id.audio_play_file_tv).setOnClickListener {
            detachView()?.let {
                if (it.presenter?.mode == 5) {
                    AudioClassActivity.start(this@AudioPlayActivity, it.courseHourId, it.courseId)
                } else {
                    LiteratureClassActivity.start(this@AudioPlayActivity, it.courseHourId, it.courseId)
                }
            }
        }
        // Logs the tap, refuses unpurchased courses, and otherwise passes an Action to
        // onCompleted2 whose onAction decides between queueing a download and showing a status
        // toast.
        findViewById<TextView>(R.id.audio_play_download_tv).setOnClickListener {
            detachView()?.let {
                PageEvent.newBuilder("app_e_openclass_download", "app_p_openclass_detail_audioplay")
                        .setObjId(it.courseId.toString())
                        .setExt(mapOf("classType" to it.presenter?.mode.toString()))
                        .send()
            }
            // Returns early, so nothing is queued for a course that has not been purchased.
            if (!presenter.purchased) {
                ToastUtils2.showShort(this@AudioPlayActivity, "课程未购买!")
                return@setOnClickListener
            }
            onCompleted2(object : Action<String> {
                override fun onAction(data: String) {
                    // canPlay leads to queueing; if it is false, modelPurchased true shows the
                    // already-downloaded tip, and otherwise the hour is reported as downloading.
                    if (presenter.canPlay) {
                        val audioPlay = detachView()?.currentAudio
                        val type = detachView()?.presenter?.mode
                        if (audioPlay != null && type != null) {
                            // Copies the current hour's chapter, name, duration and position into
                            // a VideoClassModel, which onCompleted2 later finds again as the
                            // download task's tag.
                            val videoClassModel = VideoClassModel()
                            videoClassModel.directoryId = audioPlay.chapterId
                            videoClassModel.directoryName = audioPlay.chapterName
                            videoClassModel.videoId = audioPlay.courseHourId
                            videoClassModel.videoName = audioPlay.name
                            videoClassModel.videoDuration = audioPlay.duration
                            videoClassModel.videoPosition = audioPlay.position
                            videoClassModel.courseId = audioPlay.courseId
                            // The size starts at 0 because this code has no value to put there.
                            videoClassModel.videoSize = 0L
                            // audio courses are stored as type 5, literature courses as type 7
                            if (type == 5) {
                                videoClassModel.type = 5
                            } else {
                                videoClassModel.type = 7
                            }
                            // The success toast appears only when getVideoCourse() is non-null,
                            // because bindCourseClass runs only in that case.
                            presenter.loadVideoClass(audioPlay.courseId, audioPlay.courseHourId, type)
                            detachView()?.getVideoCourse()?.let {
                                presenter.bindCourseClass(it, videoClassModel)
                                ToastUtils2.showShort(this@AudioPlayActivity, R.string.add_downlaod_success)
                            }
                        }
                    } else if (presenter.modelPurchased) {
                        ToastUtils2.showShort(this@AudioPlayActivity, R.string.audio_course_downloaded_tip)
                    } else {
                        ToastUtils2.showShort(this@AudioPlayActivity, "该课时正在下载中")
                    }
                }
            })
        }
        // Always logs the share tap, but shows the dialog only to a logged-in user; everyone else
        // is sent to SSO login.
        findViewById<TextView>(R.id.audio_play_share_tv).setOnClickListener {
            detachView()?.let {
                PageEvent.newBuilder("app_e_openclass_share", "app_p_openclass_detail_audioplay")
                        .setObjId(it.courseId.toString())
                        .setExt(mapOf("classType" to it.presenter?.mode.toString()))
                        .send()

            }
            if (!UserManager.getInstance().isLoggedIn) {
                SSOLoginActivity.launch(this@AudioPlayActivity)
            } else {
                detachView()?.let {
                    val shareUrl: String
                    // Mode 7 shares the literature course page; every other mode shares the audio
                    // page, both under UrlConfig.CLASS_HOST.
                    if (it.presenter!!.mode == 7) {
                        shareUrl = "${UrlConfig.CLASS_HOST}/clazz/literature/${it.courseId}"
                    } else {
                        shareUrl = "${UrlConfig.CLASS_HOST}/audio/${it.courseId}"
                    }
                    val shareInfo = ShareInfoBean(it.getCourseTitle(), shareUrl, getString(R.string.text_open_class_live_share_desc))
                    val dialog = ShareDialog.Builder(shareInfo).setShareListener(object : ShareDialog.OnShareListener {
                        override fun onShareStatus(shareStatus: Int, platform: Platform) {}

                        override fun onShare(platform: Platform) {
                            // Reports the share with the chosen platform and the course id; share
                            // status changes are ignored.
                            ShareHelper.reportShare(platform, it.courseId.toString())
                        }
                    }).build()
                    // Shown through FragmentUtils.showDialogSafely under the tag "audioPlayShare".
                    FragmentUtils.showDialogSafely(supportFragmentManager, dialog, "audioPlayShare")
                }
            }
        }
        // The seek bar works in the same units as playPosition and uses a max of duration * 1000
        // (see showAudioInfo).
        findViewById<SeekBar>(R.id.audio_play_sb).setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                // The listener is attached only to this bar, but each method still checks which
                // bar sent the event before acting.
                if (seekBar == findViewById<SeekBar>(R.id.audio_play_sb)) {
                    // refresh the elapsed time label only once the progress has moved by a second or more
                    if (Math.abs(progress - lastProgress) >= 1000L) {
                        findViewById<TextView>(R.id.audio_play_start_tv).text = TimeFormatter.format(progress)
                        lastProgress = progress
                    }
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
                if (seekBar == findViewById<SeekBar>(R.id.audio_play_sb)) {
                    // Marks the drag so that seekTo stops moving the bar under the finger.
                    seeking = true
                }
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                if (seekBar == findViewById<SeekBar>(R.id.audio_play_sb)) {
                    seeking = false
                    detachView()?.let {
                        // With no active or paused playback there is nothing to seek, so the bar
                        // snaps back to 0; otherwise playback jumps to the dropped position.
                        if (!it.isPlaying() && !it.isPaused()) {
                            seekBar?.progress = 0
                        } else if (seekBar != null) {
                            it.seekTo(seekBar.progress.toLong())
                        }
                    }
                }
            }
        })
    }

    /**
     * Registers for download completion, redraws the current item, hands control back to this
     * activity and sends the page-entry event, all before super.onResume().
     */
    override fun onResume() {
        DownloadNotificationListener.getInstance().setCompletedListener(this)
        detachView()?.let {
            it.currentAudio?.let {
                showAudioInfo(it)
            }
            // The controller is set again here as well as in onPlayServiceReady, so that returning
            // from another screen rebinds playback UI updates to this activity.
            it.setController(this)
            PageEvent.newBuilder("app_p_openclass_detail_audioplay")
                    .setObjId(it.courseHourId.toString())
                    .setExt(mapOf(
                            "classType" to it.presenter?.mode.toString(),
                            "classId" to it.courseId
                    ))
                    .sendPageEntry()
        }
        super.onResume()
    }

    /**
     * Sends the page-exit event with the same object id and extras used for page entry in
     * onResume.
     */
    override fun onPause() {
        detachView()?.let {
            PageEvent.newBuilder("app_p_openclass_detail_audioplay")
                    .setObjId(it.courseHourId.toString())
                    .setExt(mapOf(
                            "classType" to it.presenter?.mode.toString(),
                            "classId" to it.courseId
                    ))
                    .sendPageExit()
        }
        super.onPause()
    }

    /**
     * A purchaser gets the full audio list; otherwise more than one item opens the free list, and
     * a single item opens that hour's class page directly.
     */
    private fun openAudioList() {
        if (presenter.purchased) {
            detachView()?.let {
                AudioListActivity.launch(this, it.courseId)
            }
        } else {
            detachView()?.let {
                if (presenter.itemCount > 1) {
                    val title = it.getCourseTitle()
                    val coverUrl = it.getCourseImageUrl()
                    // The free list needs both title and cover, so if either is null the tap does
                    // nothing.
                    if (title != null && coverUrl != null) {
                        FreeAudioActivity.launch(this, it.courseId, title, coverUrl)
                    }
                } else {
                    AudioClassActivity.start(this, it.courseHourId, it.courseId)
                }
            }
        }
    }

    /**
     * Same routing as openAudioList, but with the literature screens.
     */
    private fun openLiteratureList() {
        if (presenter.purchased) {
            detachView()?.let {
                LiteratureListActivity.launch(this, it.courseId)
            }
        } else {
            detachView()?.let {
                if (presenter.itemCount > 1) {
                    val title = it.getCourseTitle()
                    val coverUrl = it.getCourseImageUrl()
                    if (title != null && coverUrl != null) {
                        FreeLiteratureActivity.launch(this, it.courseId, title, coverUrl)
                    }
                } else {
                    LiteratureClassActivity.start(this, it.courseHourId, it.courseId)
                }
            }
        }
    }

    /**
     * Reads the speed from the playback object, so that the label is right after reconnecting;
     * speeds other than 1.0, 1.2 and 1.5 leave the text unchanged.
     */
    private fun updateSpeedText() {
        detachView()?.let {
            val speed = it.playbackSpeed
            if (speed == 1.0f) {
                findViewById<TextView>(R.id.audio_play_seed_tv).text = "正常倍速"
            } else if (speed == 1.2f) {
                findViewById<TextView>(R.id.audio_play_seed_tv).text = "1.2倍速"
            } else if (speed == 1.5f) {
                findViewById<TextView>(R.id.audio_play_seed_tv).text = "1.5倍速"
            }
        }
    }

    /**
     * Creates the dialog once and reuses it; the isAdded check stops a second tap from adding the
     * same fragment twice.
     */
    private fun showSpeedDialogInternal() {
        if (speedDialog == null) {
            speedDialog = PlaySpeedDialog.Factory.newInstance()
            speedDialog?.setSpeedClickListener(speedListener)
        }
        val dialog = speedDialog
        if (dialog != null && !dialog.isAdded) {
            detachView()?.let {
                // The dialog is given the current playback object on each show, so that it acts on
                // the live instance.
                dialog.setPlayService(it)
            }
            dialog.show(supportFragmentManager, "audio_speed")
        }
    }

    /**
     * Empty override; this screen shows no next-item dialog.
     */
    override fun showNextDialog() {

    }

    /**
     * Empty override; list loading needs no UI change here.
     */
    override fun onListLoaded() {

    }

    /**
     * Sends only a "click_start" analytics event with course, hour, trial and offline flags; the
     * views are not changed.
     */
    override fun onPlaybackStopped() {
        detachView()?.let {
            PageEvent.newBuilder("click_start", "app_p_openclass_detail_audioplay")
                    .setExt(mapOf(
                            "classId" to it.courseId,
                            "AudioId" to it.courseHourId,
                            "pilot" to !presenter.purchased,
                            "isOffline" to it.isAudioLoaded,
                            "classType" to it.presenter?.mode.toString()
                    ))
                    .send()
        }
    }

    /**
     * Sends a "click_ott" event with the current position on each call; the seek bar is moved by
     * seekTo, not here.
     */
    override fun onProgressChanged2(position: Int, duration: Int) {
        detachView()?.let {
            PageEvent.newBuilder("click_ott", "app_p_openclass_detail_audioplay")
                    .setExt(mapOf(
                            "classId" to it.courseId,
                            "AudioId" to it.courseHourId,
                            "currentTime" to it.playPosition(true),
                            "pilot" to !presenter.purchased,
                            "isOffline" to it.isAudioLoaded,
                            "classType" to it.presenter?.mode.toString()
                    ))
                    .send()
        }
    }

    /**
     * Sends a "click_restart" event; the error code is not included and no message is shown.
     */
    override fun onError(errorCode: Int) {
        detachView()?.let {
            PageEvent.newBuilder("click_restart", "app_p_openclass_detail_audioplay")
                    .setExt(mapOf(
                            "classId" to it.courseId,
                            "AudioId" to it.courseHourId,
                            "currentTime" to it.playPosition(true),
                            "pilot" to !presenter.purchased,
                            "isOffline" to it.isAudioLoaded,
                            "classType" to it.presenter?.mode.toString()
                    ))
                    .send()
        }
    }

    /**
     * Sends a "click_pause" event with position and duration; the buffer values passed in are not
     * used.
     */
    override fun onBufferingChanged(position: Int, duration: Int) {
        detachView()?.let {
            PageEvent.newBuilder("click_pause", "app_p_openclass_detail_audioplay")
                    .setExt(mapOf(
                            "classId" to it.courseId,
                            "AudioId" to it.courseHourId,
                            "currentTime" to it.playPosition(true),
                            "duration" to (it.currentAudio?.duration ?: 0),
                            "pilot" to !presenter.purchased,
                            "isOffline" to it.isAudioLoaded,
                            "classType" to it.presenter?.mode.toString()
                    ))
                    .send()
        }
    }

    /**
     * Sends a "click_end" event whose isCloseDot field carries the manually flag; the state
     * argument is not used.
     */
    override fun onPlayStateChanged(manually: Boolean, state: Int) {
        detachView()?.let {
            PageEvent.newBuilder("click_end", "app_p_openclass_detail_audioplay")
                    .setExt(mapOf(
                            "classId" to it.courseId,
                            "AudioId" to it.courseHourId,
                            "currentTime" to it.playPosition(true),
                            "duration" to (it.currentAudio?.duration ?: 0),
                            "isCloseDot" to manually,
                            "pilot" to !presenter.purchased,
                            "isOffline" to it.isAudioLoaded,
                            "classType" to it.presenter?.mode.toString()
                    ))
                    .send()
        }
    }

    /**
     * Logs the new rate after a speed change; the level argument is not sent.
     */
    override fun onSpeedChanged(level: Int, speed: Float) {
        detachView()?.let {
            PageEvent.newBuilder("click_switch_rate", "app_p_openclass_detail_audioplay")
                    .setExt(mapOf(
                            "classId" to it.courseId,
                            "AudioId" to it.courseHourId,
                            "currentTime" to it.playPosition(true),
                            "rate" to speed,
                            "pilot" to !presenter.purchased,
                            "isOffline" to it.isAudioLoaded,
                            "classType" to it.presenter?.mode.toString()
                    ))
                    .send()
        }
    }

    /**
     * Entry point through which the playback side pushes a new item; it simply redraws through
     * showAudioInfo.
     */
    override fun setAudioPlay(audioPlay: AudioPlayBean) {
        showAudioInfo(audioPlay)
    }

    /**
     * Redraws all item-specific views and then resyncs the play button, the download state, the
     * speed label and the seek bar from the playback object.
     */
    private fun showAudioInfo(audioPlay: AudioPlayBean) {
        findViewById<TextView>(R.id.course_play_title_tv).text = audioPlay.name

        // Skips image loading after the activity is destroyed; the text fields above and below are
        // still set.
        if (!isDestroyed) {
            // Uses the hour's own cover first, then the course cover.
            var imageUrl = ""
            if (!audioPlay.coverPic.isNullOrBlank()) {
                imageUrl = audioPlay.coverPic
            } else if (!audioPlay.courseCoverPic.isNullOrBlank()) {
                imageUrl = audioPlay.courseCoverPic
            }
            findViewById<ImageView>(R.id.course_play_head_riv).loadRound(imageUrl, 6)
        }

        // Joins lecturer names with "/"; for example, three names A, B and C produce "A/B/C", with
        // no slash after the last one.
        audioPlay.lecturers?.let {
            val builder = StringBuilder()
            for (i in 0 until it.size) {
                if (i != it.size - 1) {
                    builder.append(it[i]).append("/")
                } else {
                    builder.append(it[i])
                }
            }
            findViewById<TextView>(R.id.course_play_teacher_tv).text = "讲师：$builder"
        }

        // The learn count is written only when non-blank, so a blank value leaves whatever the
        // view already showed.
        if (!audioPlay.learnCount.isNullOrBlank()) {
            findViewById<TextView>(R.id.course_play_study_count_tv).text = "${audioPlay.learnCount}次学习"
        }

        detachView()?.let {
            // Re-seeking to the stored position before syncing the button makes the bar and the
            // playback object agree.
            it.seekTo(it.playPosition(false))
            if (it.isPlaying()) {
                play()
            } else {
                pause()
            }

            val courseId = it.presenter?.videoCourse?.id
            val videoId = it.courseHourId
            val type = it.presenter?.mode
            if (courseId != null && type != null) {
                presenter.loadPurchaseStatus(courseId, type)
                presenter.loadVideoClass(courseId, videoId, type)

                if (presenter.modelPurchased) {
                    setTopDrawable(findViewById(R.id.audio_play_download_tv), R.drawable.foot_downloaded)
                    findViewById<TextView>(R.id.audio_play_download_tv).text = "已下载"
                } else {

                    setTopDrawable(findViewById(R.id.audio_play_download_tv), R.drawable.foot_download)
                    findViewById<TextView>(R.id.audio_play_download_tv).text = "下载"
                }
            }

            updateSpeedText()
            findViewById<SeekBar>(R.id.audio_play_sb).let { seekBar ->
                seekBar.secondaryProgress = 0
                // Example: a duration of 90 gives a max of 90000, and the end label formats 90000
                // the same way progress values are formatted.
                seekBar.max = audioPlay.duration * 1000
                seekBar.progress = it.playPosition(false).toInt()
            }
            // Resetting lastProgress makes the first progress change of at least 1000 from zero
            // redraw the elapsed label for the new item.
            lastProgress = 0
            findViewById<TextView>(R.id.audio_play_start_tv).text = TimeFormatter.format(it.playPosition(false))
            findViewById<TextView>(R.id.audio_play_end_tv).text = TimeFormatter.format(audioPlay.duration * 1000L)
        }
    }

    /**
     * Controller methods that only swap the status icon: play shows audio_play, while pause and
     * stop both show audio_pause.
     */
    override fun play() {
        findViewById<ImageView>(R.id.audio_play_status_iv).setImageResource(R.drawable.audio_play)
    }

    override fun pause() {
        findViewById<ImageView>(R.id.audio_play_status_iv).setImageResource(R.drawable.audio_pause)
    }

    /**
     * Playback-driven progress is dropped while the user is dragging, so the thumb stays under the
     * finger until onStopTrackingTouch seeks.
     */
    override fun seekTo(progress: Long) {
        if (!seeking) {
            findViewById<SeekBar>(R.id.audio_play_sb).progress = progress.toInt()
        }
    }

    override fun stop() {
        findViewById<ImageView>(R.id.audio_play_status_iv).setImageResource(R.drawable.audio_pause)
    }

    /**
     * Delegates to startPlayback only when an item is loaded; otherwise it shows a toast saying
     * the play link is empty.
     */
    private fun togglePlay() {
        detachView()?.let {
            if (it.currentAudio != null) {
                it.startPlayback()
            } else {
                ToastUtils2.showShort(this@AudioPlayActivity, "播放链接为空!")
            }
        }
    }

    /**
     * Both skip buttons forward to the playback object; the new item arrives back through
     * setAudioPlay.
     */
    private fun playNext() {
        detachView()?.let {
            it.playNext()
        }
    }

    private fun playPrevious() {
        detachView()?.let {
            it.playPrevious()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * Handles a finished download by matching its VideoClassModel tag against the course and hour
     * on screen; only an exact match marks the hour downloaded and updates the button.
     */
    override fun onCompleted2(task: DownloadTask?) {
        task?.let {
            val data = task.tag
            // Tags of any other type are ignored, so downloads that were not started by this
            // screen's flow do nothing here.
            if (data is VideoClassModel) {
                val videoClassModel = data
                val courseId = videoClassModel.courseId
                detachView()?.let {
                    if (courseId == it.presenter?.videoCourse?.id) {
                        val videoId = videoClassModel.videoId
                        detachView()?.let {
                            if (videoId == it.courseHourId) {
                                // Setting the flag makes a later download tap show the
                                // already-downloaded tip instead of queueing the hour again.
                                presenter.modelPurchased = true
                                ToastUtils2.showShort(this@AudioPlayActivity, "下载完成")
                                setTopDrawable(findViewById(R.id.audio_play_download_tv), R.drawable.foot_downloaded)
                                findViewById<TextView>(R.id.audio_play_download_tv).text = "已下载"
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Finishes the activity after the default back handling and overrides the exit transition with
     * no enter animation and slide_down for the exit.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        finish()
        overridePendingTransition(0, R.anim.slide_down)
    }
}
