package cn;

import android.util.Log;

/**
 * The push library's log.
 */
public class PushLogger {
    private static final String TAG = "DXYPush";

    public static void log(String message) {
        Log.d(TAG, String.valueOf(message));
    }
}
