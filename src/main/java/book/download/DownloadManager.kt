package book.download

import android.content.Context
import cn.sylatec.idxyer.book.dao.BookSelfsDaoUtils
import kq.a_2
import kq.j_2
import kq.r_2

class DownloadManager {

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
        r_2.a(context)
        return r_2.a().a(url).a(path).b(300).c(500).a(400).a(true).a(taskListener)
                .c()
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

    private val taskListener = object : j_2() {

        override fun a(task: a_2?) {
            super.a(task)
        }

        @Throws(Throwable::class)
        override fun b(task: a_2?) {
            super.b(task)
        }

        override fun a(task: a_2?, text: String?, flag: Boolean, soFarBytes: Int, totalBytes: Int) {
            super.a(task, text, flag, soFarBytes, totalBytes)
            task?.let { notifyConnected(task) }
        }

        /**
         * Progress
         */
        override fun b(task: a_2, soFarBytes: Int, totalBytes: Int) {
            notifyProgress(task, soFarBytes, totalBytes)
        }

        /**
         * Task finished
         */
        override fun c(task: a_2) {
            notifyCompleted(task)
        }

        /**
         * Error
         */
        override fun a(task: a_2, e: Throwable) {
            e.printStackTrace()
            notifyFailed(task)
        }

        override fun a(task: a_2, soFarBytes: Int, totalBytes: Int) {

        }

        override fun c(task: a_2, soFarBytes: Int, totalBytes: Int) {

        }

        override fun d(task: a_2) {

        }
    }

    /**
     * 开始下载通知更新器.
     */
    private fun notifyConnected(task: a_2) {
        val copy = updaters.clone() as List<DownloadStatusUpdater>

        // 根据downloadId获取bookObject
        BookSelfsDaoUtils.queryByDownloadId(mContext, task.e().toLong())?.let {
            for (updater in copy) {
                updater.onDownloadConnected(it.bookId, task.e())
            }
        }
    }

    /**
     * 进度更新通知更新器.
     */
    private fun notifyProgress(task: a_2, soFarBytes: Int, totalBytes: Int) {
        val progress: Int = ((soFarBytes / totalBytes.toFloat()) * 100).toInt()
        val bookId = BookSelfsDaoUtils.updateBookSelf(mContext, progress,
                1, task.e())
        val copy = updaters.clone() as List<DownloadStatusUpdater>
        for (updater in copy) {
            updater.onDownloadProgress(bookId, progress)
        }
    }

    /**
     * 下载失败通知更新器.
     */
    private fun notifyFailed(task: a_2?) {
        task?.let {
            val bookId = BookDownloader.removeByDownloadId(mContext, task.e().toLong())
            val copy = updaters.clone() as List<DownloadStatusUpdater>
            for (updater in copy) {
                updater.onDownloadFailed(bookId)
            }
        }
    }

    /**
     * 下载完成通知更新器.
     */
    private fun notifyCompleted(task: a_2) {
        val bookId = BookSelfsDaoUtils.updateBookSelf2(mContext, 2,
                task.e())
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
        private val instance =  DownloadManager()
        fun getInstance():DownloadManager = instance
    }
}
