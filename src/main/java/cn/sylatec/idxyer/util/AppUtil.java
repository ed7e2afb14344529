package cn.sylatec.idxyer.util;

import android.app.ProgressDialog;
import android.content.Context;

import org.json.JSONObject;

import app.device.info.DeviceInfo;
import app.util2.AppInfoUtils;
import app.util2.ToastUtils2;
import cn.sylatec.sso.v2.util.DeviceInfoUtil;

/**
 * 应用信息、提示与加载框
 */
public class AppUtil {

    public static String getVersionName(Context context) {
        return DeviceInfo.getVersionName(context);
    }

    /**
     * The app key (ac).
     */
    public static String getAppCode() {
        return AppInfoUtils.getAppKey();
    }

    /**
     * The device id (mc).
     */
    public static String getUUID() {
        return AppInfoUtils.getDeviceId();
    }

    public static boolean isLoggedIn(Context context) {
        return DeviceInfoUtil.isLoggedIn(context);
    }

    public static void showToast(Context context, CharSequence text) {
        ToastUtils2.showShort(context, text);
    }

    /**
     * The value under key as text, "" when missing (see AppUtils.getString).
     */
    public static String getString(JSONObject jsonObject, String key) {
        return AppUtils.getString(jsonObject, key);
    }

    public static String getJsonString(JSONObject jsonObject, String key) {
        return AppUtils.getString(jsonObject, key);
    }

    /**
     * A "loading" dialog, not yet shown (see DialogUtil.createLoadingDialog).
     */
    public static ProgressDialog createLoadingDialog(Context context) {
        return DialogUtil.createLoadingDialog(context);
    }

    public static ProgressDialog createProgressDialog(Context context) {
        return DialogUtil.createLoadingDialog(context);
    }
}
