/*
 * Cancel handler for the scan-login screen: it records the cancel event with both analytics
 * trackers and closes the activity without sending anything to the server.
 */
package cn.sylatec.idxyer.activity;

import android.view.View;

import cn.sylatec.idxyer.util.AnalyticsParams;
import cn.sylatec.library.tracker.NotificationDisplayer;

import com.umeng.analytics.MobclickAgent;

import java.util.Map;

class ScanLogon$2 implements View.OnClickListener {
    final ScanLogon activity;

    ScanLogon$2(ScanLogon activity1) {
        super();
        activity = activity1;
    }

    @Override
    public void onClick(View v) {
        MobclickAgent.onEvent(activity, "app_e_feed_click_scanlogincancel");
        Map<String, String> params = AnalyticsParams.eventParams(activity, "app_e_feed_click_scanlogincancel", "app_p_home_feed");
        NotificationDisplayer.onEvent(activity, params);
        // Finishing ends the flow, so the scanned code is dropped.
        activity.finish();
    }
}
