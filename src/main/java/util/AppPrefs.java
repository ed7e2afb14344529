package util;

import cn.sylatec.core.base.data.db.ConfigPreferences;

/**
 * The app's settings that the contact picker reads and writes, kept in ConfigPreferences: the saved
 * user's id and the time the followings were last synced.
 */
public final class AppPrefs {

    private AppPrefs() {
    }

    public static long getUserId() {
        return ConfigPreferences.getUserId();
    }

    public static void setFollowingSyncTime(long time) {
        ConfigPreferences.setFollowingTime(time);
    }
}
