// Stand-in for Getui push (com.igexin.sdk.PushManager): no registry serves the SDK. The Getui
// service is never reachable, so the device never gets a client id (getClientid gives null) and
// no service is started.
package com.igexin.sdk;

import android.app.Service;
import android.content.Context;

public class PushManager {

    private static final PushManager INSTANCE = new PushManager();

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public void initialize(Context context, Class<? extends Service> pushService) {
    }

    public void registerPushIntentService(Context context, Class<? extends Service> intentService) {
    }

    public String getClientid(Context context) {
        return null;
    }
}
