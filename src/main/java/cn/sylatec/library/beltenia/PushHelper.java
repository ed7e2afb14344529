/*
 * Wraps the push SDK: initPush starts it with DXYGPushService, registers DXYGPushUniformService as
 * its intent service, and sets the pushEnabled switch. The online and offline reports read the
 * static clientId, while getClientId asks the SDK directly on each call.
 */
package cn.sylatec.library.beltenia;

import android.content.Context;

import com.igexin.sdk.PushManager;

import cn.sylatec.library.beltenia.http.PushHttpClient;

public class PushHelper {


    /**
     * 推送总开关
     */
    public static boolean pushEnabled = false;


    /**
     * 当前设备推送ClientID
     */
    public static String clientId = null;


    /**
     * 初始化GPush
     */
    public static void initPush(Context context, Boolean debug) {

        initSdk(context);
        PushManager.getInstance().registerPushIntentService(context, DXYGPushUniformService.class);
        // Set last, from the debug argument; a null Boolean throws here on unboxing.
        pushEnabled = debug;
    }


    /**
     * 上报在线状态
     */
    public static void reportOnline(Context context) {
        // Skips the report while clientId is null, and reportOffline keeps the same rule.
        if (clientId != null) {
            PushHttpClient.reportStatus(context, clientId, true);
        }
    }


    /**
     * 上报离线状态
     */
    public static void reportOffline(Context context) {
        if (clientId != null) {
            PushHttpClient.reportStatus(context, clientId,  false);
        }
    }


    /**
     * 初始化个推SDK
     */
    public static void initSdk(Context context) {
        PushManager.getInstance().initialize(context, DXYGPushService.class);
    }

    /**
     * 获取GPush cid
     */
    public static String getClientId(Context context) {
        return PushManager.getInstance().getClientid(context);
    }

}
