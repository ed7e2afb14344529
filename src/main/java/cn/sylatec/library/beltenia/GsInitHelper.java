/*
 * Sets the install channel on GsConfig before initializing the GsManager singleton with the given
 * context.
 */
package cn.sylatec.library.beltenia;

import android.content.Context;

import com.getui.gs.ias.core.GsConfig;
import com.getui.gs.sdk.GsManager;

public class GsInitHelper {
    public static void initGsManager(Context ctx, String channel) {
        GsConfig.setInstallChannel(channel);
        GsManager.getInstance().init(ctx);
    }
}
