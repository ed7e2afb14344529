/*
 * Static entry point for event and page analytics. initializeWithEnvironment registers one shared
 * AppLifecycleCallbacks on the Application and stores the server environment. onEvent, onPageStart
 * and onPageEnd reject a null context or empty input, log the reason and pass everything else to
 * EventReporter, which adds common fields and queues the maps in EventCache. flush hands queued
 * events to the uploader without waiting for the cache threshold or for the app to go to the
 * background.
 */
package app.analytics;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import app.common.DeviceUtil;

import java.util.Map;

/**
 * 日志分析入口类
 */
public class Analytics {
	
	/**
	 * 日志服务器环境
	 */
	public static Environment environment;

	/**
	 * One instance serves the whole process, so its counter sees every activity of the Application
	 * it is registered on.
	 */
	private static AppLifecycleCallbacks lifecycleCallbacks = new AppLifecycleCallbacks();

	public static void initialize(Application application) {
		// Passes no environment, so callbacks get registered but isInitialized stays false.
		initializeWithEnvironment(application, (Environment) null);
	}
	
	/**
	 * 日志服务统计模块初始化，参数1：Application，参数2：日志服务器环境
	 *
	 * @param application
	 * @param env 日志服务器环境
	 */
	public static void initializeWithEnvironment(Application application, Environment env) {
		if (application != null) {
			application.registerActivityLifecycleCallbacks(lifecycleCallbacks);
			// The environment changes only when an application is given; a null application keeps
			// the previous value.
			environment = env;
		} else {
			DeviceUtil.logInfo("initialize: context is Null");
		}
	}

	/**
	 * 是否完成初始化
	 */
	public static boolean isInitialized() {
		// Depends on the environment, not on callback registration: after initialize(application)
		// alone this returns false.
		return environment != null;
	}

	/**
	 * 是否使用开发环境
	 */
	public static boolean isDevEnvironment() {
		return environment == Environment.ENV_DEV;
	}

	/**
	 * 日志服务事件上报
	 * 
	 * @param context
	 * @param hashMap
	 *            上报的事件业务字段
	 */
	public static void onEvent(Context context, Map<String, Object> hashMap) {
        if (context == null) {
            DeviceUtil.logInfo("onEvent: context is Null");
            return;
        }
        // Empty maps are dropped as well. An accepted map gets common fields added and is kept by
        // reference in the cache, so callers should not reuse it.
        if (hashMap == null || hashMap.isEmpty()) {
            DeviceUtil.logInfo("onEvent: hashMap is Null");
            return;
        }
        EventReporter.reportEvent(context, hashMap);
	}

	/**
     * 页面开始
     *
     * @param context
     * @param pageName 页面名称
     */
    public static void onPageStart(Context context, String pageName, Map<String, Object> map) {
        if (context == null) {
            DeviceUtil.logInfo("onPageStart: context is Null");
            return;
        }
        if (TextUtils.isEmpty(pageName)) {
            DeviceUtil.logInfo("onPageStart: pageName is Null");
            return;
        }
        EventReporter.onPageStart(context, pageName, map);
    }

    /**
     * 页面结束
     *
     * @param context
     * @param pageName 页面名称
     */
    public static void onPageEnd(Context context, String pageName) {
        if (context == null) {
            DeviceUtil.logInfo("onPageEnd: context is Null");
            return;
        }
        if (TextUtils.isEmpty(pageName)) {
            DeviceUtil.logInfo("onPageEnd: pageName is Null");
            return;
        }
        EventReporter.onPageEnd(context, pageName);
    }
	
	/**
	 * 调试模式，根据参数决定是否开启，默认为关闭
	 */
	public static void setDebugMode(boolean debug) {
		DebugConfig.debugEnabled = debug;
	}

    /**
     * 直接刷新上报
     */
    public static void flush(Context context) {
        EventCache.flushEvents(context);
    }

    /**
     * 日志服务器环境
     */
    public enum Environment {
        ENV_PRD(0),
        ENV_DEV(1);

        private int value;

        Environment(int value) {
            this.value = value;
        }

        public int value() {
            return value;
        }

        // Unknown values fall back to the production environment
        public static Environment valueOf(int i) {
            // This int overload sits beside the enum's own valueOf(String). valueOf(1) gives
            // ENV_DEV; valueOf(0), valueOf(2) and valueOf(-1) give ENV_PRD.
            if (i != 0) {
                if (i != 1) {
                    return ENV_PRD;
                }
                return ENV_DEV;
            }
            return ENV_PRD;
        }
    }

}
