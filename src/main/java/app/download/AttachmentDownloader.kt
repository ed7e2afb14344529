/*
 * Starts attachment downloads through FileDownloader into the cache attachment directory. One
 * shared AttachmentNotificationListener reports on every task. download() records the id in
 * pendingTaskIds, tags the task with that id and starts it, and the listener removes the id when
 * the task completes or fails. The same id keys both the task's notification and the download
 * service's foreground notification.
 */
package app.download

import com.liulishuo.filedownloader.FileDownloader
import storage.CacheStorageManager
import java.io.File

class AttachmentDownloader private constructor() {
    private val notificationListener = AttachmentNotificationListener()

    /**
     * The callback replaces the listener's previous one, so events from tasks still running also
     * reach the latest caller.
     */
    fun download(id: Int, url: String, fileName: String, callback: DownloadCallback?) {
        pendingTaskIds.add(id)
        val filePath = "$attachmentDirectory${File.separator}$fileName"
        notificationListener.callback = callback
        FileDownloader.getImpl().let {
            val baseDownloadTask = it.create(url)
                    .setPath(filePath)
                    .setCallbackProgressTimes(300)
                    .setCallbackProgressMinInterval(500)
            baseDownloadTask.setMinIntervalUpdateSpeed(400)
                    .setForceReDownload(false)
                    .setListener(notificationListener)
            // The listener casts this tag back to Int to find the notification and the pending id.
            baseDownloadTask.setTag(id)
            baseDownloadTask.start()
        }
        FileDownloader.getImpl()
                .insureServiceBind()
                .startForeground(id, notificationListener
                        .notificationBuilder
                        .setContentTitle(fileName)
                        .build())
    }

    companion object AttachmentDownloaderCompanion {
        private val lazyInstance by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { AttachmentDownloader() }
        @JvmStatic
        val instance: AttachmentDownloader
            get() = lazyInstance
        @JvmField
        val attachmentDirectory: String = CacheStorageManager.getAttachmentDirectory()
        // Ids of attachment downloads that have been started and not yet completed or failed
        @JvmField
        var pendingTaskIds: MutableSet<Int> = HashSet()
    }
}
