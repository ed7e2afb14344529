/*
 * Click handler for the confirm button of the scan-login screen. It records the click with both
 * analytics trackers, then posts the scanned code together with the stored token and user name to
 * the scan-login endpoint. The reply goes to the activity's shared callback, which decides whether
 * the screen closes.
 */
package cn.sylatec.idxyer.activity;

import android.os.Build;
import android.view.View;

import cn.sylatec.idxyer.IDxyerApplication;
import cn.sylatec.idxyer.app.request.AnalysisReporter;
import cn.sylatec.idxyer.util.AnalyticsParams;
import cn.sylatec.idxyer.util.ApiUrls;
import cn.sylatec.library.tracker.NotificationDisplayer;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

class ScanLogon$1 implements View.OnClickListener {
    final ScanLogon activity;

    /**
     * Scanned code read from the launching intent's "code" extra in ScanLogon.onCreate; it is null
     * when that extra is absent.
     */
    final String code;

    ScanLogon$1(ScanLogon activity1, String s) {
        super();
        activity = activity1;
        code = s;
    }

    @Override
    public void onClick(View v) {
        MobclickAgent.onEvent(activity, "app_e_feed_click_scanlogin");
        Map<String, String> params = AnalyticsParams.eventParams(activity, "app_e_feed_click_scanlogin", "app_p_home_feed");
        NotificationDisplayer.onEvent(activity, params);
        // Form body: "c" carries the code, "t" the token and "u" the user name; the headers below
        // send the token and user name again.
        HashMap<String, String> hashMap = new HashMap<>(3);
        hashMap.put("c", code);
        hashMap.put("t", IDxyerApplication.getToken());
        hashMap.put("u", IDxyerApplication.getUserName());
        Map<String, String> headers = new HashMap<>();
        headers.put("app-version", IDxyerApplication.appVersion);
        headers.put("app-mc", IDxyerApplication.machineCode);
        headers.put("app-ac", "APP_AC_PLACEHOLDER");
        headers.put("app-hard-name", Build.MODEL);
        headers.put("app-session-id", IDxyerApplication.sessionId);
        headers.put("app-v-user", IDxyerApplication.getUserName());
        headers.put("app-v-token", IDxyerApplication.getToken());
        // No response handling happens here: activity.callback, a ScanLogon$3, receives the
        // success or failure.
        AnalysisReporter.post(activity, activity.callback, ApiUrls.scanLoginUrl(), hashMap, headers);
    }
}
