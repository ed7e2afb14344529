/*
 * Handles Mi push callbacks: a tapped notification with a non-empty extras map opens the main
 * screen with those extras, and an arrived notification has its extras turned into analytics
 * events. The type key in the extras decides the path: bbs and article also upload a view record
 * built from url and mobilePushId, then bbs reports the topic id and article reports a feed event;
 * message and notice report their own events. Once a registration id arrives, the current user
 * name is set as the push alias.
 */
package cn.sylatec.idxyer.component;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import analytics.EventBuilder;
import analytics.AnalysisUploader;
import account.UserManager;
import helper.ShareParams2;
import app.analytics.DebugConfig;

import cn.sylatec.idxyer.main.MainActivity;
import cn.sylatec.idxyer.model.Analysis;
import cn.sylatec.library.push.DXYPushMessageReceiver;

import com.xiaomi.mipush.sdk.MiPushClient;
import com.xiaomi.mipush.sdk.MiPushMessage;

import java.util.HashMap;
import java.util.Map;

public class MiPushReceiver extends DXYPushMessageReceiver {

    @Override
    public void handleNotificationClicked(Context context, MiPushMessage message) {
        if (DebugConfig.isDebug) {
            Log.d("idxyer.mipush", "onNotificationMessageClicked");
            Log.d("idxyer.mipush", message.toString());
        }

        if (message != null && null != message.getExtra() && !message.getExtra().isEmpty()) {
            MainActivity.startFromPush(context, (HashMap<String, String>) message.getExtra());
        }
    }

    @Override
    public void handleNotificationArrived(Context context, MiPushMessage message) {
        if (DebugConfig.isDebug) {
            Log.d("idxyer.mipush", "onNotificationMessageArrived");
            Log.d("idxyer.mipush", message.toString());
        }

        Map<String, String> map = message.getExtra();
        if (null != map && !map.isEmpty()) {
            handleMipushExtra(map);
        }
    }

    private void handleMipushExtra(Map<String, String> extra) {
        // Any exception from reading extras or uploading is swallowed here; unknown or missing
        // types send nothing.
        try {
            String type = extra.get("type");
            if ("bbs".equals(type) || "article".equals(type)) {
                String mobilePushId = extra.get("mobilePushId");
                String url = extra.get("url");

                String pushUrl = url + "?mobilePushId=" + mobilePushId;
                Analysis analysis = new Analysis(UserManager.getInstance().getUserId(),
                        122001, 1003, pushUrl, pushUrl);
                AnalysisUploader.upload(ShareParams2.getAnalysisUrl(), ShareParams2.toParams(analysis));

                if ("bbs".equals(type)) {
                    Log.d("receive id", Uri.parse(url).getLastPathSegment() + " " + url);
                    // For the url above, the last path segment 42 becomes the event object id.
                    EventBuilder.create("app_e_push_topic", "app_page_forum_detail")
                            .setObjectId(Uri.parse(url).getLastPathSegment()).send();
                } else {
                    EventBuilder.create("app_e_push_h5", "app_p_home_feed").send();
                }

            } else if ("message".equals(type)) {
                EventBuilder.create("app_e_push_privatemessage", "app_p_message_pm").send();
            } else if ("notice".equals(type)) {
                EventBuilder.create("app_e_push_noticeinformation", "app_page_message_notification").send();
            }
        } catch (Exception e) {
            // do nothing
        }
    }

    @Override
    public void onRegIdReceived(Context context, String regId) {
        super.onRegIdReceived(context, regId);
        MiPushClient.setAlias(context, UserManager.getInstance().getUserName(), null);
    }
}
