/*
 * Maps FileDownloader task events for document downloads onto system notifications and an optional
 * DownloadCallback. Each handler reads the task's Int tag, set by DocumentDownloader.download, as
 * the notification id. It rewrites the title and text on the one builder that all tasks share
 * before posting. Completion cancels the notification, while pause and failure keep it with the
 * bar at its last value.
 */
package app.download

import android.app.NotificationManager
import android.content.Context
import android.support.v4.app.NotificationCompat
import cn.sylatec.core.CoreApplicationLike
import cn.sylatec.idxyer.R
import com.liulishuo.filedownloader.BaseDownloadTask
import com.liulishuo.filedownloader.FileDownloadListener

class DocumentNotificationListener : FileDownloadListener() {
    private val notificationManager = CoreApplicationLike.getInstance().application
            .getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    val notificationBuilder = NotificationCompat.Builder(CoreApplicationLike.getInstance().application, "others")
            .apply {
                setSmallIcon(R.drawable.push_small)
            }

    /**
     * Each DocumentDownloader.download call sets this anew, so all running tasks report to the
     * latest callback.
     */
    var callback: DownloadCallback? = null

    override fun started(baseDownloadTask: BaseDownloadTask?) {
        super.started(baseDownloadTask)
        val id = baseDownloadTask!!.getTag() as Int
        val name = baseDownloadTask.getFilename()
        notificationBuilder
                .setContentTitle(name)
                .setContentText("正在下载")
                .setProgress(100, 0, false)
        notificationManager.notify(id, notificationBuilder.build())

    }

    override fun progress(task: BaseDownloadTask, soFarBytes: Int, totalBytes: Int) {
        val id = task.getTag() as Int
        val name = task.getFilename()
        // Multiplying by 1.0f first keeps the ratio fractional: 3 of 4 bytes is 0.75 * 100 = 75,
        // and toInt truncates, so 99.9 shows as 99.
        val percent = (soFarBytes * 1.0f / totalBytes * 100).toInt()
        notificationBuilder
                .setContentTitle(name)
                .setContentText("正在下载")
                .setProgress(100, percent, false)
        notificationManager.notify(id, notificationBuilder.build())
        callback?.onProgress(percent)
    }

    override fun paused(task: BaseDownloadTask, soFarBytes: Int, totalBytes: Int) {
        val id = task.getTag() as Int
        val name = task.getFilename()
        notificationBuilder
                .setContentTitle(name)
                .setContentText("下载已经暂停")
        notificationManager.notify(id, notificationBuilder.build())
    }

    /**
     * Pending and warn events are ignored and do not update the notification.
     */
    override fun pending(baseDownloadTask: BaseDownloadTask, soFarBytes: Int, totalBytes: Int) {

    }

    override fun completed(task: BaseDownloadTask) {
        val id = task.getTag() as Int
        notificationManager.cancel(id)
        callback?.onComplete()
    }

    override fun error(task: BaseDownloadTask, throwable: Throwable) {
        val id = task.getTag() as Int
        val name = task.getFilename()
        notificationBuilder
                .setContentTitle(name)
                .setContentText("下载失败")
        notificationManager.notify(id, notificationBuilder.build())
        // Unlike the attachment listener, failure here shows no toast and touches no pending set.
        callback?.onFailure()
    }

    override fun warn(baseDownloadTask: BaseDownloadTask) {

    }
}
