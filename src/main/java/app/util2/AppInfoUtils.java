package app.util2;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Process;
import android.text.TextUtils;

import java.util.List;
import java.util.UUID;

import app.core.AppCore;
import app.device.info.DeviceInfo;

/**
 * 应用与设备信息：ac（应用 key）、mc（设备 id）、安装 id、首次启动
 */
public class AppInfoUtils {

    private static final String PREFS = "app_info_prefs";
    private static final String KEY_INSTALL_ID = "install_id";
    private static final String KEY_STARTED = "started_before";

    private static String installId;
    private static Boolean firstStart;

    private static Context context() {
        return AppCore.getInstance().getAppContext();
    }

    /**
     * The app key (ac) from the manifest's dxy_app_code meta-data.
     */
    public static String getAppKey() {
        return DeviceInfo.getAppCode(context());
    }

    /**
     * The device id (mc), kept for the process once read.
     */
    public static String getDeviceId() {
        return DeviceInfo.getDeviceId(context());
    }

    public static String getCachedDeviceId() {
        return getDeviceId();
    }

    /**
     * A random id made on the first launch after install and kept since.
     */
    public static synchronized String getCachedInstallId() {
        if (TextUtils.isEmpty(installId)) {
            SharedPreferences prefs = prefs();
            installId = prefs.getString(KEY_INSTALL_ID, null);
            if (TextUtils.isEmpty(installId)) {
                installId = UUID.randomUUID().toString();
                prefs.edit().putString(KEY_INSTALL_ID, installId).apply();
            }
        }
        return installId;
    }

    /**
     * True throughout the first process after install, false in every later one.
     */
    public static synchronized boolean isFirstStart() {
        if (firstStart == null) {
            SharedPreferences prefs = prefs();
            firstStart = !prefs.getBoolean(KEY_STARTED, false);
            prefs.edit().putBoolean(KEY_STARTED, true).apply();
        }
        return firstStart;
    }

    public static String getVersionName(Context context) {
        return DeviceInfo.getVersionName(context);
    }

    /**
     * Whether this process is the app's main one, whose name is the package name.
     */
    public static boolean isMainProcess(Application application) {
        ActivityManager manager = (ActivityManager) application.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = manager == null ? null : manager.getRunningAppProcesses();
        if (processes == null) {
            return true;
        }
        int pid = Process.myPid();
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            if (process.pid == pid) {
                return application.getPackageName().equals(process.processName);
            }
        }
        return true;
    }

    private static SharedPreferences prefs() {
        return context().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
