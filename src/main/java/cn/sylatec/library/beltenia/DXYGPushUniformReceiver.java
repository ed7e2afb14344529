/*
 * Relays pass-through push payloads inside the app as two broadcasts and hands them to a subclass.
 * sendPushBroadcast first prefixes both action names with the package name, once per process. It
 * then sends a receive broadcast that carries the payload under the "beltenia" extra. onReceive
 * matches the action against those shared static names. A receive builds a click intent with the
 * same payload for onMessageReceive, a click goes to onMessageClick, and each path then reports
 * the payload's traceId with received set to true or false.
 */
package cn.sylatec.library.beltenia;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import org.json.JSONException;
import org.json.JSONObject;

import cn.sylatec.library.beltenia.http.PushHttpClient;
import beltenia.log.BelteNiaLogger;

public abstract class DXYGPushUniformReceiver extends BroadcastReceiver {

    /**
     * Guards the one-time prefixing in sendPushBroadcast. onReceive compares against receiveAction
     * and clickAction as they stand, so prefixed actions match only after that method has run in
     * this process.
     */
    private static boolean actionsPrefixed = false;
    public static String receiveAction = "BELTENIA_RECEIVE_MESSAGE";
    public static String clickAction  = "BELTENIA_CLICK_MESSAGE";


    @Override
    public final void onReceive(Context context, Intent intent) {
        // 获取透传数据
        String data = intent.getStringExtra("beltenia");

        BelteNiaLogger.logDebug("DXYGPushUniformReceiver#onReceive data-> " + data);

        // 数据正常
        if (data != null && !data.isEmpty()) {

            // 接收到PUSH消息
            if (receiveAction.equals(intent.getAction())) {

                BelteNiaLogger.logDebug("DXYGPushUniformReceiver#onReceive -> RECEIVE_MESSAGE");

                // 创建接收到点击消息后的广播intent
                Intent clickIntent = new Intent(clickAction);
                // Limits the click broadcast to this app's own package, as sendPushBroadcast does
                // for the receive broadcast.
                clickIntent.setPackage(context.getPackageName());
                clickIntent.putExtra("beltenia", data);

                onMessageReceive(context, data, clickIntent);
                reportTrace(context, data, true);

            } else if (clickAction.equals(intent.getAction())) { // 点击消息

                BelteNiaLogger.logDebug("DXYGPushUniformReceiver#onReceive -> CLICK_MESSAGE");
                // 用户处理点击事件回调
                onMessageClick(context, data);
                reportTrace(context, data, false);
            }
        }

    }

    /**
     * 上报透传信息
     */
    public void reportTrace(Context context, String data, boolean received) {
        try {
            // A payload that is not JSON or has no traceId throws JSONException, which is only
            // logged, and no report is sent.
            JSONObject jsonData = new JSONObject(data);
            String traceId = jsonData.get("traceId").toString();
            String clientId = PushHelper.getClientId(context);
            if (traceId != null && clientId != null)  {
                PushHttpClient.reportMessageTrace(context, traceId, received, clientId);
            }
        } catch (JSONException ex) {
            BelteNiaLogger.logError(ex.getMessage());
        }
    }

    public abstract void onMessageReceive(Context context, String data, Intent intent);

    public abstract void onMessageClick(Context context, String data);


    public static void sendPushBroadcast(Context context, String data) {

        if (context != null) {

            // With package a.b, the names become a.b.BELTENIA_RECEIVE_MESSAGE and
            // a.b.BELTENIA_CLICK_MESSAGE.
            if (!actionsPrefixed) {
                actionsPrefixed = true;
                String appPackage = context.getPackageName();
                receiveAction = appPackage + "." + receiveAction;
                clickAction = appPackage + "." + clickAction;
            }

            BelteNiaLogger.logDebug("ACTION_SAMPLE_BELTENIA_RECEIVE: " + receiveAction);
            BelteNiaLogger.logDebug("ACTION_SAMPLE_BELTENIA_CLICK: " + clickAction);

            // 发送广播执行相关操作
            Intent receiveIntent = new Intent(receiveAction);
            receiveIntent.putExtra("beltenia", data);
            receiveIntent.setPackage(context.getPackageName());

            context.sendBroadcast(receiveIntent);
        }

    }

}
