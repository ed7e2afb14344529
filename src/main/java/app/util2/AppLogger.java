/*
 * Forwards tagged messages to android.util.Log at a chosen priority. Every public method funnels
 * into one private dispatcher, and that dispatcher checks the global DebugConfig.debugEnabled flag
 * before writing, so logging can be switched off app-wide in one place.
 */
package app.util2;

import android.util.Log;

import app.analytics.DebugConfig;

public class AppLogger {

    public static void verbose(String tag, String msg) {
        log(tag, msg, Log.VERBOSE);
    }

    /**
     * Short alias that delegates to verbose, so both names write at VERBOSE.
     */
    public static void v(String tag, String msg) {
        verbose(tag, msg);
    }

    public static void debug(String tag, String msg) {
        log(tag, msg, Log.DEBUG);
    }

    public static void info(String tag, String msg) {
        log(tag, msg, Log.INFO);
    }

    public static void warn(String tag, String msg) {
        log(tag, msg, Log.WARN);
    }

    public static void error(String tag, String msg) {
        log(tag, msg, Log.ERROR);
    }

    private static void log(String tag, String msg, int logLevel) {
        // All levels are silent unless DebugConfig.debugEnabled is set.
        if (DebugConfig.debugEnabled) {
            switch (logLevel) {
                case Log.VERBOSE:
                    Log.v(tag, msg);
                    break;
                case Log.DEBUG:
                    Log.d(tag, msg);
                    break;
                case Log.INFO:
                    Log.i(tag, msg);
                    break;
                case Log.WARN:
                    Log.w(tag, msg);
                    break;
                case Log.ERROR:
                    Log.e(tag, msg);
                    break;
                // The public methods pass only the five levels above, so they never reach this
                // branch; any other value is written at VERBOSE.
                default:
                    Log.v(tag, msg);
                    break;
            }
        }
    }
}
