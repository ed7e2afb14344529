package cn.sylatec.idxyer.util;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * The fields of an older screen's event report: the event ("eid") and the page it happens on ("pg"),
 * the names the log service reads.
 */
public final class AnalyticsParams {

    private AnalyticsParams() {
    }

    public static Map<String, String> eventParams(Context context, String eventId, String pageName) {
        Map<String, String> params = new HashMap<>();
        params.put("eid", eventId);
        params.put("pg", pageName);
        return params;
    }
}
