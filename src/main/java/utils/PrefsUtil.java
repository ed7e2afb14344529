package utils;

import cn.sylatec.core.base.data.db.PreferencesHelper;

/**
 * 偏好存储，保存在 PreferencesHelper 中
 */
public class PrefsUtil {

    public static boolean getBoolean(String key, boolean defaultValue) {
        return PreferencesHelper.getInstance().getBoolean(key, defaultValue);
    }

    public static void putBoolean(String key, boolean value) {
        PreferencesHelper.getInstance().putBoolean(key, value);
    }
}
