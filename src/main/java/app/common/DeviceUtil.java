/*
 * Gathers device facts from Build, Locale and the filesystem, and derives a device hash from app,
 * network, session and salt values. Debug logging goes through logInfo, which prints only while
 * DebugConfig.debugEnabled is set. All methods are independent static helpers and keep no state.
 */
package app.common;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import java.io.File;
import java.util.Locale;

import app.analytics.DebugConfig;
import app.device.info.DeviceInfo;
import app.device.info.SessionManager;
import cn.sylatec.library.log.jni.DXYLogJni;
import cn.sylatec.sso.v2.util.DeviceInfoUtil;
import cn.sylatec.sso.v2.util.MD5Util;

/**
 * 设备信息工具：生成设备 ID、统一打印调试日志。
 */
public class DeviceUtil {

    public static String getDeviceModelInfo() {
        // Parts are joined with underscores, e.g. manufacturer "Maker", model "X1" and release
        // "13" give "Maker_X1_13".
        return Build.MANUFACTURER + "_" +
                Build.MODEL + "_" +
                Build.VERSION.RELEASE;
    }

    /**
     * The five values are concatenated with no separator before hashing, so the result changes
     * whenever the session ID or network type changes. Also, values whose boundaries shift, such
     * as "ab"+"c" and "a"+"bc", hash the same.
     */
    public static String getDeviceUniqueId(Context context){
        String appKey = DeviceInfo.getAppCode(context);
        String netWorkType = DeviceInfoUtil.getNetworkType(context);
        String hostInfo = DeviceInfoUtil.getEncodedHostInfo();
        String sessId = SessionManager.getInstance().getSessionId();
        String salt = new DXYLogJni().getSalt();
        String originalStr = appKey + netWorkType + hostInfo + sessId + salt ;
        return MD5Util.toMD5(originalStr);
    }

    public static void logInfo(String info){
        if(DebugConfig.debugEnabled){
            Log.i("DXYLog",info);
        }
    }

    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getOSVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * The default locale as a language tag, e.g. "zh-CN".
     */
    public static String getLanguage() {
        return Locale.getDefault().toLanguageTag();
    }

    /**
     * Whether an su binary is on one of the usual paths.
     */
    public static boolean isRoot() {
        String[] paths = {"/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/sd/xbin/su",
                "/system/bin/failsafe/su", "/data/local/su", "/data/local/bin/su", "/data/local/xbin/su"};
        // Returns on the first path that exists, so a false result only means that none of these
        // eight paths exist.
        for (String path : paths) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }

    public static String getDeviceId(Context context) {
        return DeviceInfo.getDeviceId(context);
    }
}
