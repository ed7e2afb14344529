/*
 * Supplies device, app and distribution channel identifiers. The channel is read from the
 * installed package's channel info and defaults to General. The Context parameters are ignored:
 * every method uses AppInfoUtils or the AppCore application context instead.
 */
package cn.sylatec.library.dxycore.utils;

import android.content.Context;
import android.text.TextUtils;

import app.core.AppCore;
import app.util2.AppInfoUtils;

public class ChannelUtil {

    /**
     * 设备标识（mc），与请求头 app-mc 相同
     */
    public static String getMc(Context context) {
        return AppInfoUtils.getDeviceId();
    }

    /**
     * 应用标识（ac），与请求头 app-ac 相同
     */
    public static String getAc(Context context) {
        return AppInfoUtils.getAppKey();
    }

    public static String getChannelName(Context context) {
        return getChannelName();
    }

    /**
     * 加在 WebView User-Agent 后的渠道标记
     */
    public static String getUserAgentSuffix(Context context) {
        // The leading space lets the suffix be appended directly to an existing user agent string.
        return " acmeapp_channel/" + getChannelName();
    }

    public static String getChannelName() {
        // General is kept when the channel info is null, when its name is empty, or when reading
        // throws.
        String channelName = "General";
        try {
            com.meituan.android.walle.ChannelInfo channelInfo = com.meituan.android.walle.WalleChannelReader.getChannelInfo(AppCore.getInstance().getAppContext());
            if (channelInfo != null) {
                String name = channelInfo.getChannel();
                channelName = TextUtils.isEmpty(name) ? channelName : name;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return channelName;
    }

    public static String getChannel() {
        return getChannelName();
    }
}
