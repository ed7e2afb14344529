package cn.sylatec.library.beltenia;

import android.app.IntentService;
import android.content.Intent;
import android.text.TextUtils;

import beltenia.log.BelteNiaLogger;

/**
 * Where the push channel delivers (PushHelper.initPush registers it): a message's payload
 * (EXTRA_PAYLOAD) goes to the app's DXYGPushUniformReceiver as a broadcast; the device's client
 * id (EXTRA_CLIENT_ID), once known, is kept and reported online.
 */
public class DXYGPushUniformService extends IntentService {
    public static final String EXTRA_PAYLOAD = "payload";
    public static final String EXTRA_CLIENT_ID = "clientid";

    public DXYGPushUniformService() {
        super("DXYGPushUniformService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        String clientId = intent.getStringExtra(EXTRA_CLIENT_ID);
        if (!TextUtils.isEmpty(clientId)) {
            BelteNiaLogger.logDebug("DXYGPushUniformService client id " + clientId);
            PushHelper.clientId = clientId;
            PushHelper.reportOnline(this);
        }
        String payload = intent.getStringExtra(EXTRA_PAYLOAD);
        if (!TextUtils.isEmpty(payload)) {
            DXYGPushUniformReceiver.sendPushBroadcast(this, payload);
        }
    }
}
