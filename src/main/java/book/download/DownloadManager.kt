/*
 * Wraps FileDownloader as a single shared instance that starts file downloads and reports their
 * lifecycle to registered DownloadStatusUpdater listeners. startDownload stores the context and
 * attaches one shared taskListener to every task. The listener's callbacks map the task id back to
 * a shelf row through BookSelfsDaoUtils, update or delete that row, then tell each updater the
 * bookId. mContext is lateinit, so startDownload must run before any callback uses it. Updaters
 * are iterated over a cloned list, so a listener may add or remove itself during a notification.
 */
package book.download

import android.content.Context
import cn.sylatec.idxyer.book.dao.BookSelfsDaoUtils
import com.liulishuo.filedownloader.BaseDownloadTask
import com.liulishuo.filedownloader.FileDownloadListener
import com.liulishuo.filedownloader.FileDownloader

class DownloadManager {

    /**
     * addUpdater keeps this list free of duplicates. removeUpdater returns true only if the
     * updater was present.
     */
    private val updaters = ArrayList<DownloadStatusUpdater>()

    lateinit var mContext: Context

    interface DownloadStatusUpdater {
        /**
         * 下载成功.
         */
        fun onDownloadCompleted(bookId: String)

        /**
         * 开始下载.
         */
        fun onDownloadConnected(bookId: String, downloadId: Int)

        /**
         * 更新进度.
         *
         * @param progress [0, 100]
         */
        fun onDownloadProgress(bookId: String, progress: Int)

        /**
         * 下载失败.
         */
        fun onDownloadFailed(bookId: String)
    }

    /**
     * 开始下载.
     */
    fun startDownload(context: Context, url: String, path: String): Int {
        mContext = context
        FileDownloader.setup(context)
        // Progress is reported up to 300 times and at least 500 ms apart. Force re-download
        // fetches the file again even if one exists at the path. The returned task id is the
        // download id stored in the shelf row.
        return FileDownloader.getImpl().create(url).setPath(path).setCallbackProgressTimes(300).setCallbackProgressMinInterval(500).setMinIntervalUpdateSpeed(400).setForceReDownload(true).setListener(taskListener)
                .start()
    }

    /**
     * 添加更新器.
     */
    fun addUpdater(updater: DownloadStatusUpdater) {
        if (!updaters.contains(updater)) {
            updaters.add(updater)
        }
    }

    /**
     * 删除更新器.
     */
    fun removeUpdater(updater: DownloadStatusUpdater): Boolean {
        return updaters.remove(updater)
    }

    /**
     * One listener instance serves every task started here; it tells tasks apart only by task id.
     */
    private val taskListener = object : FileDownloadListener() {

        override fun started(task: BaseDownloadTask?) {
            super.started(task)
        }

        @Throws(Throwable::class)
        override fun blockComplete(task: BaseDownloadTask?) {
            super.blockComplete(task)
        }

        override fun connected(task: BaseDownloadTask?, text: String?, flag: Boolean, soFarBytes: Int, totalBytes: Int) {
            super.connected(task, text, flag, soFarBytes, totalBytes)
            // A null task is ignored, so no updater hears about that connection.
            task?.let { notifyConnected(task) }
        }

        /**
         * Progress
         */
        override fun progress(task: BaseDownloadTask, soFarBytes: Int, totalBytes: Int) {
            notifyProgress(task, soFarBytes, totalBytes)
        }

        /**
         * Task finished
         */
        override fun completed(task: BaseDownloadTask) {
            notifyCompleted(task)
        }

        /**
         * Error
         */
        override fun error(task: BaseDownloadTask, e: Throwable) {
            e.printStackTrace()
            // The failure path deletes the shelf row through BookDownloader before the updaters
            // are notified.
            notifyFailed(task)
        }

        override fun pending(task: BaseDownloadTask, soFarBytes: Int, totalBytes: Int) {

        }

        override fun paused(task: BaseDownloadTask, soFarBytes: Int, totalBytes: Int) {

        }

        override fun warn(task: BaseDownloadTask) {

        }
    }

    /**
     * 开始下载通知更新器.
     */
    private fun notifyConnected(task: BaseDownloadTask) {
        val copy = updaters.clone() as List<DownloadStatusUpdater>

        // 根据downloadId获取bookObject
        BookSelfsDaoUtils.queryByDownloadId(mContext, task.getId().toLong())?.let {
            for (updater in copy) {
                updater.onDownloadConnected(it.bookId, task.getId())
            }
        }
    }

    /**
     * 进度更新通知更新器.
     */
    private fun notifyProgress(task: BaseDownloadTask, soFarBytes: Int, totalBytes: Int) {
        // For example, 2500 of 10000 bytes gives 25. When totalBytes is 0, the float division
        // yields NaN or infinity, which toInt turns into 0 or Int.MAX_VALUE.
        val progress: Int = ((soFarBytes / totalBytes.toFloat()) * 100).toInt()
        // The row is updated before notification, and the bookId returned by this update is what
        // updaters receive.
        val bookId = BookSelfsDaoUtils.updateBookSelf(mContext, progress,
                1, task.getId().toLong())
        val copy = updaters.clone() as List<DownloadStatusUpdater>
        for (updater in copy) {
            updater.onDownloadProgress(bookId, progress)
        }
    }

    /**
     * 下载失败通知更新器.
     */
    private fun notifyFailed(task: BaseDownloadTask?) {
        task?.let {
            val bookId = BookDownloader.removeByDownloadId(mContext, task.getId().toLong())
            val copy = updaters.clone() as List<DownloadStatusUpdater>
            for (updater in copy) {
                // Updaters are notified even when no row matched; they then receive an empty
                // bookId.
                updater.onDownloadFailed(bookId)
            }
        }
    }

    /**
     * 下载完成通知更新器.
     */
    private fun notifyCompleted(task: BaseDownloadTask) {
        // The row is marked with 2 before listeners hear of completion; the returned bookId is
        // passed on to them.
        val bookId = BookSelfsDaoUtils.updateBookSelf2(mContext, 2,
                task.getId().toLong())
        val copy = updaters.clone() as List<DownloadStatusUpdater>
        for (updater in copy) {
            updater.onDownloadCompleted(bookId)
        }
    }

    companion object DownloadManagerFactory {
        @JvmStatic
        fun getInstance(): DownloadManager = DownloadManagerHolder.getInstance()
    }

    private object DownloadManagerHolder {
        /**
         * Created once, when the holder object is first used by getInstance.
         */
        private val instance =  DownloadManager()
        fun getInstance():DownloadManager = instance
    }
}
