package util;

import cn.sylatec.core.base.data.db.PreferencesHelper;

/**
 * 偏好存储，保存在 PreferencesHelper 中
 */
public class PreferenceUtils {

    public static void put(String key, String value) {
        PreferencesHelper.getInstance().putString(key, value);
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        return PreferencesHelper.getInstance().getBoolean(key, defaultValue);
    }

    /**
     * null when nothing is stored under the key.
     */
    public static String getString(String key) {
        return PreferencesHelper.getInstance().getString(key, null);
    }
}
