// Stand-in for the Umeng update SDK (com.umeng.update.UmengUpdateAgent): no registry serves the
// SDK. The Umeng update service is never reachable, so a check ends in UpdateStatus.Timeout,
// reported to the listener on the main thread; no dialog pops up.
package com.umeng.update;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class UmengUpdateAgent {

    private static UmengUpdateListener listener;

    public static void update(Context context) {
        // The result comes later, so a listener set right after update() still receives it.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override public void run() {
                if (listener != null) {
                    listener.onUpdateReturned(UpdateStatus.Timeout, null);
                }
            }
        });
    }

    /** No check ever reaches the network, so the network kind changes nothing. */
    public static void setUpdateOnlyWifi(boolean onlyWifi) {
    }

    /** No newer version is ever found, so there is no dialog to pop up. */
    public static void setUpdateAutoPopup(boolean autoPopup) {
    }

    public static void setUpdateListener(UmengUpdateListener updateListener) {
        listener = updateListener;
    }
}
