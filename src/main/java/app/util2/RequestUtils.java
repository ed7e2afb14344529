/*
 * Builds the pieces shared by network calls: a map of device, app and user fields stamped with a
 * fresh request id, a User-Agent string, URL encoding, and a check of a BaseState reply. The
 * static lastTid links successive buildCommonParams calls, so each request names the one built
 * before it.
 */
package app.util2;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import app.device.info.DeviceInfo;
import account.UserManager;
import cn.sylatec.core.model.BaseState;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class RequestUtils {

    /**
     * Id of the most recently built request; buildCommonParams reads and overwrites it, and it
     * stays null until the first call.
     */
    public static String lastTid;
    /**
     * 生成统一请求参数
     *
     * @return map
     */
    public static Map<String, String> buildCommonParams() {
        Map<String, String> params = new HashMap<>();
        params.put("ac", AppInfoUtils.getAppKey());
        params.put("mc", AppInfoUtils.getDeviceId());
        params.put("u", UserManager.getInstance().getUserName());
        params.put("vs", Build.VERSION.RELEASE);
        params.put("vc", AppInfoUtils.getCachedDeviceId());
        params.put("hardName", Build.MODEL);
        params.put("bv", "2013");
        params.put("sid", AppInfoUtils.getCachedInstallId());
        params.put("deviceName", DeviceInfo.getDeviceName());
        // Each call gets a new UUID as tid and sends the previous call's tid as ref_tid, e.g. the
        // second request carries the first one's tid; the very first request omits ref_tid.
        String tempTid = UUID.randomUUID().toString();
        params.put("tid", tempTid);
        if(!TextUtils.isEmpty(lastTid)){
            params.put("ref_tid", lastTid);
        }
        lastTid = tempTid;
        return params;
    }

    public static String urlEncode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Every Java platform must support UTF-8, so this branch is not expected to run; it
            // only turns the checked exception into an unchecked one.
            throw new UnsupportedOperationException(e);
        }
    }

    public static boolean isResponseOk(Context context, BaseState state) {
        if (context == null || state == null) {
            return false;
        }
        // Any nonzero error code counts as failure; the error body, when present, is shown as a
        // short toast before returning false.
        if (state.getIdxyer_error() != 0) {
            if (!TextUtils.isEmpty(state.getErrorBody())) {
                ToastUtils2.showShort(context,state.getErrorBody());
            }
            return false;
        } else {
            return true;
        }
    }

    /**
     * Used To Build Common User-Agent String Data
     *
     * @return Common User-Agent String
     */
    public static String getUserAgent20140305(Context context) {
        return EncodeUtils.urlEncode(System.getProperty("http.agent")) + buildAgentSuffix(context);
    }

    /**
     * Used To Build Common User-Agent String(No UserInfo) Data
     *
     * @param context Context
     * @return User-Agent String
     */
    private static String buildAgentSuffix(Context context) {
        StringBuilder agentSuffix = new StringBuilder();
        agentSuffix.append("acme_native");
        agentSuffix.append(" acmeapp_name/acmeforum");
        agentSuffix.append(" acmeapp_ac").append(AppInfoUtils.getAppKey());
        // Without a context only the fixed tokens and the app key are appended; the version, OS
        // and client-id tokens need it.
        if (context != null) {
            agentSuffix.append(" acmeapp_version/").append(DeviceInfo.getVersionName(context));
            agentSuffix.append(" acmeapp_system_version/").append(DeviceInfo.getOsVersion());
            agentSuffix.append(" acmeapp_client_id/").append(DeviceInfo.getDeviceId(context));
        }
        return agentSuffix.toString();
    }
}
