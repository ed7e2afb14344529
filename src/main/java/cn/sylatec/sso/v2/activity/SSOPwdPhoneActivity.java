/*
 * Second recovery step for accounts bound to a phone: shows the number, starts the SMS resend
 * countdown, and checks the entered code with the getpasswdSMS endpoint. A successful check
 * returns a token, which opens SSOPwdResetActivity under request code 404. The uplink-SMS screen
 * (request 100) leads there instead with a key. Resending goes through the security verifier and
 * then GetPasswordRequest. When the reset screen returns, this screen forwards RESULT_OK if it got
 * one and finishes.
 */
package cn.sylatec.sso.v2.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.TextView;

import cn.sylatec.sso.v2.fragment.LoadingDialogFragment;
import cn.sylatec.sso.v2.http.ApiClient;
import cn.sylatec.sso.v2.model.SSOPasswordBean;
import cn.sylatec.sso.v2.model.SSOSmsBean;
import cn.sylatec.sso.v2.util.DeviceInfoUtil;
import cn.sylatec.sso.v2.util.InputValidator;
import cn.sylatec.sso.v2.util.KeyboardAdjustUtil;
import cn.sylatec.sso.v2.util.PhoneUtil;
import cn.sylatec.sso.v2.util.SecurityVerifier;
import cn.sylatec.sso.v2.util.StatisticsEvents;
import cn.sylatec.sso.v2.widget.DXYLabelView;
import cn.sylatec.sso.v2.widget.DXYPhoneCodeView;

import sso.request.GetPasswordRequest;
import sso.request.ResultCallback;

import java.util.Map;

import sso.R;
import sso.SSOAccountStore;

import toast.SSOToast;

import io.reactivex.functions.Consumer;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * SSO 登陆密码 => 手机号验证
 */
public class SSOPwdPhoneActivity extends SSOBaseActivity {

    private DXYPhoneCodeView phoneCodeView;

    private SecurityVerifier securityVerifier;
    private String username;
    private String phone;
    private int countryCode;

    public static void start(Activity activity, int requestCode, String username, String phone) {
        Intent intent = new Intent(activity, SSOPwdPhoneActivity.class);
        intent.putExtra("username", username);
        intent.putExtra("phone", phone);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sso_activity_pwd_phone);

        // start() puts no countryCode extra, so when launched through start() the default of 86
        // applies.
        username = getIntent().getStringExtra("username");
        phone = getIntent().getStringExtra("phone");
        countryCode = getIntent().getIntExtra("countryCode", 86);
        // An empty phone ends onCreate early, before securityVerifier is created; onDestroy checks
        // for that.
        if (TextUtils.isEmpty(phone)) {
            finish();
            return;
        }

        DXYLabelView labelView = (DXYLabelView) findViewById(R.id.dxy_label_view);
        String formattedPhone = PhoneUtil.formatPhone(phone);
        // 境外手机号码
        if (SSOAccountStore.getInstance(this).isInternational()) {
            labelView.setColorText("+" + countryCode + " " + formattedPhone);
        }
        // 境内手机号码
        else {
            labelView.setColorText(formattedPhone);
        }

        TextView errorTips = (TextView) findViewById(R.id.error_tips);
        phoneCodeView = (DXYPhoneCodeView) findViewById(R.id.phone_code);
        // The countdown starts as soon as the screen opens, before any resend request.
        phoneCodeView.startCountDown();
        phoneCodeView.setErrorTipView(errorTips);
        phoneCodeView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    submitPhoneCode();
                    return true;
                }
                return false;
            }
        });

        phoneCodeView.setOnButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each resend click replaces the verifier callback and then calls stop(), which
                // delivers the post map to checkPhoneAccount.
                securityVerifier
                        .setCallback(
                                new Consumer<Map<String, String>>() {
                                    @Override
                                    public void accept(Map<String, String> map) throws Exception {
                                        onResult(map);
                                    }

                                    public void onResult(Map<String, String> postMap) {
                                        // The phone number, not the username, is sent as the
                                        // account for the resend lookup.
                                        checkPhoneAccount(SSOPwdPhoneActivity.this, phone, countryCode, postMap);
                                    }
                                });
                securityVerifier.stop();
            }
        });

        Button okButton = (Button) findViewById(R.id.btn_ok);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitPhoneCode();
            }
        });

        TextView uplinkSms = (TextView) findViewById(R.id.uplink_sms);
        // The uplink option is enabled unconditionally, regardless of the countdown or the input.
        uplinkSms.setEnabled(true);
        uplinkSms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The outcome comes back as request code 100 in onActivityResult.
                SSOUplinkSMSActivity.start(SSOPwdPhoneActivity.this, 100, phone, countryCode);
                StatisticsEvents.sendStatistics(SSOPwdPhoneActivity.this, StatisticsEvents.mobileNoCodeClick, StatisticsEvents.mobileRegisteredPage);
            }
        });

        KeyboardAdjustUtil.adjustScrollOnKeyboard(findViewById(R.id.main), okButton);

        securityVerifier = new SecurityVerifier(this);
        securityVerifier.start();
    }

    private void submitPhoneCode() {
        String code = phoneCodeView.getPhoneCode();
        // An invalid code shows the tip and makes no network call. This covers the Done action as
        // well as the OK button.
        if (!InputValidator.isValidPhoneCode(code)) {
            phoneCodeView.showErrorTip();
            return;
        }

        // 手机号码验证
        sendSmsCode(this, username, countryCode, phone, code);
    }

    /**
     * Restarts the countdown before the request is sent. Only failure paths call reset(), so a
     * successful resend leaves the countdown running.
     */
    private void checkPhoneAccount(Context context, String account, int countryCode, Map<String, String> data) {
        // 重置倒计时
        phoneCodeView.startCountDown();

        FragmentManager fragmentManager = getSupportFragmentManager();
        LoadingDialogFragment.showLoading(getString(R.string.sso_msg_loading), fragmentManager);

        GetPasswordRequest request = new GetPasswordRequest(context, account, countryCode, data);
        request.execute(new ResultCallback<SSOPasswordBean>() {
            @Override
            public void onSuccess(SSOPasswordBean result) {
                LoadingDialogFragment.dismissLoading(fragmentManager);
                if (result != null) {
                    // A successful result needs no further handling here; the user simply waits
                    // for the new code.
                    if (!result.success) {
                        SSOToast.show(result.message);
                        phoneCodeView.reset();
                    }
                } else {
                    SSOToast.show(R.string.sso_error_network);
                    phoneCodeView.reset();
                }
            }

            @Override
            public void onFailure() {
                LoadingDialogFragment.dismissLoading(fragmentManager);
                SSOToast.show(R.string.sso_error_network);
                phoneCodeView.reset();
            }
        });
    }

    private void sendSmsCode(Context context, final String username, final int countryCode, final String phone, String code) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        LoadingDialogFragment.showLoading(getString(R.string.sso_msg_loading), fragmentManager);

        String deviceId = DeviceInfoUtil.getDeviceId(context);
        // Only the username, code and device id go to the server. Phone and country code are just
        // forwarded to the reset screen.
        ApiClient.getService(context).getpasswdSMS(username, code, deviceId).enqueue(new Callback<SSOSmsBean>() {
            @Override
            public void onResponse(Call<SSOSmsBean> call, Response<SSOSmsBean> response) {
                LoadingDialogFragment.dismissLoading(fragmentManager);
                if (response.isSuccessful()) {
                    SSOSmsBean body = response.body();
                    if (body != null) {
                        if (body.success) {
                            String token = body.token;
                            // A success with an empty token dismisses the dialog and does nothing
                            // else: no toast, no navigation.
                            if (!TextUtils.isEmpty(token)) {
                                // 验证成功后，跳转至密码重置界面
                                SSOPwdResetActivity.start(SSOPwdPhoneActivity.this, 404, username, countryCode, phone, token, null);
                            }
                        } else {
                            SSOToast.show(body.message);
                        }
                    } else {
                        SSOToast.show(R.string.sso_error_network);
                    }
                } else {
                    SSOToast.show(R.string.sso_error_network);
                }
            }

            @Override
            public void onFailure(Call<SSOSmsBean> call, Throwable t) {
                LoadingDialogFragment.dismissLoading(fragmentManager);
                SSOToast.show(R.string.sso_error_network);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 100:
                if (resultCode == Activity.RESULT_OK) {
                    // In the uplink path, the reset screen gets its phone and country code from
                    // the uplink result. It is started with a null token and the returned key as
                    // its code.
                    int countryCode = data.getIntExtra("countryCode", 86);
                    String phone = data.getStringExtra("phone");
                    String key = data.getStringExtra("key");
                    SSOPwdResetActivity.start(SSOPwdPhoneActivity.this, 404, username, countryCode, phone, null, key);
                }
                break;
            // Any result from the reset screen closes this one. RESULT_OK is passed up only when
            // the reset succeeded.
            case 404:
                if (resultCode == Activity.RESULT_OK) {
                    setResult(Activity.RESULT_OK);
                }
                // 重置密码流程结束，关闭密码流程界面
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 手机号为空时 onCreate 提前结束，未创建 securityVerifier
        if (securityVerifier != null) {
            securityVerifier.release();
        }
    }
}
