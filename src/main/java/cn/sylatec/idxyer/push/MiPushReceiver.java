/*
 * Receives Xiaomi push callbacks for the app, logging each callback's name and message under the
 * idxyer.mipush tag when IDxyerApplication.debug is set. Tapping a notification whose extra map is
 * non-empty launches StartupActivity carrying that map. An arriving notification is sorted by its
 * "type" extra into analytics reports and a NotificationDisplayer event. When a "register" command
 * result comes back, the device alias is set to the current username.
 */
package cn.sylatec.idxyer.push;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import cn.sylatec.idxyer.IDxyerApplication;
import cn.sylatec.idxyer.util.ApiUrls;
import cn.sylatec.idxyer.activity.StartupActivity;
import cn.sylatec.idxyer.model.Analysis;
import cn.sylatec.idxyer.app.request.AnalysisReporter;
import cn.sylatec.idxyer.util.AnalyticsParams;
import cn.sylatec.library.event.NotificationDisplayer;

import com.umeng.analytics.MobclickAgent;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MiPushReceiver extends PushMessageReceiver {
    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage miPushMessage) {
        if (IDxyerApplication.debug) {
            Log.d("idxyer.mipush", "onReceivePassThroughMessage");
            Log.d("idxyer.mipush", miPushMessage.toString());
        }
    }

    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage miPushMessage) {
        if (IDxyerApplication.debug) {
            Log.d("idxyer.mipush", "onNotificationMessageClicked");
            Log.d("idxyer.mipush", miPushMessage.toString());
        }

        // Taps without extras do nothing; only a non-empty map is handed on to StartupActivity.
        if (miPushMessage == null || miPushMessage.getExtra() == null
                || miPushMessage.getExtra().isEmpty()) {
            return;
        }

        Intent i = new Intent(context, StartupActivity.class);
        // The extra map is cast to HashMap so it travels as a Serializable extra under the key
        // "mipush".
        i.putExtra("mipush", (HashMap<String, String>) miPushMessage.getExtra());
        // A receiver context has no activity task of its own, so NEW_TASK is required for
        // startActivity here.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(i);
    }

    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage miPushMessage) {
        if (IDxyerApplication.debug) {
            Log.d("idxyer.mipush", "onNotificationMessageArrived");
            Log.d("idxyer.mipush", miPushMessage.toString());
        }

        // Null and empty extras are dropped before routing, so routeNotification always sees at
        // least one entry.
        Map<String, String> payload = miPushMessage.getExtra();
        if (payload == null)
            return;
        if(payload.isEmpty())
            return;

        routeNotification(context, payload);
    }

    /**
     * Chooses analytics by the "type" extra: bbs and article also send an Analysis report. Each
     * known type then logs an Umeng event and builds the event map that NotificationDisplayer
     * receives. Any other or missing type leaves event null, so nothing is sent.
     */
    private void routeNotification(Context context,
                                   Map<String, String> payload) {
        try {
            String type = payload.get("type");

            Map<String, String> event = null;

            if ("bbs".equals(type) || "article".equals(type)) {
                String mobilePushId = payload.get("mobilePushId");

                String actionUrl = payload.get("url");
                // Example: url "u" and mobilePushId "7" give "u?mobilePushId=7", and a missing key
                // concatenates as the text null. The same string fills both URL arguments of
                // Analysis.
                String pushActionUrl = actionUrl + "?mobilePushId=" + mobilePushId;

                Analysis analysis = new Analysis(IDxyerApplication.getCurrentUserId(), 122001, 1003, pushActionUrl, pushActionUrl);
                AnalysisReporter.report(ApiUrls.getAnalysisUrl(), ApiUrls.getAnalysisParams(analysis));

                if ("bbs".equals(type)) {
                    MobclickAgent.onEvent(context, "app_e_push_topic");
                    event = AnalyticsParams.build(context,
                            "app_e_push_topic", "app_page_forum_detail");
                } else {
                    MobclickAgent.onEvent(context, "app_e_push_h5");
                    event = AnalyticsParams.build(context,
                            "app_e_push_h5", "app_page_home_feed");
                }
            } else if ("message".equals(type)) {
                MobclickAgent.onEvent(context, "app_e_push_privatemessage");
                event = AnalyticsParams.build(context,
                        "app_e_push_privatemessage", "app_page_message_pm");
            } else if ("notice".equals(type)) {
                MobclickAgent.onEvent(context, "app_e_push_noticeinformation");
                event = AnalyticsParams.build(context,
                        "app_e_push_noticeinformation", "app_page_message_notification");
            }

            if (event != null) {
                NotificationDisplayer.send(context, event);
            }
        } catch (Exception e) {
            // statistics failures must not break push handling
        }
    }

    @Override
    public void onCommandResult(Context context, MiPushCommandMessage commandMessage) {
        if (IDxyerApplication.debug) {
            Log.d("idxyer.mipush", "onCommandResult");
            Log.d("idxyer.mipush", commandMessage.toString());
        }

        String command = commandMessage.getCommand();
        List<String> arguments = commandMessage.getCommandArguments();
        // Holds the first command argument, or null when the list is null or empty; String.valueOf
        // below then logs the text null.
        String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments
                .get(0) : null);

        Log.d("idxyer.mipush", String.valueOf(cmdArg1));

        // On a register result, the alias is set to the current username with no category
        // argument.
        if ("register".equals(command)) {
            MiPushClient.setAlias(context, IDxyerApplication.getUsername(),
                    null);
            Log.d("idxyer.mipush", IDxyerApplication.getUsername());
        }
    }

    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage commandMessage) {
        if (IDxyerApplication.debug) {
        Log.d("idxyer.mipush", "onReceiveRegisterResult");
        Log.d("idxyer.mipush", commandMessage.toString());
    }
    }
}
