/*
 * Runs the phone-number registration screen. The user types a phone number and requests an SMS
 * code, which is sent only once the security verifier hands back its code map. The user then
 * submits the code, and a verified code opens SSORegSubmitActivity to set the password. The
 * send-code step stores the server's message in smsContent, and submitPhoneCode will not proceed
 * until that value is non-empty. A second route opens SSOUplinkSMSActivity, and its returned key
 * also leads to SSORegSubmitActivity. Whichever password screen returns, this activity ends with
 * RESULT_OK.
 */
package cn.sylatec.sso.v2.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.TextView;

import cn.sylatec.sso.v2.fragment.LoadingDialogFragment;
import cn.sylatec.sso.v2.http.SSORequests;
import cn.sylatec.sso.v2.model.SSOBaseBean;
import cn.sylatec.sso.v2.util.InputValidator;
import cn.sylatec.sso.v2.util.SecurityVerifier;
import cn.sylatec.sso.v2.util.StatisticsEvents;
import cn.sylatec.sso.v2.widget.DXYPhoneCodeView;
import cn.sylatec.sso.v2.widget.DXYPhoneView;
import cn.sylatec.sso.v2.widget.DXYProtocolView;

import io.reactivex.functions.Consumer;

import java.util.Map;

import sso.request.RegisterPhoneRequest;
import sso.request.ResultCallback;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import sso.R;

import toast.SSOToast;

import cn.sylatec.idxyer.widget.SimpleTextWatcher;

/**
 * 手机注册页面
 *
 */
public class SSORegActivity extends SSOBaseActivity {

    /**
     * These request codes tell apart the child screens in onActivityResult. REQ_UPLINK returns
     * from the uplink screen and then starts the password screen under REQ_UPLINK_SUBMIT. Both
     * submit codes end this activity.
     */
    private static final int REQ_UPLINK = 101;
    private static final int REQ_UPLINK_SUBMIT = 200;
    private static final int REQ_SUBMIT = 201;

    private DXYPhoneView phoneView;
    private TextView errorTipView;
    private DXYPhoneCodeView phoneCodeView;
    private Button nextButton;
    private TextView uplinkSmsView;

    /**
     * Holds the message from a successful send-code response and is later passed to
     * checkRegisterCode. It stays null until a send succeeds, which makes submitPhoneCode stop
     * with a toast.
     */
    private String smsContent;
    /**
     * Mirrors the protocol checkbox. It is seeded from isChecked in onCreate and then updated by
     * the change listener. The Next button needs it to be true.
     */
    private boolean protocolChecked;

    /**
     * Created and started at the end of onCreate and released in onDestroy. The code-button
     * listener only registers a callback on it and calls stop.
     */
    private SecurityVerifier securityVerifier;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sso_activity_reg);

        phoneView = findViewById(R.id.phone);
        phoneCodeView = findViewById(R.id.phone_code);
        errorTipView = findViewById(R.id.error_tips);
        nextButton = findViewById(R.id.next_btn);
        uplinkSmsView = findViewById(R.id.uplink_sms);

        // Both input views report into the same tip view, so a newer error replaces an older one.
        phoneView.setErrorTipView(errorTipView);
        phoneCodeView.setErrorTipView(errorTipView);

        // The code button needs only a non-empty phone, but Next also needs protocolChecked. The
        // protocol listener uses the same expression, so changing either input recomputes the
        // button state.
        phoneView.addExtraTextWatcher(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                super.onTextChanged(s, start, before, count);
                String phone = phoneView.getPhone();
                phoneCodeView.setCodeButtonEnabled(!TextUtils.isEmpty(phone));
                nextButton.setEnabled(!TextUtils.isEmpty(phone) && protocolChecked);
            }
        });

        phoneCodeView.setOnButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String phone = phoneView.getPhone();
                final int countryCode = phoneView.getCountryCode();
                if (!TextUtils.isEmpty(phone)) {
                    // sendCode runs only when the verifier invokes this callback with its code
                    // map. The phone and country code are captured at click time. The uplink link
                    // is enabled at that point too.
                    securityVerifier.setCallback(new Consumer<Map<String, String>>() {
                        @Override
                        public void accept(Map<String, String> codes) throws Exception {
                            sendCode(SSORegActivity.this, phone, countryCode, codes);
                            uplinkSmsView.setEnabled(true);
                        }
                    });
                    // The callback is registered before stop() is called, so it is already in
                    // place when the verifier delivers a result.
                    securityVerifier.stop();
                } else {
                    phoneView.showErrorTip();
                }
            }
        });

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitPhoneCode();
            }
        });

        phoneCodeView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only IME_ACTION_DONE submits. Returning true consumes that action, and other
                // actions return false so the editor handles them as usual.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    submitPhoneCode();
                    return true;
                }
                return false;
            }
        });

        uplinkSmsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phone = phoneView.getPhone();
                int countryCode = phoneView.getCountryCode();
                // The uplink route also needs a phone number, because SSOUplinkSMSActivity
                // finishes at once when its phone extra is empty.
                if (TextUtils.isEmpty(phone)) {
                    phoneView.showErrorTip();
                    return;
                }

                SSOUplinkSMSActivity.start(SSORegActivity.this, REQ_UPLINK, phone, countryCode);
                StatisticsEvents.sendStatistics(SSORegActivity.this, StatisticsEvents.mobileNoCodeClick, StatisticsEvents.mobileRegisteredPage);
            }
        });

        DXYProtocolView protocolView = findViewById(R.id.user_protocol_layout);
        // The listener fires only on changes, so the starting state has to be read here. Otherwise
        // Next would ignore a box that is checked from the start.
        protocolChecked = protocolView.isChecked();
        protocolView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                protocolChecked = isChecked;
                String phone = phoneView.getPhone();
                nextButton.setEnabled(!TextUtils.isEmpty(phone) && protocolChecked);
            }
        });

        securityVerifier = new SecurityVerifier(this);
        securityVerifier.start();
    }

    /**
     * Validates the form and submits the code. The checks run in order and
     * stop at the first failure: phone, code format, protocol, then the stored send-code message.
     */
    private void submitPhoneCode() {
        String phone = phoneView.getPhone();
        int countryCode = phoneView.getCountryCode();
        if (TextUtils.isEmpty(phone)) {
            phoneView.showErrorTip();
            return;
        }

        String code = phoneCodeView.getPhoneCode();
        if (!InputValidator.isValidPhoneCode(code)) {
            phoneCodeView.showErrorTip();
            return;
        }

        if (!protocolChecked) {
            SSOToast.show("请同意用户协议");
            return;
        }

        // An empty smsContent means no send-code request has succeeded yet, so there is nothing to
        // verify against.
        if (TextUtils.isEmpty(smsContent)) {
            SSOToast.show("请重新获取验证码");
            return;
        }

        verifyCode(this, phone, code, smsContent, countryCode);
        StatisticsEvents.sendStatistics(this, StatisticsEvents.mobileCodeClick, StatisticsEvents.mobileRegisteredPage);
    }

    /**
     * The countdown starts before the request and is reset on every failure path, so the user
     * can ask again.
     */
    private void sendCode(final Context context, final String phone, final int countryCode, final Map<String, String> params) {
        phoneCodeView.startCountDown();
        final FragmentManager fm = getSupportFragmentManager();

        // The loading dialog is dismissed first in both callbacks, on every path.
        LoadingDialogFragment.showLoading(getString(R.string.sso_msg_getting), fm);
        RegisterPhoneRequest request = new RegisterPhoneRequest(context, phone, countryCode, params);
        request.execute(new ResultCallback<SSOBaseBean>() {
            @Override
            public void onSuccess(SSOBaseBean result) {
                LoadingDialogFragment.dismissLoading(fm);
                // A null result is treated like a network failure: the same toast is shown and the
                // countdown is reset.
                if (result != null) {
                    if (result.success) {
                        String smsContent = result.message;
                        // A success with an empty message shows an error toast and leaves
                        // smsContent unchanged. The countdown keeps running on this path.
                        if (TextUtils.isEmpty(smsContent)) {
                            SSOToast.show(R.string.sso_api_error_124);
                        } else {
                            SSORegActivity.this.smsContent = smsContent;
                            SSOToast.show(R.string.sso_msg_send_code);
                        }
                    } else {
                        // An error value of 1012 also records a statistics event before the server
                        // message is shown. Every non-success result resets the countdown.
                        if (result.error == 1012) {
                            StatisticsEvents.sendStatistics(context, StatisticsEvents.verificationCodeFail, StatisticsEvents.mobileRegisteredPage);
                        }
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
                LoadingDialogFragment.dismissLoading(fm);
                SSOToast.show(R.string.sso_error_network);
                phoneCodeView.reset();
            }
        });
    }

    /**
     * Sends the phone, code and stored smsContent to checkRegisterCode. On success it opens the
     * password screen with from=2 and passes result.message as the key. A non-2xx response or an
     * empty body shows the network toast, and a failed check shows the server's message.
     */
    private void verifyCode(Context context, final String phone, String code, String smsContent, final int countryCode) {
        final FragmentManager fm = getSupportFragmentManager();

        LoadingDialogFragment.showLoading(getString(R.string.sso_msg_loading), fm);
        Call<SSOBaseBean> call = SSORequests.checkRegisterCode(context, phone, code, smsContent, countryCode);
        call.enqueue(new Callback<SSOBaseBean>() {
            @Override
            public void onResponse(Call<SSOBaseBean> call, Response<SSOBaseBean> response) {
                LoadingDialogFragment.dismissLoading(fm);
                if (response.isSuccessful()) {
                    SSOBaseBean result = response.body();
                    if (result != null) {
                        if (result.success) {
                            SSORegSubmitActivity.start(SSORegActivity.this, REQ_SUBMIT, 2, phone, result.message, countryCode);
                        } else {
                            SSOToast.show(result.message);
                        }
                    } else {
                        SSOToast.show(R.string.sso_error_network);
                    }
                } else {
                    SSOToast.show(R.string.sso_error_network);
                }
            }

            @Override
            public void onFailure(Call<SSOBaseBean> call, Throwable t) {
                LoadingDialogFragment.dismissLoading(fm);
                SSOToast.show(R.string.sso_error_network);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQ_UPLINK:
                if (resultCode == RESULT_OK) {
                    // A successful uplink returns the phone, key and countryCode extras. The
                    // country code falls back to 86 when it is absent, matching the default used
                    // by the child screens.
                    SSORegSubmitActivity.start(this, REQ_UPLINK_SUBMIT, 2, data.getStringExtra("phone"), data.getStringExtra("key"), data.getIntExtra("countryCode", 86));
                }
                break;
            // Both submit codes end this screen with RESULT_OK, whatever resultCode the password
            // screen returned.
            case REQ_SUBMIT:
            case REQ_UPLINK_SUBMIT:
                setResult(RESULT_OK);
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Balances the start() call made in onCreate.
        securityVerifier.release();
    }
}
