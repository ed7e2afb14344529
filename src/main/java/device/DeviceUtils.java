package device;

import android.content.Context;

import app.common.DeviceUtil;
import app.core.AppCore;
import app.device.info.DeviceInfo;
import cn.sylatec.library.basesdk.util.DeviceIdUtil;

/**
 * 设备标识与描述
 */
public class DeviceUtils {

    public static String getDeviceId(Context context) {
        return DeviceInfo.getDeviceId(context);
    }

    /**
     * Maker, model and system version, e.g. "Xiaomi_MI 9_10".
     */
    public static String getDeviceInfo(Context context) {
        return DeviceUtil.getDeviceModelInfo();
    }

    /**
     * The app's part of the WebView user agent (see DeviceInfo.buildUserAgentSuffix).
     */
    public static String getUserAgentSuffix(Context context) {
        return DeviceInfo.buildUserAgentSuffix(context);
    }

    /**
     * This device's id, the same as getDeviceId.
     */
    public static String getUuid() {
        return DeviceIdUtil.getDeviceId(AppCore.getInstance().getAppContext());
    }
}
