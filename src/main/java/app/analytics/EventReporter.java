/*
 * Builds analytics maps before they are queued. Every event gets common device and time fields,
 * and a plain event defaults its type to app_e. A page view is stored when the page starts and
 * completed with an end time when it ends.
 */
package app.analytics;

import android.content.Context;

import app.common.DeviceUtil;
import app.common.NetworkUtil;
import cn.sylatec.sso.v2.util.DeviceInfoUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 事件上报
 **/
public class EventReporter {

    public static void reportEvent(Context context, Map<String, Object> map) {
        // Common fields overwrite any caller values under net, mt, ct, un and v.
        map.putAll(getCommonParams(context));
        if (!map.containsKey("tp")) {
            map.put("tp", "app_e");
        }
        EventCache.cacheEvent(context, map);
    }

    public static void onPageStart(Context context, String pageName, Map<String, Object> map) {
        if (map == null) {
            map = new HashMap<String, Object>();
        }
        // Caller values for pg and tp are replaced here. ct records the start time until onPageEnd
        // adds et; both are millisecond strings, so the duration is et minus ct.
        map.put("pg", pageName);
        map.put("tp", "app_p");
        map.putAll(getCommonParams(context));
        EventCache.putPageStart(pageName, map);
    }

    public static void onPageEnd(Context context, String pageName) {
        Map<String, Object> startMap = EventCache.removePageStart(pageName);
        // An end with no stored start is dropped, and so is a second end for the same page.
        if (startMap == null) {
            return;
        }
        startMap.put("et", String.valueOf(System.currentTimeMillis()));
        DeviceUtil.logInfo("onPageEnd: hashmap" + startMap.toString());
        EventCache.cacheEvent(context, startMap);
    }

    public static Map<String, Object> getCommonParams(Context context) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("net", NetworkUtil.getNetworkType(context));
        params.put("mt", DeviceUtil.getDeviceModelInfo());
        params.put("ct", String.valueOf(System.currentTimeMillis()));
        params.put("un", DeviceInfoUtil.getSessionId(context));
        params.put("v", DeviceInfoUtil.getNetworkType(context));
        return params;
    }
}
