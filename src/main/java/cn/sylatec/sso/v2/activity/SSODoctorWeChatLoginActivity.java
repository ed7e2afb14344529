/*
 * Completes a WeChat sign-in from the "code" extra in two network steps and has no layout of its
 * own. The first request exchanges the code for an access token and open id. The second logs in or
 * registers with those values plus the device id and device info. Only a successful login with a
 * non-empty token sets RESULT_OK with the token. Every other outcome (missing code, empty token,
 * null body, failed HTTP status or network failure) just finishes the activity, so the caller gets
 * the default cancelled result. A loading dialog covers each request, and every callback closes it
 * first.
 */
package cn.sylatec.sso.v2.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;

import cn.sylatec.sso.v2.fragment.LoadingDialogFragment;
import cn.sylatec.sso.v2.http.ApiClient;
import cn.sylatec.sso.v2.http.ApiServiceHolder;
import cn.sylatec.sso.v2.model.SSOUserBean;
import cn.sylatec.sso.v2.model.WechatOauthBean;

import sso.R;
import sso.SSOAccountStore;

import device.DeviceUtils;
import util.ToastUtils;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 医生端微信登陆页
 */
public class SSODoctorWeChatLoginActivity extends FragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String code = getIntent().getStringExtra("code");
        // An empty or missing code ends the activity at once, without any request.
        if (TextUtils.isEmpty(code)) {
            finish();
            return;
        }

        requestAccessToken(this, code);
    }

    /**
     * 请求微信 openId 和　accessToken
     */
    private void requestAccessToken(final Context context, String code) {
        final FragmentManager fragmentManager = getSupportFragmentManager();
        // Shown before the async call and dismissed first in both callbacks.
        LoadingDialogFragment.showLoading(getString(R.string.sso_msg_loading), fragmentManager);

        // The app id and secret come from SSOAccountStore and are sent with the code to obtain an access
        // token and open id.
        SSOAccountStore config = SSOAccountStore.getInstance(context);
        String appId = config.appId;
        String appSecret = config.appSecret;
        ApiServiceHolder.getInstance()
            .getService()
            .accessToken(appId, appSecret, code)
            .enqueue(new Callback<WechatOauthBean>() {
                @Override
                public void onResponse(Call<WechatOauthBean> call,
                    Response<WechatOauthBean> response) {
                    LoadingDialogFragment.dismissLoading(fragmentManager);
                    // Three checks run in order: HTTP success, non-null body, then a non-empty
                    // accessToken. Failing any one finishes the activity without a result.
                    if (response.isSuccessful()) {
                        WechatOauthBean bean = response.body();
                        if (bean != null) {
                            if (!TextUtils.isEmpty(bean.accessToken)) {
                                // The second request starts only after the first returns a usable
                                // token.
                                loginByWeChat(context, bean.accessToken, bean.openId);
                            } else {
                                finish();
                            }
                        } else {
                            finish();
                        }
                    } else {
                        finish();
                    }
                }

                @Override
                public void onFailure(Call<WechatOauthBean> call,
                    Throwable t) {
                    LoadingDialogFragment.dismissLoading(fragmentManager);
                    finish();
                }
            });
    }

    private void loginByWeChat(final Context context, String accessToken, String openId) {
        final FragmentManager fragmentManager = getSupportFragmentManager();
        // A new loading dialog is shown because the one from requestAccessToken was dismissed in
        // its callback.
        LoadingDialogFragment.showLoading(getString(R.string.sso_msg_loading), fragmentManager);

        String deviceId = DeviceUtils.getDeviceId(context);
        String deviceInfo = DeviceUtils.getDeviceInfo(context);

        // The access token and open id go both into the map given to createService and into the
        // call arguments.
        Map<String, String> params = new HashMap<>();
        params.put("accessToken", accessToken);
        params.put("openId", openId);

        ApiClient.createService(context, params)
            .wechatLoginOrReg(accessToken, openId, deviceId, deviceInfo)
            .enqueue(new Callback<SSOUserBean>() {
                @Override
                public void onResponse(Call<SSOUserBean> call,
                    Response<SSOUserBean> response) {
                    LoadingDialogFragment.dismissLoading(fragmentManager);
                    // Like the other branches, a failed HTTP response closes the page.
                    if (response.isSuccessful()) {
                        SSOUserBean bean = response.body();
                        if (bean != null) {
                            if (bean.success) {
                                // A successful response with an empty token still finishes the
                                // activity without RESULT_OK.
                                if (!TextUtils.isEmpty(bean.token)) {
                                    Intent intent = new Intent();
                                    intent.putExtra("token", bean.token);
                                    setResult(Activity.RESULT_OK, intent);
                                    finish();
                                } else {
                                    finish();
                                }
                            } else {
                                // The server message is shown before the activity closes so the
                                // user sees why the login failed.
                                ToastUtils.show(context, bean.message);
                                finish();
                            }
                        } else {
                            finish();
                        }
                    } else {
                        finish();
                    }
                }

                @Override
                public void onFailure(Call<SSOUserBean> call, Throwable t) {
                    // A network failure closes the page without any message.
                    LoadingDialogFragment.dismissLoading(fragmentManager);
                    finish();
                }
            });
    }
}
