/*
 * Turns FileDownloader task events for attachments into system notifications, toasts and
 * DownloadCallback calls. Each handler reads the Int tag set by AttachmentDownloader.download to
 * pick the notification to update or cancel. On completion or failure it also drops that id from
 * AttachmentDownloader.pendingTaskIds. All tasks share one NotificationCompat builder, so each
 * handler resets the title before building.
 */
package app.download

import android.app.NotificationManager
import android.content.Context
import android.support.v4.app.NotificationCompat
import app.util2.ToastUtils2
import cn.sylatec.core.CoreApplicationLike
import cn.sylatec.idxyer.R
import com.liulishuo.filedownloader.BaseDownloadTask
import com.liulishuo.filedownloader.FileDownloadListener

class AttachmentNotificationListener : FileDownloadListener() {
    private val application = CoreApplicationLike.getInstance().application
    private val notificationManager = CoreApplicationLike.getInstance().application
        .getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    /**
     * Posts to the "others" channel, and AttachmentDownloader also reads this builder to build its
     * foreground notification.
     */
    val notificationBuilder = NotificationCompat.Builder(CoreApplicationLike.getInstance().application, "others")
        .apply {
            setSmallIcon(R.drawable.push_small)
        }

    var callback: DownloadCallback? = null

    override fun started(baseDownloadTask: BaseDownloadTask?) {
        super.started(baseDownloadTask)
        // The bar is reset to 0 of 100 for a fresh start under the id from
        // AttachmentDownloader.download.
        val id = baseDownloadTask!!.getTag() as Int
        val name = baseDownloadTask.getFilename()
        notificationBuilder
            .setContentTitle(name)
            .setContentText("正在下载")
            .setProgress(100, 0, false)
        notificationManager.notify(id, notificationBuilder.build())
        ToastUtils2.showShort(application, "开始下载")

    }

    override fun progress(task: BaseDownloadTask, soFarBytes: Int, totalBytes: Int) {
        val id = task.getTag() as Int
        val name = task.getFilename()
        // Float math avoids integer division: 1500 of 6000 bytes gives 0.25 * 100 = 25, where Int
        // division would give 0.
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
        // Only the text changes, so the bar keeps the last percent posted by progress().
        notificationBuilder
            .setContentTitle(name)
            .setContentText("下载已经暂停")
        notificationManager.notify(id, notificationBuilder.build())
    }

    override fun pending(baseDownloadTask: BaseDownloadTask, soFarBytes: Int, totalBytes: Int) {

    }

    override fun completed(task: BaseDownloadTask) {
        val id = task.getTag() as Int
        AttachmentDownloader.pendingTaskIds.remove(id)
        // The id leaves the pending set first, then the notification is removed rather than shown
        // as finished.
        notificationManager.cancel(id)
        callback?.onComplete()
    }

    override fun error(task: BaseDownloadTask, throwable: Throwable) {
        val id = task.getTag() as Int
        val name = task.getFilename()
        AttachmentDownloader.pendingTaskIds.remove(id)
        // The notification stays, with the bar at its last value, so the failure remains visible
        // after the toast.
        notificationBuilder
            .setContentTitle(name)
            .setContentText("下载失败")
        notificationManager.notify(id, notificationBuilder.build())
        callback?.onFailure()
        ToastUtils2.showShort(application, "下载失败")
    }

    override fun warn(baseDownloadTask: BaseDownloadTask) {

    }

}
