package cn.sylatec.library.dxycore.utils;

import android.text.TextUtils;

import app.core.AppCore;

public class ChannelUtil {

    /**
     * Returns "General" when the lookup gives null or an empty name, or when it throws.
     */
    public static String getChannelName() {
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
