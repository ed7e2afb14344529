/*
 * Writes text to logcat under tag AppJSBridge only while WebViewHelper.debugEnabled is true.
 */
package app.helper;

import android.util.Log;

import hybrid.jsbridge.WebViewHelper;

public class DebugLog {

	public static void debug(String text) {
		if (WebViewHelper.debugEnabled) {
			Log.d("AppJSBridge", text);
		}
	}

}
