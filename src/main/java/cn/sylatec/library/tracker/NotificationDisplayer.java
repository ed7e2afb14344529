package cn.sylatec.library.tracker;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import app.analytics.Analytics;

/**
 * The older screens' event reports (their fields from util.AnalyticsParams), handed to the app's log
 * service.
 */
public final class NotificationDisplayer {

    private NotificationDisplayer() {
    }

    public static void onEvent(Context context, Map<String, String> params) {
        Analytics.onEvent(context, new HashMap<String, Object>(params));
    }
}
