/*
 * Plays course audio in an Android service through an IjkMediaPlayer, for both downloaded lessons
 * and lessons fetched over the network, and keeps a controller, notification, media session and
 * AudioStatusManager in step with it. Bound clients get the instance from LocalBinder, hand over
 * the lesson list with setVideoCourse, then call loadAudioPlay. That call either prepares a
 * downloaded file served by a local cache server, or asks the presenter to fetch the audio, which
 * comes back through showAudioPlay into playAudio. The integer playState gates nearly every
 * method, and preparedListener starts playback when async preparation ends. Listening time is
 * measured against server time by a 3-minute Rx timer, and a 200 ms handler loop pushes the
 * position to the controller.
 */
package cn.sylatec.idxyer.openclass.biz.audio.service

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.media.AudioManager
import android.os.Binder
import android.os.Handler
import android.os.IBinder
import app.util2.NetworkUtils
import app.util2.ToastUtils2
import cn.sylatec.core.CoreApplicationLike
import cn.sylatec.core.base.ui.BaseBindPresenterService
import cn.sylatec.idxyer.openclass.biz.audio.AudioPlayNotification
import cn.sylatec.idxyer.openclass.biz.audio.receiver.NoisyAudioStreamReceiver
import cn.sylatec.idxyer.openclass.biz.mine.cache.play.LocalCacheServer
import cn.sylatec.idxyer.openclass.data.model.AudioPlayBean
import cn.sylatec.idxyer.openclass.data.model.VideoClassModel
import cn.sylatec.idxyer.openclass.data.model.VideoCourseModel
import app.audio.AudioFocusHelper
import app.audio.MediaSessionHelper
import app.offline.OfflineStorage
import app.core.AppCore
import sso.legacy.LegacyValue
import status.AudioStatusManager
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import tv.danmaku.ijk.media.player.IMediaPlayer
import tv.danmaku.ijk.media.player.IjkMediaPlayer
import java.io.IOException
import java.util.concurrent.TimeUnit

/**
 * Implementing AudioPlayView lets the presenter push back fetched audio and saved progress; as the
 * completion listener it moves on to the next lesson when a track ends.
 */
class AudioPlayService : BaseBindPresenterService<AudioPlayPresenter>(), AudioPlayView, IMediaPlayer.OnCompletionListener {

    companion object {

        /**
         * 启动/更新播放器服务
         */
        @JvmStatic
        fun start(context: Context, action: String) {
            // onStartCommand acts on three actions; any other action starts the service without
            // doing anything.
            val intent = Intent(context, AudioPlayService::class.java).also {
                it.action = action
            }
            context.startService(intent)
        }
    }

    /**
     * 缓存服务器
     */
    private var cacheServer: LocalCacheServer? = null

    /**
     * 音频焦点
     */
    private var audioFocusHelper: AudioFocusHelper? = null

    /**
     * 媒体会话
     */
    private var mediaSessionHelper: MediaSessionHelper? = null

    /**
     * 音频状态控制器
     */
    private var controller: AudioPlayController? = null

    /**
     * 播放器状态：0 停止，1 准备中，2 播放中，3 暂停
     */
    private var playState: Int = 0

    /**
     * 系统音乐管理
     */
    private var audioManager: AudioManager? = null

    /**
     * 课程列表
     */
    private var videoClassList: MutableList<VideoClassModel>? = null

    /**
     * 最后播放的课时ID
     */
    private var lastCourseHourId = 0

    /**
     * 最后播放的课时秒数
     */
    private var lastPlaySeconds = 0

    /**
     * 当前音频
     */
    var currentAudio: AudioPlayBean? = null

    /**
     * 课程ID
     */
    var courseId: Int = 0
        /**
         * Written only by loadAudioPlay, together with courseHourId; playNext and playPrevious
         * locate the current lesson in videoClassList by courseHourId.
         */
        private set

    /**
     * 课时ID
     */
    var courseHourId: Int = 0
        private set

    /**
     * 播放进度计时器
     */
    private var timerDisposable: Disposable? = null

    /**
     * 播放课时更改刷新
     */
    private var serviceCallback: AudioServiceCallback? = null

    /**
     * 耳机插拔广播
     */
    private val noisyReceiver = NoisyAudioStreamReceiver()

    /**
     * 耳机插拔Intent
     */
    private val noisyFilter = IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY)

    /**
     * 播放器
     */
    private var mediaPlayer: IjkMediaPlayer? = IjkMediaPlayer()

    /**
     * 播放链接是否加载
     */
    var isAudioLoaded = false
        /**
         * Set true by playLocalVideo after a downloaded file is prepared, and cleared by
         * selectVideo before a network fetch; showAudioPlay uses it to choose between playing a
         * fetched bean and merging its details.
         */
        private set

    var autoPlay = true
        private set

    /**
     * 播放速度
     */
    var playbackSpeed = 1.0f
        set(value) {
            // The speed goes to the player first, then the player's position in milliseconds is
            // reported with the new speed; with no player the value is only stored.
            field = value
            mediaPlayer?.setSpeed(playbackSpeed)
            mediaPlayer?.let {
                val lastPosition = it.currentPosition
                serviceCallback?.onSpeedChanged(lastPosition.toInt(), playbackSpeed)
            }
        }

    /**
     * 收听时长（秒）
     */
    var elapsedSeconds: Int = 0

    /**
     * 上次计时的时间戳
     */
    private var lastTickMillis: Long = 0L

    /**
     * Player options are set before any data source is given; soundtouch is set again after every
     * reset() in prepareSource and playAudio.
     */
    override fun onCreate() {
        super.onCreate()
        audioManager = CoreApplicationLike.getInstance().application.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        audioFocusHelper = AudioFocusHelper(this)
        mediaSessionHelper = MediaSessionHelper(this)
        mediaPlayer?.apply {
            setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "enable-accurate-seek", 1)
            setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec", 1)
            setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "soundtouch", 1)
            setOnCompletionListener(this@AudioPlayService)
        }
        // EventBus registration here means a sticky LegacyValue posted before the service was
        // created is delivered right after this call.
        AudioPlayNotification.setService(this)
        // 注册EventBus
        EventBus.getDefault().register(this)
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // A missing intent or action returns START_STICKY untouched; every intent with an action,
        // handled or not, returns START_NOT_STICKY.
        if (intent == null || intent?.action == null) {
            return START_STICKY
        }
        when (intent.action) {
            "cn.sylatec.idxyer.AUDIO_ACTION_PLAY_PAUSE" -> {
                togglePlayback()
            }
            "cn.sylatec.idxyer.AUDIO_ACTION_PLAY_NEXT" -> {
                playNext()
            }
            "cn.sylatec.idxyer.AUDIO_ACTION_PLAY_PREVIOUS" -> {
                playPrevious()
            }
        }
        return START_NOT_STICKY
    }

    /**
     * 绑定
     */
    override fun onBind(intent: Intent?): IBinder {
        // Each bind gets a new LocalBinder, whose service field hands the client this instance
        // directly.
        return LocalBinder()
    }

    /**
     * Returns early while a live subscription exists, so calls from playAudio, prepareSource and
     * startPlayback never stack timers; a disposed one is replaced.
     */
    private fun startProgressTimer() {
        timerDisposable?.apply {
            if (!isDisposed) {
                return
            }
        }
        // Observable.interval emits first after 3 minutes. Each tick sets elapsedSeconds to the
        // server-time gap since lastTickMillis in whole seconds, e.g. 180 500 ms gives 180, then
        // moves the mark to now.
        timerDisposable = Observable.interval(3, TimeUnit.MINUTES)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    elapsedSeconds = ((AppCore.getInstance().getServerTimeMillis() - lastTickMillis).toInt() / 1000)
                    lastTickMillis = AppCore.getInstance().getServerTimeMillis()
                    mediaPlayer?.let {
                        serviceCallback?.onProgressChanged2(it.currentPosition.toInt(), elapsedSeconds)
                    }
                }
    }

    private fun stopProgressTimer() {
        // Disposing lets the next startProgressTimer see isDisposed and subscribe afresh.
        timerDisposable?.dispose()
    }

    /*
     * EventBus监听
     */
    @Subscribe(sticky = true)
    fun onEvent(event: LegacyValue) {
        handleEvent(event)
    }

    private fun handleEvent(event: LegacyValue?) {
        event ?: return
        // A value of -2 shuts the service down. The event is then handed to
        // EventBus.getDefault().removeStickyEvent whatever its value.
        if (event.value == -2) {
            shutdown()
        }
        // Removing the sticky event keeps it from being delivered again when the service registers
        // after a later restart.
        EventBus.getDefault().removeStickyEvent(event)
    }

    /**
     * Steps run in order: controller stop, a full pause while playState is still 2, a final time
     * report, then playNext. The explicit stopProgressTimer covers the case with no
     * serviceCallback, where pausePlayback leaves the timer running.
     */
    override fun onCompletion(player: IMediaPlayer?) {
        controller?.stop()
        pausePlayback()
        stopProgressTimer()
        elapsedSeconds = ((AppCore.getInstance().getServerTimeMillis() - lastTickMillis).toInt() / 1000)
        lastTickMillis = AppCore.getInstance().getServerTimeMillis()
        serviceCallback?.onPlayStateChanged(true, elapsedSeconds)
        playNext()
    }

    fun setServiceCallback(callback: AudioServiceCallback?) {
        this.serviceCallback = callback
    }

    /**
     * The controller receives play, pause, stop and seek calls, plus the position every 200 ms
     * while playing.
     */
    fun setController(controller: AudioPlayController?) {
        this.controller = controller
    }

    /** The position, in the lesson list handed to setVideoCourse, of the lesson the cache screen chose. */
    private var selectedIndex = -1

    fun selectIndex(index: Int) {
        selectedIndex = index
    }

    /**
     * Overwrites the model's type with 5 before storing it in the presenter. The list is kept by
     * reference, so a caller's later edits affect playNext and playPrevious. Playback does not
     * start until loadAudioPlay is called.
     */
    fun setVideoCourse(videoCourseModel: VideoCourseModel, videoClassList: MutableList<VideoClassModel>, autoPlay: Boolean) {
        videoCourseModel.type = 5
        this.presenter?.videoCourse = videoCourseModel
        this.videoClassList = videoClassList
        this.autoPlay = autoPlay
    }

    fun getCourseTitle(): String? {
        return presenter?.videoCourse?.title
    }

    fun getVideoCourse(): VideoCourseModel? {
        return presenter?.videoCourse
    }

    fun getCourseImageUrl(): String? {
        return presenter?.videoCourse?.imageUrl
    }

    /**
     * The player is asked with 1.0f as its default; the field is only returned once onDestroy has
     * released the player.
     */
    fun getPlaybackSpeed(): Float? {
        mediaPlayer?.let {
            return it.getSpeed(1.0f)
        }
        return playbackSpeed
    }

    /**
     * Returns 0 unless playing or paused, so preparing or stopped yields 0. With isSecond, 125 700
     * ms becomes 125.
     */
    fun playPosition(isSecond: Boolean): Long {
        var time = 0L
        if (isPlaying() || isPaused()) {
            if (isSecond) {
                time = mediaPlayer?.let {
                    it.currentPosition / 1000
                } ?: 0
            } else {
                time = mediaPlayer?.let {
                    it.currentPosition
                } ?: 0
            }
        }
        return time
    }

    /**
     * Ignored while preparing or stopped, so a seek made before preparedListener fires has no
     * effect on the player.
     */
    fun seekTo(position: Long) {
        if (isPlaying() || isPaused()) {
            mediaPlayer?.seekTo(position)
            mediaSessionHelper?.updatePlaybackState()
            controller?.seekTo(position)
        }
    }

    /**
     * Preparing cancels, playing pauses, paused resumes. When stopped, the current courseHourId of
     * the presenter's course is loaded again, and nothing happens if no course is set.
     */
    fun togglePlayback() {
        if (isPreparing()) {
            stopPlayback()
        } else if (isPlaying()) {
            pausePlayback()
        } else if (isPaused()) {
            startPlayback()
        } else {
            val courseId = presenter?.videoCourse?.id
            courseId?.apply {
                loadAudioPlay(this, courseHourId)
            }
        }
    }

    /**
     * On the network path the fetched bean becomes currentAudio and is played from its
     * videoSourceUrl. When a downloaded file is already loaded, only duration, cover, learn count
     * and lecturers are copied into the bean in use, and the displays are refreshed.
     */
    override fun showAudioPlay(audioPlay: AudioPlayBean) {
        if (!isAudioLoaded) {
            currentAudio = audioPlay
            playAudio(currentAudio!!)
        } else {
            currentAudio?.apply {
                duration = audioPlay.duration
                courseCoverPic = audioPlay.courseCoverPic
                learnCount = audioPlay.learnCount
                lecturers = audioPlay.lecturers
                controller?.setAudioPlay(this)
                AudioPlayNotification.showForeground(this)
                updateCoverPic(courseCoverPic)
                presenter?.reportPlayProgress(playPosition(true))
            }
        }
    }

    /**
     * Prepares a downloaded file. The bean is built from the presenter's course and lesson, not
     * from a network reply: duration and courseHourId fall back to 0, and the URL is the one just
     * set on the player.
     */
    private fun prepareSource(url: String) {
        try {
            mediaPlayer?.apply {
                reset()
                setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "soundtouch", 1)
                setDataSource(url)
                prepareAsync()
                playState = 1
                setOnPreparedListener(preparedListener)
            }
            presenter?.let {
                val audio = AudioPlayBean()
                audio.coverPic = it.videoCourse?.imageUrl
                audio.duration = it.videoClass?.videoDuration ?: 0
                audio.name = it.videoClass?.videoName
                audio.courseHourId = it.videoClass?.videoId ?: 0
                audio.videoSourceUrl = url
                currentAudio = audio
                controller?.setAudioPlay(currentAudio!!)
                AudioPlayNotification.showForeground(currentAudio!!)
                mediaSessionHelper?.updateMetadata(currentAudio!!)
                mediaSessionHelper?.updatePlaybackState()
                serviceCallback?.onPlaybackStopped()
                // Resumes only when this lesson is the one with saved progress and the saved
                // seconds are nonzero, e.g. 90 seeks to 90 000 ms.
                audio.courseHourId?.let { hourId ->
                    lastPlaySeconds.takeIf {
                        hourId == lastCourseHourId && it != 0
                    }?.apply {
                        seekTo(this.toLong() * 1000)
                    }
                }
                // Cleared so a saved point is used for at most one lesson load.
                lastPlaySeconds = 0
                startProgressTimer()
                // 更新前台服务状态
                updateForeground(true)
                // 更新封面状态
                updateCoverPic(audio.courseCoverPic)
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    fun requestAudioFocus() {
        audioFocusHelper?.requestFocus()
    }

    /**
     * 开启播放
     */
    fun startPlayback() {
        // Acts only from preparing or paused, and only once onCreate has made audioFocusHelper.
        // The listening-time mark restarts at now.
        if (isPreparing() || isPaused()) {
            audioFocusHelper?.apply {
                requestFocus()
                elapsedSeconds = 0
                lastTickMillis = AppCore.getInstance().getServerTimeMillis()
                val lastPosition = mediaPlayer?.currentPosition
                lastPosition?.apply {
                    serviceCallback?.onError(this.toInt())
                }
                startProgressTimer()
                mediaPlayer?.start()
                playState = 2
                // The player is now in state 2, so this resume seek reaches the player, provided
                // lastPlaySeconds has not been cleared.
                if (courseHourId == lastCourseHourId) {
                    lastPlaySeconds.takeIf {
                        it != 0
                    }?.apply {
                        seekTo(this.toLong() * 1000)
                    }
                }
                lastPlaySeconds = 0
                // The 200 ms loop is stopped by pausePlayback and onDestroy.
                handler.post(progressRunnable)
                currentAudio?.let {
                    AudioPlayNotification.showForeground(it)
                }
                mediaSessionHelper?.updatePlaybackState()
                // Registered only on entering state 2. pausePlayback unregisters only when still
                // playing, so each unregister follows a register.
                registerReceiver(noisyReceiver, noisyFilter)
                controller?.play()
                updatePlayState(true)
            }
        }

    }

    /**
     * 暂停播放
     */
    fun pausePlayback() {
        // The controller and status are told "paused" even when nothing is playing; the remaining
        // steps run only from state 2.
        controller?.pause()
        updatePlayState(false)
        if (!isPlaying()) {
            return
        }
        // Listening time is reported and the timer stopped only when a serviceCallback is set.
        serviceCallback?.apply {
            elapsedSeconds = (((AppCore.getInstance().getServerTimeMillis() - lastTickMillis).toInt() / 1000))
            lastTickMillis = AppCore.getInstance().getServerTimeMillis()
            stopProgressTimer()
            onBufferingChanged(mediaPlayer?.currentPosition?.toInt() ?: 0, elapsedSeconds)
        }
        mediaPlayer?.pause()
        playState = 3
        // Progress, in seconds, is sent only while the network is connected.
        if (NetworkUtils.isNetworkConnected(this)) {
            presenter?.reportPlayProgress(playPosition(true))
        }
        handler.removeCallbacks(progressRunnable)
        currentAudio?.let {
            AudioPlayNotification.updateNotification(it)
        }
        mediaSessionHelper?.updatePlaybackState()
        unregisterReceiver(noisyReceiver)
    }

    /**
     * 停止播放
     */
    fun stopPlayback() {
        // From preparing, pausePlayback returns early after notifying the controller, and reset()
        // then abandons the preparation. State 0 makes togglePlayback reload the lesson.
        if (isStopped()) {
            return
        }
        pausePlayback()
        mediaPlayer?.reset()
        playState = 0
    }

    /**
     * 播放下一条
     */
    fun playNext() {
        // Scans for the first entry whose videoId equals courseHourId. With ids [11, 12, 13] and
        // current 12, lesson 13 is loaded; on 13 a toast is shown. A missing match or a null list
        // does nothing.
        videoClassList?.apply {
            val index = videoClassList?.size ?: 0
            for (i in 0 until index) {
                videoClassList?.let { videoClassList ->
                    if (videoClassList[i].videoId == courseHourId) {
                        if (i < videoClassList.size - 1) {
                            val id = presenter?.videoCourse?.id
                            val videoId = videoClassList[i + 1].videoId
                            id?.apply {
                                loadAudioPlay(this, videoId)
                                serviceCallback?.apply {
                                    // Listening time is reported only when the presenter has a
                                    // course id and a serviceCallback is set.
                                    elapsedSeconds = (((AppCore.getInstance().getServerTimeMillis() - lastTickMillis).toInt() / 1000))
                                    lastTickMillis = AppCore.getInstance().getServerTimeMillis()
                                    stopProgressTimer()
                                    onPlayStateChanged(true, elapsedSeconds)
                                }
                            }
                        } else {
                            ToastUtils2.showShort(this@AudioPlayService, "没有更多了")
                        }
                        // Stops at the first match, so with duplicate ids the earliest one
                        // decides.
                        return
                    }
                }
            }
        }
    }

    /**
     * 播放上一条
     */
    fun playPrevious() {
        // Mirrors playNext: the entry before the match is loaded, and the first entry shows a
        // toast instead.
        videoClassList?.apply {
            val index = videoClassList?.size ?: 0
            for (i in 0 until index) {
                videoClassList?.let { videoClassList ->
                    if (videoClassList[i].videoId == courseHourId) {
                        if (i > 0) {
                            val id = presenter?.videoCourse?.id
                            val videoId = videoClassList[i - 1].videoId
                            id?.apply {
                                loadAudioPlay(this, videoId)
                                serviceCallback?.apply {
                                    elapsedSeconds = (((AppCore.getInstance().getServerTimeMillis() - lastTickMillis).toInt() / 1000))
                                    lastTickMillis = AppCore.getInstance().getServerTimeMillis()
                                    stopProgressTimer()
                                    onPlayStateChanged(true, elapsedSeconds)
                                }
                            }
                        } else {
                            ToastUtils2.showShort(this@AudioPlayService, "已经是第一节")
                        }
                        return
                    }
                }
            }
        }
    }

    /**
     * 设置模式
     */
    fun setMode(mode: Int) {
        // playLocalVideo reads this: 5 and 7 pick different OfflineStorage URL builders.
        presenter?.mode = mode
    }

    /**
     * 加载音频播放
     */
    fun loadAudioPlay(courseId: Int, courseHourId: Int) {
        // The ids are stored before loading so playNext, playPrevious and the resume checks see
        // the new lesson.
        this.courseId = courseId
        this.courseHourId = courseHourId
        presenter?.apply {
            if (NetworkUtils.isNetworkConnected(this@AudioPlayService)) {
                lastPlayProgress?.apply {
                    // Saved progress is fetched again unless the presenter's copy equals what
                    // showLastPlayProgress last stored here; with no copy it is always fetched
                    // when online.
                    if (lastCourseHourId != this.courseHourId || lastPlaySeconds != this.playSeconds) {
                        loadLastPlayProgress()
                    }
                } ?: run {
                    loadLastPlayProgress()
                }
            }
            // When the presenter's check passes, the downloaded copy is tried; otherwise the audio
            // is fetched.
            if (checkAndSelectVideo(courseId, courseHourId)) {
                playLocalVideo(courseId, courseHourId)
            } else {
                selectVideo(courseId, courseHourId)
            }
        }
    }

    /**
     * 选择课程视频
     */
    private fun selectVideo(courseId: Int, courseHourId: Int) {
        currentAudio?.let {
            // Asks for the same lesson that is already current and not stopped, and does nothing.
            // isAudioLoaded is cleared so the next showAudioPlay plays the loaded bean.
            if (!isStopped() && it.courseId == courseId && it.courseHourId == courseHourId) {
                return
            }
        }
        presenter?.loadAudioPlay(courseId, courseHourId)
        this.isAudioLoaded = false
    }

    /**
     * Reads the presenter's videoClass and does nothing when it is null; a blank downloadPath
     * falls back to the network path.
     */
    private fun playLocalVideo(courseId: Int, courseHourId: Int) {
        presenter?.apply {
            val localVideo = videoClass
            localVideo?.apply {
                // 本地播放
                if (downloadPath.isNullOrBlank()) {
                    selectVideo(courseId, courseHourId)
                } else {
                    startLocalCacheServer()
                    if (NetworkUtils.isNetworkConnected(this@AudioPlayService)) {
                        // When online the network details are also requested; a reply that comes
                        // after isAudioLoaded is set is merged into the local bean by
                        // showAudioPlay.
                        presenter?.loadAudioPlay(courseId, courseHourId)
                    }
                    // Any mode other than 5 or 7 prepares nothing, yet the lesson is still marked
                    // loaded.
                    if (presenter?.mode == 5) {
                        val audioUrl = OfflineStorage.getInstance()
                                .buildAudioUrl(downloadPath, downloadId)
                        prepareSource(audioUrl)
                    } else if (presenter?.mode == 7) {
                        val audioUrl = OfflineStorage.getInstance()
                                .buildLiteratureUrl(downloadPath, downloadId)
                        prepareSource(audioUrl)
                    }
                    this@AudioPlayService.isAudioLoaded = true
                }
            }
        }
    }

    /**
     * Copies the presenter's saved lesson and seconds into the fields. The immediate seek, e.g.
     * 300 to 300 000 ms, only reaches the player when it is playing or paused; otherwise the
     * stored value waits for startPlayback.
     */
    override fun showLastPlayProgress() {
        presenter?.apply {
            lastPlayProgress?.apply {
                lastCourseHourId = this.courseHourId
                lastPlaySeconds = this.playSeconds
            }
        }
        if (courseHourId == lastCourseHourId && lastPlaySeconds != 0) {
            seekTo(lastPlaySeconds.toLong() * 1000)
        }
    }

    /**
     * 播放音频
     */
    fun playAudio(audio: AudioPlayBean) {
        // Same reset, option and prepare sequence as prepareSource, but it uses the given bean
        // unchanged. The progress report here sends 0, because playState is already 1.
        try {
            mediaPlayer?.apply {
                reset()
                setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "soundtouch", 1)
                setDataSource(audio.videoSourceUrl)
                prepareAsync()
                playState = 1
                setOnPreparedListener(preparedListener)
            }
            controller?.setAudioPlay(audio)
            AudioPlayNotification.showForeground(audio)
            mediaSessionHelper?.updateMetadata(audio)
            mediaSessionHelper?.updatePlaybackState()
            serviceCallback?.onPlaybackStopped()
            if (NetworkUtils.isNetworkConnected(this)) {
                presenter?.reportPlayProgress(playPosition(true))
            }
            startProgressTimer()
            // 更新前台服务状态
            updateForeground(true)
            // 更新封面状态
            updateCoverPic(audio.courseCoverPic)
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    /**
     * 获取播放状态
     */
    fun isPlaying(): Boolean {
        // playState has four values, 0 to 3, and exactly one of these four checks is true at any
        // time.
        return playState == 2
    }

    fun isPaused(): Boolean {
        return playState == 3
    }

    fun isPreparing(): Boolean {
        return playState == 1
    }

    fun isStopped(): Boolean {
        return playState == 0
    }

    /**
     * 更新前台服务状态
     */
    private fun updateForeground(foreground: Boolean) {
        // Shows or hides through AudioStatusManager; shutdown is the only caller here that passes
        // false.
        if (foreground) {
            AudioStatusManager.getInstance().show()
        } else {
            AudioStatusManager.getInstance().hide()
        }
    }

    /**
     * 更新封面状态
     */
    private fun updateCoverPic(coverPic: String) {
        AudioStatusManager.getInstance().updateCoverPic(coverPic)
    }

    /**
     * 更新播放状态
     */
    private fun updatePlayState(isPlaying: Boolean) {
        AudioStatusManager.getInstance().updatePlayState(isPlaying)
    }

    /**
     * Empty override; no action is taken on this callback.
     */
    override fun onRefresh() {
    }

    /**
     * The controller, notification and status are cleared before the player is reset; stopSelf
     * then leads to onDestroy.
     */
    fun shutdown() {
        controller?.stop()
        AudioPlayNotification.cancelNotification()
        updatePlayState(false)
        updateForeground(false)
        stopPlayback()
        stopSelf()
    }

    override fun showProgressSaved() {
    }

    /**
     * Hands out the service object itself, so it works only for clients in the same process.
     */
    inner class LocalBinder : Binder() {
        val service = this@AudioPlayService
    }

    /**
     * A last listening-time report is sent before teardown. The receiver is unregistered only when
     * playing, the state in which it is registered.
     */
    override fun onDestroy() {
        serviceCallback?.apply {
            elapsedSeconds = ((System.currentTimeMillis() - lastTickMillis).toInt() / 1000)
            lastTickMillis = System.currentTimeMillis()
            stopProgressTimer()
            onPlayStateChanged(true, elapsedSeconds)
        }
        handler.removeCallbacks(progressRunnable)
        if (isPlaying()) {
            unregisterReceiver(noisyReceiver)
        }
        mediaPlayer?.reset()
        mediaPlayer?.release()
        // Nulling the player turns later ?. calls into no-ops, which getPlaybackSpeed relies on to
        // fall back to the field.
        mediaPlayer = null
        audioFocusHelper?.abandonFocus()
        mediaSessionHelper?.release()
        cacheServer?.stop()
        super.onDestroy()
    }

    /**
     * 在播放音频时需要实时更新页面播放进度，必须在主线程中执行
     */
    private val handler = Handler()

    /**
     * The server is created once and reused, and started again whenever it is not alive. An
     * IOException is ignored, and local preparation goes on with the built URL.
     */
    private fun startLocalCacheServer() {
        try {
            if (cacheServer == null) {
                val videosManager = OfflineStorage.getInstance()
                val storagePathList = videosManager.downloadDirectories
                cacheServer = LocalCacheServer(8080, storagePathList, false)
            }
            if (!cacheServer!!.isAlive) {
                cacheServer!!.start(5 * 1000, true)
            }
        } catch (e: IOException) {
        }
    }

    /**
     * Reposts itself every 200 ms in any state until removed, but only pushes the position to the
     * controller while playing.
     */
    private val progressRunnable = object : Runnable {
        override fun run() {
            if (isPlaying()) {
                mediaPlayer?.let {
                    val currentPosition = it.currentPosition
                    controller?.seekTo(currentPosition)
                }
            }
            handler.postDelayed(this, 200)
        }
    }

    override fun onItemSelected(position: Int) {

    }

    private val preparedListener = object : IMediaPlayer.OnPreparedListener {
        override fun onPrepared(player: IMediaPlayer?) {
            // The state check means a stopPlayback during preparation, which leaves state 0, keeps
            // playback from starting.
            if (isPreparing()) {
                startPlayback()
            }
        }
    }
}
