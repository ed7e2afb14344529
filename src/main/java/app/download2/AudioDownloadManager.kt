/*
 * Starts and tracks audio lesson downloads from one shared instance, whose repository is injected
 * when that instance is created. Callers turn course data into VideoClassModel records with
 * toVideoClassModel and buildVideoCourse, then pass them to downloadCourse or downloadItem. Those
 * methods ask the repository for download info asynchronously and hand the first returned URL to
 * startDownload. startDownload queues the file with Downloader and posts a notification. The
 * target path is built from the course and video ids, so the downloadPath stored in the record
 * matches the file actually written. Callers register for download events on the shared
 * DownloadNotificationListener through the listener methods.
 */
package app.download2

import app.application.OCApplication
import app.error.ApiError
import app.openclass.OpenClassRepository
import app.rx.RxHelper
import app.util2.AppLogger
import errorcallback.DataCallback
import cn.sylatec.idxyer.openclass.data.model.AudioCourseHour
import cn.sylatec.idxyer.openclass.data.model.DownloadInfo
import cn.sylatec.idxyer.openclass.data.model.VideoClassModel
import cn.sylatec.idxyer.openclass.data.model.VideoCourseModel
import cn.sylatec.library.dxycore.utils.AlgorithmUtils
import downloader.Downloader
import storage.AppDirectories
import javax.inject.Inject

/**
 * 下载管理器
 */
class AudioDownloadManager {

    @Inject
    lateinit var mDataManager: OpenClassRepository
    /**
     * Shared listener object: it is passed to every Downloader task started here, and the listener
     * methods below register callers on this same object.
     */
    private val listenerHub = DownloadNotificationListener.getInstance()
    private val cacheDir = AppDirectories.getDownloadDir()

    companion object {
        // Created eagerly when the companion is first touched; its init block runs the injection,
        // so mDataManager is set before any caller gets the instance.
        private var instance = AudioDownloadManager()

        fun getInstance(): AudioDownloadManager {
            return instance
        }
    }

    init {
        OCApplication.getInstance().component.inject(this)
    }

    /**
     * 缓存课程列表
     *
     * @param course   主课
     * @param classes  音频
     */
    fun downloadCourse(course: VideoCourseModel, classes: List<VideoClassModel>) {
        // Each class is handled on its own: its record is saved first and its download info is
        // requested in a separate asynchronous call, so a failed request marks only that class as
        // failed.
        for (videoClassModel in classes) {
            videoClassModel.type = 2
            mDataManager.saveLocalCourse(course)
            // A nonzero downloadId is kept, so downloading a class again reuses its id. Otherwise
            // the id is derived from the path: courseId 12 and videoId 345 give the hash of
            // "<cacheDir>/12_345".
            if (videoClassModel.downloadId == 0) {
                videoClassModel.downloadId = hashUrl(buildDownloadPath(videoClassModel))
            }
            videoClassModel.downloadPath = buildDownloadPath(videoClassModel)
            // Saving before the request means the class exists locally even if the info request
            // fails; onError then saves it again with the failed status.
            mDataManager.replaceLocalClass(videoClassModel)

            RxHelper.subscribe2(
                    mDataManager.getDownloadInfoList(videoClassModel.courseId, 5, videoClassModel.videoId),
                    object : DataCallback<List<DownloadInfo>>() {
                        override fun onSuccess(data: List<DownloadInfo>) {
                            if (data.isNotEmpty()) {
                                // Only the first DownloadInfo is used; startDownload writes it to
                                // the same buildDownloadPath value stored above.
                                val url = data.get(0).downloadUrl
                                if (url != null) {
                                    startDownload(url, videoClassModel)
                                    AppLogger.debug("AudioDownloader", "添加下载成功!")
                                } else {
                                    AppLogger.error("AudioDownloader", "下载链接为空!")
                                }
                            } else {
                                AppLogger.error("AudioDownloader", "")
                            }
                        }

                        override fun onError(apiError: ApiError): Boolean {
                            // Marks the class failed and saves it, so the stored state shows that
                            // no download started.
                            videoClassModel.status = VideoClassModel.STATUS_DOWNLOAD_FAILED
                            mDataManager.saveLocalClass(videoClassModel)
                            return true
                        }
                    }
            )
        }
    }

    /**
     * Requests download info for an existing class and starts the download. Unlike downloadCourse,
     * it saves nothing first, and it ignores an empty list or a null URL without logging.
     */
    fun downloadItem(item: VideoClassModel) {
        RxHelper.subscribe2(mDataManager.getDownloadInfoList(item.courseId, 5, item.videoId), object : DataCallback<List<DownloadInfo>>() {
            override fun onSuccess(data: List<DownloadInfo>) {
                when {
                    data.isEmpty() -> return
                    else -> {
                        val downloadUrl = data[0].downloadUrl
                        if (downloadUrl != null) {
                            startDownload(downloadUrl, item)
                        }
                    }
                }
            }

            override fun onError(apiError: ApiError): Boolean {
                item.status = VideoClassModel.STATUS_DOWNLOAD_FAILED
                mDataManager.saveLocalClass(item)
                return true
            }
        })
    }

    /**
     * Maps an audio lesson to the VideoClassModel used for storage. Type 2 matches what
     * downloadCourse sets and what getVideoClass queries, and videoSize starts at 0.
     */
    fun toVideoClassModel(audioCourseHour: AudioCourseHour): VideoClassModel {
        return VideoClassModel().apply {
            this.directoryId = audioCourseHour.chapterId
            this.directoryName = audioCourseHour.chapterName
            this.videoId = audioCourseHour.courseHourId
            this.videoName = audioCourseHour.name
            this.videoDuration = audioCourseHour.duration
            this.videoPosition = audioCourseHour.position
            this.courseId = audioCourseHour.courseId
            this.videoSize = 0
            this.type = 2
        }
    }

    /**
     * Builds the parent course record handed to downloadCourse, which saves it while processing
     * each class.
     */
    fun buildVideoCourse(firstCourseId: Int, imageUrl: String, title: String): VideoCourseModel {
        return VideoCourseModel().apply {
            this.id = firstCourseId
            this.imageUrl = imageUrl
            this.title = title
            this.type = 5
        }
    }

    /**
     * Looks up a stored class by course and video id, restricted to type 2.
     */
    fun getVideoClass(courseId: Int, videoId: Int): VideoClassModel? {
        return mDataManager.getLocalVideoClass(courseId, videoId, 2)
    }

    /**
     * These three listener methods only forward to the shared hub's setListener,
     * setCompletedListener and clearListener.
     */
    fun addListener(listener: DownloadNotificationListener.DownloadListener) {
        listenerHub.setListener(listener)
    }

    fun addStatusListener(listener: DownloadNotificationListener.CompletedListener) {
        listenerHub.setCompletedListener(listener)
    }

    fun removeListener(listener: DownloadNotificationListener.DownloadListener) {
        listenerHub.clearListener(listener)
    }

    private fun startDownload(url: String, model: VideoClassModel) {
        // Resumable tasks write to the fixed per-class path, so restarting the same class targets
        // the same file. The model is attached as the task tag and listenerHub as its listener.
        Downloader.getInstance()
                .url(url)
                .path(buildDownloadPath(model))
                .connectTimeout(300)
                .readTimeout(500)
                .retryTimes(400)
                .resumable(true)
                .listener(listenerHub)
                .tag(model)
                .start()

        // The notification id is videoId, so each lesson posts under one id; the notification is
        // built from the shared listener's builder.
        Downloader.getInstance().notificationManager()
                .notify(model.videoId, DownloadNotificationListener.getInstance().builder.build())
    }

    private fun buildDownloadPath(model: VideoClassModel): String {
        // Example: with cacheDir /x, courseId 7 and videoId 30 give /x/7_30. Two classes with the
        // same ids map to the same file.
        return "${cacheDir}/${model.courseId}_${model.videoId}"
    }

    private fun hashUrl(url: String): Int {
        // Folds the output of AlgorithmUtils.hash into an Int through hashCode, so the id fits the
        // Int downloadId field.
        return AlgorithmUtils.hash(url).hashCode()
    }
}
