package utils;

import app.core.AppCore;
import app.device.info.DeviceInfo;
import app.device.info.SessionManager;
import app.util2.AppInfoUtils;

/**
 * 请求头里的应用信息：version, device id (mc), app key (ac) and this launch's session id
 */
public class AppInfo {

    public static String getVersion() {
        return DeviceInfo.getVersionName(AppCore.getInstance().getAppContext());
    }

    public static String getMc() {
        return AppInfoUtils.getDeviceId();
    }

    public static String getAc() {
        return AppInfoUtils.getAppKey();
    }

    public static String getSessionId() {
        return SessionManager.getInstance().getSessionId();
    }
}
