package cn.sylatec.library.dxycore.utils;

import android.content.Context;

/**
 * 通知设置
 */
public class NotificationUtils {

    public static void openNotificationSettings(Context context) {
        AppStateUtils.openNotificationSettings(context);
    }
}
