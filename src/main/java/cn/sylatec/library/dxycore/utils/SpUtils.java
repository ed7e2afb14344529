package cn.sylatec.library.dxycore.utils;

import android.content.Context;

/**
 * 偏好存储，保存在 PreferencesUtil 的文件中
 */
public class SpUtils {

    public static long getLong(Context context, String key, long defaultValue) {
        return PreferencesUtil.getLong2(context, key, defaultValue);
    }

    public static void putLong(Context context, String key, long value) {
        PreferencesUtil.putLong(context, key, value);
    }

    public static String getString(Context context, String key, String defaultValue) {
        return PreferencesUtil.getString2(context, key, defaultValue);
    }

    public static void putString(Context context, String key, String value) {
        PreferencesUtil.putString(context, key, value);
    }
}
