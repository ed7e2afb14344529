// Stand-in for Umeng analytics (com.umeng.analytics.MobclickAgent): no registry serves the SDK.
// There is no Umeng service to upload to, so an event is only written to the log.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

public class MobclickAgent {

    public static void onEvent(Context context, String eventId) {
        Log.d("MobclickAgent", "event not uploaded: " + eventId);
    }
}
