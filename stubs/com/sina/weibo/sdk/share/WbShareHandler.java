// Stand-in for the Sina Weibo SDK 4.x (com.sina.weibo.sdk.share.WbShareHandler). The Weibo client
// is never on this device: a share fails at once. The failure is handed to the activity's
// WbShareCallback through doResultIntent and the activity is closed, as the result of the SDK's
// share screen would be handled in its onActivityResult.
package com.sina.weibo.sdk.share;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.api.WeiboMultiMessage;

public class WbShareHandler {

    private static final String EXTRA_RESULT = "weibo_stub_share_result";
    private static final int RESULT_SUCCESS = 0;
    private static final int RESULT_CANCEL = 1;
    private static final int RESULT_FAIL = 2;

    private final Activity activity;

    public WbShareHandler(Activity activity) {
        this.activity = activity;
    }

    public boolean registerApp() {
        return false;
    }

    public void shareMessage(WeiboMultiMessage message, boolean clientOnly) {
        if (!(activity instanceof WbShareCallback)) {
            return;
        }
        final Intent result = new Intent().putExtra(EXTRA_RESULT, RESULT_FAIL);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override public void run() {
                doResultIntent(result, (WbShareCallback) activity);
                activity.finish();
            }
        });
    }

    public void doResultIntent(Intent intent, WbShareCallback callback) {
        if (intent == null || callback == null || !intent.hasExtra(EXTRA_RESULT)) {
            return;
        }
        switch (intent.getIntExtra(EXTRA_RESULT, RESULT_FAIL)) {
            case RESULT_SUCCESS:
                callback.onWbShareSuccess();
                break;
            case RESULT_CANCEL:
                callback.onWbShareCancel();
                break;
            default:
                callback.onWbShareFail();
                break;
        }
    }
}
