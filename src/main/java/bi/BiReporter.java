package bi;

import android.content.Context;

import java.util.Map;

import app.analytics.Analytics;

/**
 * 热修复的 BI 事件，交给日志分析模块上报
 */
public final class BiReporter {

    private static Context appContext;

    private BiReporter() {
    }

    public static void init(Context context) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static void onEvent(Context context, Map<String, Object> event) {
        Analytics.onEvent(context != null ? context : appContext, event);
    }
}
