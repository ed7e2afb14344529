package cn.sylatec.library.beltenia;

import android.content.Context;

/**
 * This device's token with the push channel (the Getui client id), null before it registered.
 */
public class PushTokenProvider {

    public static String getDeviceToken(Context context) {
        String id = PushHelper.getClientId(context);
        return id != null ? id : PushHelper.clientId;
    }
}
