/*
 * Runs on the IntentService worker thread once per start intent. It reads six push preference
 * flags from extras, logs an analytics event for each notable choice, and sets the MiPush
 * accept-time window. It then posts all six flags to the push setting API. Missing extras default
 * to enabled, except night mode, which defaults to off.
 */
package cn.sylatec.idxyer.service;

import android.app.IntentService;
import android.content.Intent;
import android.os.IBinder;

import cn.sylatec.idxyer.app.RequestError;
import cn.sylatec.idxyer.app.ResultCallback;
import cn.sylatec.idxyer.app.request.AnalysisReporter;
import cn.sylatec.idxyer.util.AnalyticsParams;
import cn.sylatec.idxyer.util.ApiUrls;
import cn.sylatec.library.analytics.NotificationDisplayer;

import com.umeng.analytics.MobclickAgent;
import com.xiaomi.mipush.sdk.MiPushClient;

public class PostPushSettingService extends IntentService {

    /**
     * The request result is ignored; success and failure both do nothing.
     */
    private ResultCallback callback = new ResultCallback() {

        @Override
        public void success(String result) {
        }

        @Override
        public void failed(RequestError error) {
        }
    };

    public PostPushSettingService() {
        super("PostPushSettingService");
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Start-only service; binding is not supported.
        return null;
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Extras are read by literal key, so callers must use these exact names. An absent key
        // counts as enabled.
        boolean postReply = intent.getBooleanExtra("postReply", true);
        boolean privateMessage = intent.getBooleanExtra("privateMessage", true);
        boolean at = intent.getBooleanExtra("at", true);
        boolean postReward = intent.getBooleanExtra("postReward", true);
        boolean eMoneyChange = intent.getBooleanExtra("eMoneyChange", true);
        boolean nightModel = intent.getBooleanExtra("nightModel", false);

        // Events are sent only for types the user turned off, plus night mode when it is on;
        // default choices send nothing.
        if (!postReply)
            reportSettingEvent("app_e_reply_setting");
        if (!privateMessage)
            reportSettingEvent("app_e_msm_setting");
        if (!at)
            reportSettingEvent("app_e_metion_setting");
        if (!postReward)
            reportSettingEvent("app_e_reward_setting");
        if (!eMoneyChange)
            reportSettingEvent("app_e_dingdangchange_setting");
        if (nightModel)
            reportSettingEvent("app_e_nightpush_setting");

        // In night mode, pushes are accepted only from 07:00 to 22:00. Otherwise the window covers
        // 00:00 to 23:59, which is practically the whole day.
        if (nightModel)
            MiPushClient.setAcceptTime(getApplicationContext(), 7, 0, 22, 0, null);
        else
            MiPushClient.setAcceptTime(getApplicationContext(), 0, 0, 23, 59, null);

        // All six flags are sent together on every call, not just the changed ones.
        AnalysisReporter.post(this.getBaseContext(),
                callback, ApiUrls.getPushSettingUrl(), ApiUrls.getPushSettingParams(postReply,
                        privateMessage, at, postReward, eMoneyChange, nightModel));
    }

    /**
     * Sends one event twice: once to the Umeng agent and once through NotificationDisplayer,
     * tagged with the user-centre setting page key.
     */
    private void reportSettingEvent(String action) {
        MobclickAgent.onEvent(this.getApplicationContext(), action);
        NotificationDisplayer.send(this.getApplicationContext(), AnalyticsParams
                .getEventParams(this.getApplicationContext(),action,"app_p_usercenter_setting"));
    }
}
