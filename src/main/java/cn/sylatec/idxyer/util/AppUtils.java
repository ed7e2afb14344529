package cn.sylatec.idxyer.util;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import app.device.info.DeviceInfo;
import app.util2.AppLogger;
import app.util2.ToastUtils2;

/**
 * JSON 取值、提示与应用信息。The JSON getters never throw: a missing or mistyped value gives the
 * default, "" for text and an empty array or object.
 */
public class AppUtils {

    public static String getString(JSONObject jsonObject, String key) {
        return jsonObject == null ? "" : jsonObject.optString(key);
    }

    public static int getInt(JSONObject jsonObject, String key) {
        return jsonObject == null ? 0 : jsonObject.optInt(key);
    }

    public static long getLong(JSONObject jsonObject, String key) {
        return jsonObject == null ? 0L : jsonObject.optLong(key);
    }

    public static boolean getBoolean(JSONObject jsonObject, String key, boolean defaultValue) {
        return jsonObject == null ? defaultValue : jsonObject.optBoolean(key, defaultValue);
    }

    public static JSONArray getJSONArray(JSONObject jsonObject, String key) {
        JSONArray array = jsonObject == null ? null : jsonObject.optJSONArray(key);
        return array == null ? new JSONArray() : array;
    }

    public static JSONObject getJSONObject(JSONObject jsonObject, String key) {
        JSONObject object = jsonObject == null ? null : jsonObject.optJSONObject(key);
        return object == null ? new JSONObject() : object;
    }

    public static JSONObject getArrayObject(JSONArray array, int index) {
        JSONObject object = array == null ? null : array.optJSONObject(index);
        return object == null ? new JSONObject() : object;
    }

    public static boolean isEmpty(String text) {
        return TextUtils.isEmpty(text);
    }

    public static boolean isNotEmpty(String text) {
        return !TextUtils.isEmpty(text);
    }

    public static void showToast(Context context, CharSequence text) {
        ToastUtils2.showShort(context, text);
    }

    public static void showMessage(Context context, CharSequence text) {
        ToastUtils2.showShort(context, text);
    }

    /**
     * A longer notice, shown as a long toast.
     */
    public static void showPrompt(Context context, CharSequence text) {
        ToastUtils2.showLong(context, text);
    }

    public static void log(String tag, String message) {
        AppLogger.debug(tag, message);
    }

    public static int getVersionCode(Context context) {
        return DeviceInfo.getVersionCode(context);
    }
}
