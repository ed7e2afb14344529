/*
 * Builds and refreshes the ongoing playback notification for an AudioPlayService that is stored in
 * a static field. setService must run first, because it stores the service and fetches the
 * NotificationManager that the update and cancel paths use. showForeground posts the notification
 * through startForeground. updateNotification drops foreground status and re-posts under the same
 * id, so the new content replaces the old. Every build creates a fresh RemoteViews with the title,
 * the lecturers, a cover that Glide loads asynchronously, a play/pause icon read from the service
 * and three buttons that send broadcasts; tapping the body opens AudioPlayActivity.
 */
package cn.sylatec.idxyer.openclass.biz.audio;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import app.application.R;

import app.util2.ImageOptions;

import cn.sylatec.idxyer.openclass.biz.audio.play.AudioPlayActivity;
import cn.sylatec.idxyer.openclass.biz.audio.service.AudioPlayService;
import cn.sylatec.idxyer.openclass.data.model.AudioPlayBean;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import com.bumptech.glide.Glide;

public class AudioPlayNotification {

    /**
     * One id shared by startForeground and notify, so each post replaces the previous notification
     * instead of adding a second one.
     */
    private static final int NOTIFICATION_ID = 4884;

    private static AudioPlayService service;
    private static NotificationManager notificationManager;

    /**
     * Passing null clears the service, which turns showForeground and updateNotification into
     * no-ops, but it leaves the earlier manager in place.
     */
    public static void setService(AudioPlayService service) {
        AudioPlayNotification.service = service;
        if (service != null) {
            AudioPlayNotification.notificationManager =
                    (NotificationManager) service.getSystemService(
                            Context.NOTIFICATION_SERVICE);
        }
    }

    public static void showForeground(AudioPlayBean audio) {
        if (service != null) {
            service.startForeground(NOTIFICATION_ID, buildNotification(service, audio, true));
        }
    }

    public static void updateNotification(AudioPlayBean audio) {
        if (service != null) {
            // stopForeground(false) ends foreground status but keeps the notification visible;
            // notify then swaps in the rebuilt content under the same id.
            service.stopForeground(false);
            notificationManager.notify(NOTIFICATION_ID, buildNotification(service, audio, false));
        }
    }

    public static void cancelNotification() {
        // cancelAll removes every notification this app has posted, not just NOTIFICATION_ID.
        notificationManager.cancelAll();
    }

    private static Notification buildNotification(Context context, AudioPlayBean audio,
            boolean existNotification) {
        NotificationCompat.Builder builder =
                new NotificationCompat.Builder(context, "others");
        // PRIORITY_MIN keeps the entry low in the shade, and setOngoing(true) stops the user from
        // swiping it away; "others" above is the channel id.
        builder
                .setContent(buildRemoteViews(context, audio, existNotification))
                .setContentIntent(buildContentIntent(context, audio))
                .setSmallIcon(R.drawable.push_small)
                .setPriority(NotificationCompat.PRIORITY_MIN)
                .setOngoing(true);
        return builder.build();
    }

    private static RemoteViews buildRemoteViews(final Context context, AudioPlayBean audio,
            boolean existNotification) {
        final RemoteViews remoteViews =
                new RemoteViews(context.getPackageName(),
                        R.layout.notification_audio_play);
        //设置封面
        Glide.with(context)
                .asBitmap()
                .load(audio.getCourseCoverPic())
                .apply(ImageOptions.getRoundedOptions(context, 2))
                .into(new SimpleTarget<Bitmap>() {
                    // Glide loads the cover in the background; when it arrives, this callback
                    // writes the rounded bitmap into the same RemoteViews instance the builder was
                    // given.
                    @Override
                    public void onResourceReady(Bitmap resource,
                            Transition<? super Bitmap> transition) {
                        remoteViews.setImageViewBitmap(R.id.notification_audio_pic_iv,
                                resource);
                    }
                });
        remoteViews.setTextViewText(R.id.notification_audio_title_tv, audio.getName());
        // The lecturer line is set only when the list is non-null; names are joined with "/", so
        // [A, B, C] becomes "A/B/C" after a fixed label, and an empty list leaves just the label.
        if (audio.getLecturers() != null) {
            StringBuilder lecturerBuilder = new StringBuilder();
            for (int i = 0; i < audio.getLecturers().size(); i++) {
                // The separator goes after every name except the last, so the result never ends in
                // a slash.
                if (i != audio.getLecturers().size() - 1) {
                    lecturerBuilder.append(audio.getLecturers().get(i)).append("/");
                } else {
                    lecturerBuilder.append(audio.getLecturers().get(i));
                }
            }
            remoteViews.setTextViewText(R.id.notification_audio_desc_tv,
                    "讲师：" + lecturerBuilder);
        }
        //设置上一首按钮
        remoteViews.setOnClickPendingIntent(R.id.notification_audio_prev_iv,
                buildActionIntent(context, "audio_prve", 1));

        //设置播放/暂停按钮
        int redId = service.isPlaying() ? R.drawable.audio_play
                : R.drawable.audio_pause;
        // The icon follows service.isPlaying() at build time; this reads the static service, which
        // both public callers have already checked for null.
        remoteViews.setImageViewResource(R.id.notification_audio_play_pause_iv, redId);
        remoteViews.setOnClickPendingIntent(R.id.notification_audio_play_pause_iv,
                buildActionIntent(context, "audio_play_pause", 2));

        //设置下一首按钮
        remoteViews.setOnClickPendingIntent(R.id.notification_audio_next_iv,
                buildActionIntent(context, "audio_next", 3));

        return remoteViews;
    }

    //点击通知跳转到指定的页面
    private static PendingIntent buildContentIntent(Context context, AudioPlayBean audio) {
        Intent intent = new Intent(context, AudioPlayActivity.class);
        intent.putExtra("cn.sylatec.audio.notification", true);
        intent.setAction(Intent.ACTION_VIEW);
        // NEW_TASK lets the activity start from outside an activity context; CLEAR_TOP with
        // SINGLE_TOP reuses an existing AudioPlayActivity, clearing activities above it and
        // delivering the intent to onNewIntent instead of creating another instance.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Request code 0 with FLAG_UPDATE_CURRENT means every build reuses one PendingIntent and
        // refreshes its extras.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        return pendingIntent;
    }

    //点击按钮时的响应
    private static PendingIntent buildActionIntent(Context context, String action, int id) {
        Intent intent = new Intent("cn.sylatec.audio.STATUS_BAR_ACTIONS");
        intent.putExtra("notification_extra", action);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, id, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        return pendingIntent;
    }
}
