/*
 * Handles a broadcast sent when a notification is clicked. It passes the extra's JSON text to the
 * subclass's onMessageClick and then reports the click with the traceId from that JSON.
 */
package cn.sylatec.library.beltenia;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.sylatec.library.beltenia.http.PushHttpClient;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户点击通知之后弹出 receiver
 */
public abstract class DXYMessageClickReceiver extends BroadcastReceiver {

    /**
     * 通知被点击时触发
     */
    public abstract void onMessageClick(Context context, String beltenia);

    @Override
    public final void onReceive(Context context, Intent intent) {
        try {
            String beltenia = intent.getStringExtra("beltenia");
            // An empty string skips the callback, but parsing still runs and throws, so no report
            // is sent.
            if (beltenia != null && !beltenia.isEmpty()) {
                onMessageClick(context, beltenia);
            }
            if (beltenia == null) {
                return;
            }

            //上报点击
            JSONObject belteniaJson = new JSONObject(beltenia);
            // A missing traceId throws JSONException, which is caught, so no report is sent.
            String traceId = belteniaJson.get("traceId").toString();
            String deviceToken = PushTokenProvider.getDeviceToken(context);
            // The click is reported only when a device token is available.
            if (null != deviceToken) PushHttpClient.reportMessageTrace(context, traceId, false, deviceToken);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
}
