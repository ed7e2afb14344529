package app.download

import android.app.NotificationManager
import android.content.Context
import android.support.v4.app.NotificationCompat
import cn.sylatec.core.CoreApplicationLike
import cn.sylatec.idxyer.R
import kq.a_2
import kq.j_2

class DocumentNotificationListener : j_2() {
    private val notificationManager = CoreApplicationLike.getInstance().application
            .getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    val notificationBuilder = NotificationCompat.Builder(CoreApplicationLike.getInstance().application, "others")
            .apply {
                setSmallIcon(R.drawable.push_small)
            }

    var callback: DownloadCallback? = null

    override fun a(baseDownloadTask: a_2?) {
        super.a(baseDownloadTask)
        // The task's id is also the notification id, so all updates for one document reuse one
        // notification.
        val id = baseDownloadTask!!.v() as Int
        val name = baseDownloadTask.k()
        // One builder serves every document download, so the title is reset on each update.
        notificationBuilder
                .setContentTitle(name)
                .setContentText("正在下载")
                .setProgress(100, 0, false)
        notificationManager.notify(id, notificationBuilder.build())

    }

    override fun b(task: a_2, soFarBytes: Int, totalBytes: Int) {
        val id = task.v() as Int
        val name = task.k()
        // Integer percent of the notification's 0..100 bar, e.g. 300 of 1200 bytes gives 25. Float
        // division avoids an integer result of 0.
        val percent = (soFarBytes * 1.0f / totalBytes * 100).toInt()
        notificationBuilder
                .setContentTitle(name)
                .setContentText("正在下载")
                .setProgress(100, percent, false)
        notificationManager.notify(id, notificationBuilder.build())
        callback?.onProgress(percent)
    }

    override fun c(task: a_2, soFarBytes: Int, totalBytes: Int) {
        val id = task.v() as Int
        val name = task.k()
        notificationBuilder
                .setContentTitle(name)
                .setContentText("下载已经暂停")
        notificationManager.notify(id, notificationBuilder.build())
    }

    override fun a(baseDownloadTask: a_2, soFarBytes: Int, totalBytes: Int) {

    }

    override fun c(task: a_2) {
        val id = task.v() as Int
        // Completion removes the notification; failure leaves a "failed" notification in place.
        notificationManager.cancel(id)
        callback?.onComplete()
    }

    /**
     * No pending-id tracking here, unlike attachments.
     */
    override fun a(task: a_2, throwable: Throwable) {
        val id = task.v() as Int
        val name = task.k()
        notificationBuilder
                .setContentTitle(name)
                .setContentText("下载失败")
        notificationManager.notify(id, notificationBuilder.build())
        callback?.onFailure()
    }

    override fun d(baseDownloadTask: a_2) {

    }
}
