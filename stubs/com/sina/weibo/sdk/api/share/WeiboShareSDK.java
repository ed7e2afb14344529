// Stand-in for the Sina Weibo SDK 3.x (com.sina.weibo.sdk.api.share.WeiboShareSDK). The Weibo
// client is never on this device: every request is answered with a failure (errCode 2), handed
// back through handleWeiboResponse as the client's answer would be.
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

public class WeiboShareSDK {

    private static final String EXTRA_ERR_CODE = "weibo_stub_err_code";
    private static final String EXTRA_ERR_MSG = "weibo_stub_err_msg";
    private static final String EXTRA_PACKAGE = "weibo_stub_package";

    public static IWeiboShareAPI createWeiboAPI(Context context, String appKey) {
        return new ShareApi();
    }

    private static class ShareApi implements IWeiboShareAPI {

        @Override public boolean registerApp() {
            return false;
        }

        @Override public boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler) {
            if (intent == null || handler == null || !intent.hasExtra(EXTRA_ERR_CODE)) {
                return false;
            }
            BaseResponse response = new BaseResponse();
            response.errCode = intent.getIntExtra(EXTRA_ERR_CODE, 2);
            response.errMsg = intent.getStringExtra(EXTRA_ERR_MSG);
            response.reqPackageName = intent.getStringExtra(EXTRA_PACKAGE);
            handler.onResponse(response);
            return true;
        }

        @Override public boolean sendRequest(final Activity activity, BaseRequest request,
                AuthInfo authInfo, String token, WeiboAuthListener listener) {
            if (!(activity instanceof IWeiboHandler.Response)) {
                return false;
            }
            final Intent answer = new Intent()
                    .putExtra(EXTRA_ERR_CODE, 2)
                    .putExtra(EXTRA_ERR_MSG, "Weibo client is not installed")
                    .putExtra(EXTRA_PACKAGE, activity.getPackageName());
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override public void run() {
                    handleWeiboResponse(answer, (IWeiboHandler.Response) activity);
                }
            });
            return false;
        }
    }
}
