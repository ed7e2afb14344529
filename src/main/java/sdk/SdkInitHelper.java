package sdk;

import android.content.Context;

import app.analytics.Analytics;
import app.analytics.DebugConfig;
import hotfix.TinkerManager;

/**
 * 启动页的 SDK 初始化：统计调试模式、日志开关和崩溃捕获。
 */
public final class SdkInitHelper {

    private SdkInitHelper() {
    }

    /**
     * @param analyticsDebug 统计事件是否按调试环境上报
     * @param debug          是否输出日志
     * @param crashHandler   是否安装崩溃捕获
     */
    public static void init(Context context, boolean analyticsDebug, boolean debug, boolean crashHandler) {
        Analytics.setDebugMode(analyticsDebug);
        DebugConfig.enabled = debug;
        if (crashHandler) {
            TinkerManager.initCrashHandler();
        }
    }
}
