/*
 * Downloads literature lessons as files through FileDownloader and keeps their course and class
 * records in the repository. downloadCourse and downloadClass ask the repository for download info
 * by course id, type 7 and lesson id, then take the first entry's URL and queue a task whose path
 * comes from the course and lesson ids. If fetching that info fails, the class is marked failed
 * and saved. Every task reports to the one shared DownloadNotificationListener, and the listener
 * methods here only pass callers' listeners on to it. The remaining helpers build or look up the
 * type 3 class models and type 7 course models used for these records.
 */
package app.download3

import app.application.OCApplication
import errorcallback.DataCallback
import app.download2.DownloadNotificationListener
import app.error.ApiError
import app.openclass.OpenClassRepository
import app.rx.RxHelper
import storage.AppDirectories
import app.util2.AppLogger

import cn.sylatec.idxyer.openclass.data.model.DownloadInfo
import cn.sylatec.idxyer.openclass.data.model.LiteratureHourDetailBean
import cn.sylatec.idxyer.openclass.data.model.VideoClassModel
import cn.sylatec.idxyer.openclass.data.model.VideoCourseModel
import cn.sylatec.library.dxycore.utils.AlgorithmUtils

import javax.inject.Inject

import com.liulishuo.filedownloader.FileDownloader

class LiteratureDownloader private constructor() {

    companion object {
        /**
         * The instance is created eagerly when the companion is first used, so the application
         * component must be ready by then for the init block's injection.
         */
        private var instance = LiteratureDownloader()
        fun getInstance(): LiteratureDownloader {
            return instance
        }
    }

    @Inject
    lateinit var mDataManager: OpenClassRepository

    private val notificationListener = DownloadNotificationListener.getInstance()
    private val downloadDir = AppDirectories.getDownloadDir()

    /**
     * Fills mDataManager; every other method depends on this having run.
     */
    init {
        OCApplication.getInstance().getComponent().inject(this)
    }

    fun downloadCourse(course: VideoCourseModel, classes: List<VideoClassModel>) {
        // For each class, the course record is saved again, and the class gets type 3 plus a path
        // and an id derived from it before its info is requested, with one request per class.
        classes.forEach { classModel ->
            classModel.type = 3
            mDataManager.saveLocalCourse(course)
            // The id is the hashCode of the path's digest, so the same course and lesson always
            // get the same id.
            classModel.downloadId = buildFilePath(classModel).hashOf()
            classModel.downloadPath = buildFilePath(classModel)
            mDataManager.replaceLocalClass(classModel)
            RxHelper.subscribe2(mDataManager.getDownloadInfoList(classModel.courseId, 7, classModel.videoId),
                    object : DataCallback<List<DownloadInfo>>() {
                        override fun onSuccess(downloadInfo: List<DownloadInfo>) {
                            // Only the first entry is used. An empty list or a null URL just logs,
                            // leaving the saved class record with no queued download.
                            if (downloadInfo.isNotEmpty()) {
                                val url = downloadInfo[0].downloadUrl
                                if (url != null) {
                                    enqueueDownload(url, classModel)
                                    AppLogger.debug("LiteratureDownloader", "添加下载成功!")
                                } else {
                                    AppLogger.error("LiteratureDownloader", "下载链接为空!")
                                }
                            } else {
                                AppLogger.error("LiteratureDownloader", "下载出错!")
                            }
                        }

                        // A failed info request marks this class as download-failed and saves it.
                        override fun onError(apiError: ApiError): Boolean {
                            classModel.status = VideoClassModel.STATUS_DOWNLOAD_FAILED
                            mDataManager.saveLocalClass(classModel)
                            return true
                        }
                    })
        }
    }

    /**
     * Unlike downloadCourse, this saves no records first and sets no path or id. An empty list or
     * a null URL is ignored without logging.
     */
    fun downloadClass(item: VideoClassModel) {
        RxHelper.subscribe2(mDataManager.getDownloadInfoList(item.courseId, 7, item.videoId),
                object : DataCallback<List<DownloadInfo>>() {
                    override fun onSuccess(downloadInfo: List<DownloadInfo>) {
                        if (downloadInfo.isNotEmpty()) {
                            downloadInfo[0].downloadUrl?.let {
                                enqueueDownload(it, item)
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
     * Copies the lesson fields into a new class model with size 0 and type 3; no path or id is set
     * here.
     */
    fun toClassModel(listBean: LiteratureHourDetailBean): VideoClassModel {
        val classModel = VideoClassModel()
        classModel.videoId = listBean.courseHourId
        classModel.videoName = listBean.name
        classModel.videoDuration = listBean.duration
        classModel.videoPosition = listBean.position
        classModel.courseId = listBean.courseId
        classModel.videoSize = 0
        classModel.type = 3
        return classModel
    }

    fun buildCourseModel(courseId: Int, imageUrl: String, title: String): VideoCourseModel {
        val courseModel = VideoCourseModel()
        courseModel.id = courseId
        courseModel.imageUrl = imageUrl
        courseModel.title = title
        courseModel.type = 7
        return courseModel
    }

    /**
     * Looks up by type 3, the same type the download methods give class records.
     */
    fun findClassModel(courseId: Int, classId: Int): VideoClassModel? {
        return mDataManager.getLocalVideoClass(courseId, classId, 3)
    }

    /**
     * Passes the listener to the shared notification listener that every queued task reports to.
     */
    fun addListener(listener: DownloadNotificationListener.DownloadListener) {
        notificationListener.setListener(listener)
    }

    fun addProgressListener(listener: DownloadNotificationListener.CompletedListener) {
        notificationListener.setCompletedListener(listener)
    }

    fun removeListener(listener: DownloadNotificationListener.DownloadListener) {
        notificationListener.clearListener(listener)
    }

    /**
     * Progress is reported at most 300 times and at least 500 ms apart, speed is refreshed every
     * 400 ms, and a file already at the path is downloaded again. The class model is the task tag,
     * so listener callbacks can tell which lesson a task belongs to. The downloader's service is
     * then put in the foreground, using the lesson id as the notification id.
     */
    private fun enqueueDownload(url: String, classModel: VideoClassModel) {
        FileDownloader.getImpl().create(url)
                .setPath(buildFilePath(classModel))
                .setCallbackProgressTimes(300)
                .setCallbackProgressMinInterval(500)
                .setMinIntervalUpdateSpeed(400)
                .setForceReDownload(true)
                .setListener(notificationListener)
                .setTag(classModel)
                .start()
        FileDownloader.getImpl().insureServiceBind().startForeground(classModel.videoId, DownloadNotificationListener.getInstance().builder.build())
    }

    private fun buildFilePath(videoClassModel: VideoClassModel): String {
        // For example, course 12 and lesson 5 give downloadDir/12_5, so each lesson maps to one
        // file and a repeat download overwrites it.
        return downloadDir + "/" + videoClassModel.courseId + "_" + videoClassModel.videoId
    }

    private fun String.hashOf(): Int {
        return AlgorithmUtils.digest(this).hashCode()
    }
}
