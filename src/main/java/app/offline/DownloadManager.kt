/*
 * Starts offline video downloads for course classes. It works out each class's local file path and
 * download id, stores the class through the injected repository, and asks the repository for
 * download info. It then hands the first entry's URL to FileDownloader. Every task it starts uses
 * one shared DownloadNotificationListener as its listener and carries its class as the tag, and
 * callers register or clear progress and completion listeners on that same object. If the info
 * request fails, the class is saved with the failed status.
 */
package app.offline

import app.application.OCApplication
import errorcallback.DataCallback
import app.download2.DownloadNotificationListener
import app.error.ApiError
import app.openclass.OpenClassRepository
import app.rx.subscribe2
import storage.AppDirectories
import app.util3.DownloadIdUtils
import cn.sylatec.idxyer.openclass.data.model.DownloadInfo
import cn.sylatec.idxyer.openclass.data.model.VideoClassModel
import cn.sylatec.idxyer.openclass.data.model.VideoCourseModel
import javax.inject.Inject
import com.liulishuo.filedownloader.FileDownloader

class DownloadManager private constructor() {

    companion object Factory {

        /**
         * Built once, when the companion is first used. The constructor is private, so getInstance
         * is the only way in, and the application component must already exist when this runs.
         */
        private var instance = DownloadManager()

        fun getInstance(): DownloadManager {
            return instance
        }
    }

    init {
        // Injection runs before any method can be called, so mDataManager is set for every
        // download request.
        OCApplication.getInstance().component.inject(this)
    }

    @Inject
    lateinit var mDataManager: OpenClassRepository

    /**
     * The same object is the listener of every task and the target of the addListener and
     * removeListener calls, so registered listeners hear about all downloads.
     */
    private val config = DownloadNotificationListener.getInstance()

    /**
     * The course is saved inside the loop, once per class. An empty class list therefore saves
     * nothing and starts no download.
     */
    fun downloadCourse(course: VideoCourseModel, classes: List<VideoClassModel>) {
        classes.forEach {
            mDataManager.saveLocalCourse(course)
            // The file path is built from the class's ids. For example, courseId 12 and videoId 34
            // give "<download dir>/12_34".
            it.downloadPath = AppDirectories.getDownloadDirectory() + "/" + it.courseId + "_" + it.videoId
            // The id is derived from the path set just above, so this line must follow it.
            it.downloadId = DownloadIdUtils.generateId(it.downloadPath)
            // The class is stored with its new path and id before the request, so a later failure
            // save keeps them.
            mDataManager.replaceLocalClass(it)
            mDataManager.getDownloadInfoList(it.courseId, 2, it.videoId)
                    .subscribe2(object : DataCallback<List<DownloadInfo>>() {
                        override fun onSuccess(downloadList: List<DownloadInfo>) {
                            // If the list is empty or the first entry has no URL, nothing is
                            // enqueued and the class status is left unchanged.
                            if (downloadList.isNotEmpty()) {
                                downloadList[0].downloadUrl?.let { url ->
                                    enqueue(url, it)
                                }
                            }
                        }

                        // A failed request marks the class as failed and persists it, so the
                        // stored record shows the failure.
                        override fun onError(apiError: ApiError?): Boolean {
                            it.status = VideoClassModel.STATUS_DOWNLOAD_FAILED
                            mDataManager.saveLocalClass(it)
                            return true
                        }
                    })
        }
    }

    /**
     * Unlike downloadCourse, this does not set the path or id and does not save the class. The
     * class must already carry a downloadPath, because enqueue writes the file there.
     */
    fun downloadClass(clazz: VideoClassModel) {
        mDataManager.getDownloadInfoList(clazz.courseId, 2, clazz.videoId)
                .subscribe2(object : DataCallback<List<DownloadInfo>>() {
                    override fun onSuccess(downloadList: List<DownloadInfo>) {
                        if (downloadList.isNotEmpty()) {
                            downloadList[0].downloadUrl?.let {
                                enqueue(it, clazz)
                            }
                        }
                    }

                    override fun onError(apiError: ApiError?): Boolean {
                        clazz.status = VideoClassModel.STATUS_DOWNLOAD_FAILED
                        mDataManager.saveLocalClass(clazz)
                        return true
                    }
                })
    }

    private fun enqueue(url: String, cls: VideoClassModel) {
        // Progress is reported at most 300 times and no more often than every 500 ms, and speed is
        // recomputed every 400 ms. Any existing file is downloaded again, and a failing task is
        // retried up to 3 times. The tag lets the shared listener tell which class a callback
        // belongs to.
        val task = FileDownloader
                .getImpl()
                .create(url)
                .setPath(cls.downloadPath)
                .setCallbackProgressTimes(300)
                .setCallbackProgressMinInterval(500)
                .setMinIntervalUpdateSpeed(400)
                .setForceReDownload(true)
                .setAutoRetryTimes(3)
                .setListener(config)
                .setTag(cls)

        task.start()

        // After the task starts, the download service is bound and moved to the foreground. The
        // notification id is the class's videoId, and the notification comes from the shared
        // listener's builder.
        FileDownloader
                .getImpl()
                .insureServiceBind()
                .startForeground(cls.videoId, DownloadNotificationListener.getInstance().builder.build())
    }

    fun addListener(listener: DownloadNotificationListener.DownloadListener) {
        config.setListener(listener)
    }

    fun addListener(listener: DownloadNotificationListener.CompletedListener) {
        config.setCompletedListener(listener)
    }

    fun removeListener(listener: DownloadNotificationListener.DownloadListener) {
        config.clearListener(listener)
    }

    fun removeListener(listener: DownloadNotificationListener.CompletedListener) {
        config.clearCompletedListener(listener)
    }
}
