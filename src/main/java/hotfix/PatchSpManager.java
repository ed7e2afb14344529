/*
 * Keeps hot-patch settings in a private preferences file named "patch_info". It stores the MD5 of
 * the last patch and a switch that turns patch downloading off. One process-wide instance is
 * created lazily from the application context, so callers may pass any Context. The off switch is
 * tied to the app's version code: disablePatchDownload stores the current code beside the flag,
 * and isPatchDownloadEnabled honours the flag only while that code still matches; otherwise it
 * wipes both keys and reports downloading as allowed.
 */
package hotfix;

import android.content.Context;
import android.content.SharedPreferences;

import cn.sylatec.idxyer.util.AppUtils;

/**
 * Description：补丁相关预设管理类
 */

public final class PatchSpManager {

    private static PatchSpManager instance;

    /**
     * Double-checked creation; later calls ignore their context argument and get the instance
     * built from the first one.
     */
    public static PatchSpManager getInstance(Context context) {
        if (instance == null) {
            synchronized ("SpManager") {
                if (instance == null) {
                    instance = new PatchSpManager(context);
                }
            }
        }
        return instance;
    }

    private final SharedPreferences prefs;
    private final Context context;


    //SP Key
    private static final String  PATCH_MD5_KEY               = "PATCH_MD5";
    private static final String  PATCH_DOWNLOAD_ENABLE       = "PATCH_DOWNLOAD_ENABLE";
    private static final String  PATCH_DOWNLOAD_DISABLE_VERSION = "DISABLE_VERSION";

    private PatchSpManager(Context context) {
        // Holding the application context keeps an Activity from being retained by this static
        // instance; the given context is used only when no application context exists.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext()
                : context;
        prefs = this.context.getSharedPreferences("patch_info", Context.MODE_PRIVATE);
    }

    /**
     * 获取补丁md5
     */
    public String getPatchMd5() {
        // Returns an empty string when no MD5 has been stored yet.
        return prefs.getString(PATCH_MD5_KEY,"");
    }

    /**
     * 设置补丁的md5
     */
    public void setPatchMd5(String md5) {
        prefs.edit().putString(PATCH_MD5_KEY, md5).apply();
    }

    /**
     * 获取是否可以下载补丁的配置，默认是可以下载的
     * 禁用只对禁用时的应用版本有效，版本变化后清除禁用配置
     */
    public boolean isPatchDownloadEnabled(){
        boolean enable = prefs.getBoolean(PATCH_DOWNLOAD_ENABLE,true);
        int apkVersionCode = AppUtils.getVersionCode(context);
        String disableVersion = prefs.getString(PATCH_DOWNLOAD_DISABLE_VERSION,"");
        // Example: downloading is disabled at version 12, so "12" is stored; while still on 12 the
        // stored false is returned. After an upgrade to 13 the codes differ, so both keys are
        // cleared and true is returned. If downloading was never disabled, "" never matches, so
        // the clearing path runs.
        if(String.valueOf(apkVersionCode).equals(disableVersion)){
            return enable;
        }
        // apply writes asynchronously, and true is returned without waiting for the write.
        prefs.edit().remove(PATCH_DOWNLOAD_DISABLE_VERSION).remove(PATCH_DOWNLOAD_ENABLE).apply();
        return true;
    }

    /**
     * 设置禁用补丁下载
     */
    public void disablePatchDownload(){
        // Flag and version go into one edit so they are committed together.
        prefs.edit()
                .putBoolean(PATCH_DOWNLOAD_ENABLE,false)
                .putString(PATCH_DOWNLOAD_DISABLE_VERSION,String.valueOf(AppUtils.getVersionCode(context)))
                .apply();
    }

}
