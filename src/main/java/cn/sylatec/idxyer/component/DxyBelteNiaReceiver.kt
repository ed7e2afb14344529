/*
 * Turns push payloads into system notifications and routes taps on them into the app.
 * onMessageReceive parses the JSON, records analytics through trackPushClick, and builds a
 * notification whose tap re-broadcasts the original intent. showNotification posts it at once, or
 * after Glide finishes loading the optional image. onMessageClick opens MainActivity with the raw
 * payload unless the notification type is 14.
 */
package cn.sylatec.idxyer.component

import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.Drawable
import android.net.Uri
import android.support.v4.app.NotificationCompat
import android.text.TextUtils
import app.util2.AppLogger
import app.util2.ToastUtils2
import app.data.DataRepository
import analytics.PageEvent
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.google.gson.JsonObject
import org.json.JSONException
import org.json.JSONObject
import cn.sylatec.core.base.data.db.ConfigPreferences
import cn.sylatec.idxyer.R
import cn.sylatec.idxyer.main.MainActivity
import cn.sylatec.idxyer.model.Analysis
import cn.sylatec.library.beltenia.DXYGPushUniformReceiver
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action1

class DxyBelteNiaReceiver : DXYGPushUniformReceiver() {
    override fun onMessageReceive(context: Context?, msg: String?, intent: Intent?) {
        try {
            // Malformed JSON throws JSONException, which the catch below logs and shows as a
            // toast, so no notification appears; optString yields an empty string for any missing
            // key.
            val obj = JSONObject(msg)
            val mTitle = obj.optString("title")
            val mText = obj.optString("text")
            val imgUrl = obj.optString("androidImgUrl")

            // Tracking runs before the notification is built and catches its own errors, so a bad
            // tracking field cannot block display.
            msg?.let {
                trackPushClick(it)
            }
            // Converting the millisecond clock to Int keeps its low 32 bits, which may be
            // negative. That value is both the PendingIntent request code and the notification id,
            // so each message usually gets its own entry instead of replacing the last.
            val notifId = System.currentTimeMillis().toInt()
            val pendingIntent = PendingIntent.getBroadcast(
                    context, notifId, intent, PendingIntent.FLAG_UPDATE_CURRENT)
            showNotification(context, pendingIntent, mTitle, mText, notifId, imgUrl)
        } catch (e: JSONException) {
            e.printStackTrace()
            ToastUtils2.showShort(context, e.message)
        }

    }

    override fun onMessageClick(context: Context?, msg: String?) {
        if (context != null) {
            if (!(msg.isNullOrBlank())) {
                // optInt gives 0 when the key is absent, so payloads without notificationType
                // still open MainActivity.
                if (JSONObject(msg).optInt("notificationType") != 14) {
                    MainActivity.startWithPush(context, msg)
                }
            }
        }
    }

    private fun showNotification(
            context: Context?,
            intent: PendingIntent,
            title: String,
            text: String,
            id: Int,
            imgUrl: String?
    ) {
        context ?: return
        val notificationManager =
                context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val bitmap = BitmapFactory.decodeResource(context.resources, R.drawable.push)

        // Both branches below finish this same builder and differ only in style; the builder
        // targets the channel id "beltenia".
        val builder = NotificationCompat.Builder(context, "beltenia")
                .setContentIntent(intent)
                .setContentTitle(title)
                .setContentText(text)
                .setSmallIcon(R.drawable.push_small)
                .setLargeIcon(bitmap)
                .setDefaults(Notification.DEFAULT_SOUND)
                .setAutoCancel(true)

        // isEmpty treats null and optString's empty result alike, so a payload without
        // androidImgUrl takes the text-only path.
        if (!TextUtils.isEmpty(imgUrl)) {
            // Loading is asynchronous and notify is called from the callbacks, so with an image
            // the notification appears only after the load succeeds or fails.
            Glide.with(context)
                    .asBitmap()
                    .load(imgUrl)
                    .into(object : SimpleTarget<Bitmap>() {
                        // A failed image load still posts the notification, using the same
                        // expanded-text style as the no-image branch.
                        override fun onLoadFailed(placeholder: Drawable?) {
                            builder.setStyle(NotificationCompat.BigTextStyle()
                                    .bigText(text))
                            notificationManager.notify(id, builder.build())
                        }

                        override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                            builder.setStyle(NotificationCompat.BigPictureStyle()
                                    .bigPicture(resource)
                                    .setBigContentTitle(title)
                                    .setSummaryText(text))
                            notificationManager.notify(id, builder.build())
                        }

                    })
        } else {
            builder.setStyle(NotificationCompat.BigTextStyle().bigText(text))
            notificationManager.notify(id, builder.build())
        }
    }

    private fun trackPushClick(msg: String) {
        try {
            val obj = JSONObject(msg)
            // get throws when a key is absent, and the final catch then skips all tracking for
            // that payload.
            val type: String = obj.get("type").toString()
            when (type) {
                "notice" ->
                    PageEvent.newBuilder("app_e_push_noticeinformation", "app_page_message_notification").send()
                "bbs", "article" -> {
                    val id: String = obj.get("mobilePushId").toString()
                    val pushUrl: String = obj.get("url").toString()
                    // For url "u/55" and mobilePushId "7", objId becomes "u/55?mobilePushId=7",
                    // used for both object fields of the Analysis.
                    val objId = "$pushUrl?mobilePushId=$id"
                    // The result is observed on the main thread, and the error action keeps a
                    // failed submission from becoming an unhandled RxJava error.
                    DataRepository.getInstance().submitAnalysis(Analysis(
                            ConfigPreferences.getUserId(), 122001, 1003, objId, objId))
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(
                                    AnalysisSuccessCallback,
                                    AnalysisErrorCallback)
                    // Forum pushes report the last path segment of url as the object id, so "u/55"
                    // yields "55"; article pushes send a feed event with no id.
                    when (type) {
                        "bbs" -> {
                            val uri = Uri.parse(pushUrl)
                            AppLogger.debug("receive id", "${uri.lastPathSegment} $pushUrl")
                            PageEvent.newBuilder("app_e_push_topic", "app_page_forum_detail")
                                    .setObjId(Uri.parse(pushUrl).lastPathSegment)
                                    .send()
                        }
                        else -> PageEvent.newBuilder("app_e_push_h5", "app_p_home_feed").send()
                    }
                }
                "message" ->
                    PageEvent.newBuilder("app_e_push_privatemessage", "app_p_message_pm").send()
            }
        } catch (e: Exception) {
            // 统计失败时忽略
        }
    }

    private object AnalysisSuccessCallback : Action1<JsonObject> {
        override fun call(t: JsonObject?) {
            onAnalysisSuccess(t)
        }

        private fun onAnalysisSuccess(t: JsonObject?) {
        }
    }

    private object AnalysisErrorCallback : Action1<Throwable> {
        override fun call(t: Throwable?) {
            onAnalysisError(t)
        }

        private fun onAnalysisError(t: Throwable?) {
        }
    }
}
