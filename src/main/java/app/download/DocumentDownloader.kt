package app.download

import kq.r_2
import storage.CacheStorageManager
import java.io.File

class DocumentDownloader private constructor() {
    private val notificationListener = DocumentNotificationListener()

    /**
     * The file is written under the given dirPath rather than a fixed directory.
     */
    fun download(id: Int, url: String, fileName: String, dirPath: String, callback: DownloadCallback?) {
        val filePath = "$dirPath${File.separator}$fileName"
        // Replaces the callback for all downloads sharing this singleton's listener.
        notificationListener.callback = callback
        r_2.a().let {
            val baseDownloadTask = it.a(url)
                    .a(filePath)
                    .b(300)
                    .c(500)
            baseDownloadTask.a(400)
                    .a(true)
                    .a(notificationListener)
            baseDownloadTask.a(id)
            baseDownloadTask.c()
        }
        // Uses the builder as last set, so its title may still belong to a previous document.
        r_2.a().d()
                .a(id, notificationListener.notificationBuilder.build())
    }

    companion object DocumentDownloaderCompanion {
        private val lazyInstance by lazy(LazyThreadSafetyMode.SYNCHRONIZED)  {
            DocumentDownloader()
        }

        val instance: DocumentDownloader
            get() = lazyInstance

        @JvmField
        val documentDirectory = CacheStorageManager.getDocumentDirectory()
    }
}
