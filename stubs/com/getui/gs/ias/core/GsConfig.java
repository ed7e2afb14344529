// Stand-in for Getui GS (com.getui.gs.ias.core.GsConfig): no registry serves the SDK. The Getui
// service is never reachable, so there is nowhere to report the install channel to.
package com.getui.gs.ias.core;

public class GsConfig {

    public static void setInstallChannel(String channel) {
    }
}
