package com.sylatec.tinker;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;

import lifecycle.AppLifecycle;

/**
 * 补丁上报用的应用与设备信息
 */
public final class AppInfoUtil {

    /** 用户主动退出应用的广播，补丁结果服务收到后重启进程以加载补丁 */
    public static final String ACTION_EXIT_APP = "XK.UserExitApp";

    private AppInfoUtil() {
    }

    private static PackageInfo packageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static int getAppCode(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    public static String getAppVersion(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null ? "" : info.versionName;
    }

    /** 运营商名称，取不到时为空 */
    public static String getCarrier() {
        if (AppLifecycle.getApplicationLike() == null) {
            return "";
        }
        TelephonyManager manager = (TelephonyManager) AppLifecycle.getApplicationLike().getApplication()
                .getSystemService(Context.TELEPHONY_SERVICE);
        String name = manager == null ? null : manager.getNetworkOperatorName();
        return name == null ? "" : name;
    }

    public static void exitApp(Context context) {
        context.sendBroadcast(new Intent(ACTION_EXIT_APP));
    }
}
