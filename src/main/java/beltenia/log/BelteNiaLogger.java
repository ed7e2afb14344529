/*
 * Writes error and debug messages to Logcat under one shared tag, only while
 * PushHelper.pushEnabled is true and the message is non-empty.
 */
package beltenia.log;

import android.text.TextUtils;
import android.util.Log;

import cn.sylatec.library.beltenia.PushHelper;

public class BelteNiaLogger {

    private static final String TAG = "DXYGPushSDK";
    public static void logError(String message) {
        if (PushHelper.pushEnabled && !TextUtils.isEmpty(message)) {
            Log.e(TAG, message);
        }
    }

    public static void logDebug(String message) {
        if (PushHelper.pushEnabled && !TextUtils.isEmpty(message)) {
            Log.d(TAG, message);
        }
    }
}
