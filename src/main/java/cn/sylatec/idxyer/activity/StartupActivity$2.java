/*
 * Click handler shared by the startup ad image and its skip button. Tapping the ad logs an event,
 * cancels the pending jump, opens Main with a deep-link data URI, the "export" flag and the ad's
 * link URL, and then closes the startup screen. Tapping skip cancels the pending jump and runs it
 * at once.
 */
package cn.sylatec.idxyer.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import cn.sylatec.idxyer.IDxyerApplication;
import cn.sylatec.idxyer.R;
import cn.sylatec.idxyer.util.AnalyticsParams;
import cn.sylatec.library.tracker.NotificationDisplayer;

import com.umeng.analytics.MobclickAgent;

import java.util.Map;

class StartupActivity$2 implements android.view.View.OnClickListener {
    final StartupActivity activity;

    StartupActivity$2(StartupActivity activity1) {
        super();
        activity = activity1;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_start_up_ad_image:
                Map<String, String> params = AnalyticsParams.eventParams(activity, "app_e_click_launch_advertisement", "app_page_start_up");
                MobclickAgent.onEvent(activity, "app_e_click_launch_advertisement");
                NotificationDisplayer.onEvent(activity, params);
                // Cancelled first, so the delayed jump cannot open Main a second time after this
                // click.
                activity.handler.removeCallbacks(activity.jumpRunnable);
                Intent intent = new Intent(activity, Main.class);
                intent.setData(Uri.parse("dxy-dxyer://url"));
                intent.putExtra("export", true);
                intent.putExtra("url", IDxyerApplication.getAdLinkUrl());
                activity.openActivity(intent);
                activity.finish();
                break;
            case R.id.activity_start_up_skip:
                // Removing the delayed post before calling jumpNow keeps the runnable to a single
                // run.
                activity.handler.removeCallbacks(activity.jumpRunnable);
                activity.jumpNow();
                break;
        }
    }
}
