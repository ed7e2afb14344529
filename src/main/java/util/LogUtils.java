package util;

import app.util2.AppLogger;

/**
 * 调试日志（见 AppLogger）
 */
public class LogUtils {

    public static void d(String tag, String message) {
        AppLogger.debug(tag, message);
    }

    public static void log(String tag, String message) {
        AppLogger.debug(tag, message);
    }
}
