/*
 * Assembles form fields for feedback requests and converts them into OkHttp request bodies keyed
 * by field name. One map holds the per-request feedback values and another holds common device and
 * account values. The common map gets signature fields only when the user is logged in and the app
 * uid and app key are both non-empty.
 */
package feedback.util;

import android.content.Context;
import android.text.TextUtils;

import cn.sylatec.sso.v2.util.MD5Util;
import cn.sylatec.sso.v2.util.DeviceInfoUtil;
import cn.sylatec.sso.v2.util.StringUtil;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import okhttp3.RequestBody;

public class FeedbackParams {

    /**
     * Values are stored as given; imageQuantity goes under the key type and platform under the key
     * pic.
     */
    public static Map<String, Object> buildFeedbackBody(String contact, String content, String labelIdStr, String deviceToken,
                                             String sessionId, int imageQuantity, String platform) {
        Map<String, Object> params = new HashMap<>();
        params.put("contact", contact);
        params.put("content", content);
        params.put("labelIdStr", labelIdStr);
        params.put("deviceToken", deviceToken);
        params.put("sessionId", sessionId);
        params.put("type", imageQuantity);
        params.put("pic", platform);
        return params;
    }

    public static Map<String, Object> buildCommonParams(Context context) {
        Map<String, Object> params = new HashMap<>();
        params.put("ac", DeviceInfoUtil.getAc(context));
        params.put("mc", DeviceInfoUtil.getMc(context));
        params.put("u", DeviceInfoUtil.getUsername(context));
        params.put("vs", DeviceInfoUtil.getVs());
        params.put("vc", DeviceInfoUtil.getVc(context));
        params.put("hardName", DeviceInfoUtil.getHardName());
        params.put("deviceName", DeviceInfoUtil.getDeviceName());
        params.put("sdk", "2.0.5");
        // current year
        String bvDate = Calendar.getInstance().get(Calendar.YEAR) + "";
        params.put("bv", bvDate);
        // Signing needs both login checks and a non-empty uid and key; without a key, appuid is
        // still sent, but with no signature.
        if (DeviceInfoUtil.hasLogin(context) && DeviceInfoUtil.isLogin(context)) {
            String appUid = DeviceInfoUtil.getAppUid(context);
            if (!TextUtils.isEmpty(appUid)) {
                params.put("appuid", appUid);
                String appKey = DeviceInfoUtil.getAppKey(context);
                if (!TextUtils.isEmpty(appKey)) {
                    // The timestamp is in seconds; it and the 32-character nonce are sent and also
                    // feed the signature.
                    String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
                    String nonceStr = StringUtil.randomAlphanumeric(32);
                    params.put("timestamp", timestamp);
                    params.put("noncestr", nonceStr);
                    params.put("appsign", md5Sign(appKey, appUid, nonceStr, timestamp));
                }
            }
        }
        return params;
    }

    /**
     * Each value is turned into text with toString and wrapped with no media type, so every value
     * must be non-null; an Integer 3 becomes the text 3.
     */
    public static Map<String, RequestBody> toRequestBodies(Map<String, Object> params) {
        Map<String, RequestBody> requestBodies = new HashMap<>();
        for (String key : params.keySet()) {
            RequestBody requestBody = RequestBody.create(null, params.get(key).toString());
            requestBodies.put(key, requestBody);
        }
        return requestBodies;
    }

    /**
     * Joins key, uid, nonce and timestamp with colons in that order, as in k:u:n:t, before hashing
     * with MD5, so reordering them changes the signature.
     */
    private static String md5Sign(String appKey, String appUid, String nonceStr, String timestamp) {
        String md5Str = appKey + ":" + appUid + ":" + nonceStr + ":" + timestamp;
        return MD5Util.toMD5(md5Str);
    }
}
