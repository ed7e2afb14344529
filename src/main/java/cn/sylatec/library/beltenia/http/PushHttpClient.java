package cn.sylatec.library.beltenia.http;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import cn.sylatec.library.push.http.PushStatistics;

/**
 * Reports of the Getui (GPush) channel: a device going on or off line, and what became of a
 * push (received or clicked), each with the device's client id.
 */
public class PushHttpClient {

    public static void reportStatus(Context context, String clientId, boolean online) {
        Map<String, String> params = new HashMap<>();
        params.put("channel", "getui");
        params.put("clientId", clientId);
        params.put("online", String.valueOf(online));
        params.put("packageName", context.getPackageName());
        PushStatistics.service().updatePushRegId(params).enqueue(PushStatistics.LOG);
    }

    public static void reportMessageTrace(Context context, String traceId, boolean received, String clientId) {
        Map<String, String> params = new HashMap<>();
        params.put("traceId", traceId);
        params.put("event", received ? "arrive" : "click");
        params.put("clientId", clientId);
        PushStatistics.service().staticsPushClick(params).enqueue(PushStatistics.LOG);
    }
}
