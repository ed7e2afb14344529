// Stand-in for the Sina Weibo SDK 4.x (com.sina.weibo.sdk.WbSdk): no registry serves the SDK.
// There is no Weibo client on this device to register with, so install() sets nothing up.
package com.sina.weibo.sdk;

import android.content.Context;

import com.sina.weibo.sdk.auth.AuthInfo;

public class WbSdk {

    public static void install(Context context, AuthInfo info) {
    }
}
