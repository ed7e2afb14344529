// Stand-in for Getui GS (com.getui.gs.sdk.GsManager): no registry serves the SDK. The Getui
// service is never reachable, so init() starts nothing.
package com.getui.gs.sdk;

import android.content.Context;

public class GsManager {

    private static final GsManager INSTANCE = new GsManager();

    public static GsManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
    }
}
