package util;

import app.util2.AppLogger;

/**
 * 调试与错误日志（见 AppLogger）
 */
public class LogUtil {

    public static void d(String tag, String message) {
        AppLogger.debug(tag, message);
    }

    public static void error(String tag, String message) {
        AppLogger.error(tag, message);
    }
}
