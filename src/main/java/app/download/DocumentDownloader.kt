/*
 * Starts document downloads through FileDownloader into a directory the caller gives, with one
 * shared DocumentNotificationListener reporting on every task. Unlike attachments, no pending ids
 * are tracked and each task forces a fresh download. The id passed to download() tags the task and
 * keys both its notification and the service's foreground notification.
 */
package app.download

import com.liulishuo.filedownloader.FileDownloader
import storage.CacheStorageManager
import java.io.File

class DocumentDownloader private constructor() {
    private val notificationListener = DocumentNotificationListener()

    fun download(id: Int, url: String, fileName: String, dirPath: String, callback: DownloadCallback?) {
        val filePath = "$dirPath${File.separator}$fileName"
        notificationListener.callback = callback
        FileDownloader.getImpl().let {
            val baseDownloadTask = it.create(url)
                    .setPath(filePath)
                    .setCallbackProgressTimes(300)
                    .setCallbackProgressMinInterval(500)
            baseDownloadTask.setMinIntervalUpdateSpeed(400)
                    .setForceReDownload(true)
                    .setListener(notificationListener)
            baseDownloadTask.setTag(id)
            baseDownloadTask.start()
        }
        FileDownloader.getImpl().insureServiceBind()
                .startForeground(id, notificationListener.notificationBuilder.build())
    }

    companion object DocumentDownloaderCompanion {
        @get:JvmName("lazyHolder") private val lazyInstance by lazy(LazyThreadSafetyMode.SYNCHRONIZED)  {
            DocumentDownloader()
        }

        @JvmStatic
        fun getLazyInstance(): DocumentDownloader = lazyInstance

        @JvmField
        val DOWNLOAD_PATH = CacheStorageManager.getDocumentDirectory()
    }
}
