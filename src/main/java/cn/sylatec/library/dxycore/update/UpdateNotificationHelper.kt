/*
 * Builds and posts every update notification. These are a reminder that triggers a download when
 * tapped, a placeholder used as the service's foreground notification, and progress that becomes
 * an install shortcut at 100. The class extends ContextWrapper, so string, resource and package
 * lookups run against the wrapped context. Every posted notification shares one tag and id, so
 * each replaces the previous one instead of stacking.
 */
package cn.sylatec.library.dxycore.update

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.support.v4.app.NotificationCompat
import cn.sylatec.library.dxycore.utils.ApkUtils
import core.R
import java.io.File

class UpdateNotificationHelper(context: Context) : ContextWrapper(context) {

    private val channelId = "dxy_app_update"
    /**
     * Must equal the key that VersionUpdateReceiver reads, or a tapped reminder delivers no URL.
     */
    private val urlExtraKey = "dxy_download_url"
    private val notificationId = 1
    private val notificationTag = "dxy_app_update"

    private val notificationManager: NotificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

    /**
     * Channels exist only from Android O on. Creating one whose id already exists is harmless, so
     * every new helper may repeat it.
     */
    init {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            val notificationChannel = NotificationChannel(channelId, "应用更新", NotificationManager.IMPORTANCE_LOW)
            notificationChannel.description = "应用有新版本"
            notificationChannel.enableLights(true)
            notificationManager.createNotificationChannel(notificationChannel)
        }
    }

    fun showNotification(defaultUrl: String) {
        val intent = Intent(this, VersionUpdateReceiver::class.java)
        val bundle = Bundle()
        bundle.putString(urlExtraKey, defaultUrl)
        intent.putExtras(bundle)
        // FLAG_ONE_SHOT lets this broadcast be sent only once.
        val pendingIntent = PendingIntent.getBroadcast(this, 0, intent, PendingIntent.FLAG_ONE_SHOT)
        val applicationLabel = applicationInfo.loadLabel(packageManager)
        val contentText =
                getString(R.string.dxy_app_update_notification_title, applicationLabel)
        val builder = createNotificationBuilder()
                .setContentText(contentText)
                .setWhen(System.currentTimeMillis())
                .setContentIntent(pendingIntent)

        notificationManager.notify(notificationTag, notificationId, builder.build())
    }

    private fun createNotificationBuilder(): NotificationCompat.Builder {
        return NotificationCompat.Builder(applicationContext, channelId)
                .setContentTitle("应用更新")
                .setSmallIcon(getSmallIconRes())
                .setLargeIcon(getLargeIcon())
                .setAutoCancel(true)
                .setPriority(NotificationCompat.PRIORITY_LOW)
    }

    /**
     * DownloadService uses this as its foreground notification before any progress is known; it is
     * built here but not posted.
     */
    fun buildPendingNotification(): Notification {
        val builder = createNotificationBuilder()
                .setContentText("即将下载更新")

        return builder.build()
    }

    fun showProgress(progress: Int, apkFile: File) {
        // At exactly 100, the bar is removed and a tap opens the install intent for the downloaded
        // file. FLAG_CANCEL_CURRENT replaces any earlier PendingIntent that has request code 0.
        if (progress == 100) {
            val pendingIntent = PendingIntent
                    .getActivity(this, 0,
                            ApkUtils.getInstallIntent(this, apkFile), PendingIntent.FLAG_CANCEL_CURRENT)
            val builder = createNotificationBuilder()
                    .setContentText(getString(R.string.dxy_app_update_download_success))
                    .setProgress(0, 0, false)
                    .setContentIntent(pendingIntent)

            notificationManager.notify(notificationTag, notificationId, builder.build())
        } else {
            // Below 100, the tap target is an empty Intent and the bar fills out of 100, so 40
            // shows as 40 percent.
            val pendingIntent = PendingIntent
                    .getActivity(this, 0, Intent(), PendingIntent.FLAG_UPDATE_CURRENT)
            val builder = createNotificationBuilder()
                    .setContentText(getString(R.string.dxy_app_update_download_progress, progress))
                    .setProgress(100, progress, false)
                    .setContentIntent(pendingIntent)
            notificationManager.notify(notificationTag, notificationId, builder.build())
        }
    }

    private fun getSmallIconRes(): Int {
        //优先使用小推送图标
        var drawableId = resources.getIdentifier("push_small", "drawable", packageName)
        if (drawableId == 0) {
            //找不到小推送图标取应用Logo
            drawableId = applicationInfo.icon
        }
        return drawableId
    }

    private fun getLargeIcon(): Bitmap? {
        // The large icon is optional: without a push drawable it stays null and the notification
        // has none.
        val logoId = resources.getIdentifier("push", "drawable", packageName)
        if (logoId != 0) {
            return BitmapFactory.decodeResource(resources, logoId)
        }

        return null
    }
}
