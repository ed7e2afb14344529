package util;

import account.UserManager;
import cn.sylatec.core.base.data.db.ConfigPreferences;

/**
 * The app's settings that the contact picker and the topic page read and write, kept in
 * ConfigPreferences and the signed-in user's record: the saved user's id, the time the followings
 * were last synced, and the user's grade balance and verification, which posting needs.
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

    /** the signed-in user's grade (0 for a new user), which posting needs unless the user is verified */
    public static float getBalance() {
        return UserManager.getInstance().getUserLevel();
    }

    public static boolean isVerified() {
        return UserManager.getInstance().isVerified();
    }
}
