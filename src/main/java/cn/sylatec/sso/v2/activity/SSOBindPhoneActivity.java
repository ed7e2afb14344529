/*
 * Lets the user bind a phone number, or replace the one already bound, with an SMS code. The
 * "phoneNum" extra set by start picks the mode, and edits to the number or to the protocol
 * checkbox keep the code and bind buttons enabled only when their inputs allow. Requesting a code
 * and submitting the bind both go through securityVerifier: each sets a callback and then calls
 * stop(), and the request is sent only from that callback with the parameter map it receives. The
 * verifier is started at the end of onCreate and released in onDestroy. A successful bind returns
 * the server's phone number to the caller with RESULT_OK and finishes the activity.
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
import android.widget.CompoundButton;
import android.widget.TextView;

import cn.sylatec.sso.v2.fragment.LoadingDialogFragment;
import cn.sylatec.sso.v2.model.SSOBaseBean;
import cn.sylatec.sso.v2.model.SSOBaseResult;
import cn.sylatec.sso.v2.model.SSOPhoneBindBean;
import cn.sylatec.sso.v2.util.InputValidator;
import cn.sylatec.sso.v2.util.SecurityVerifier;
import cn.sylatec.sso.v2.util.PhoneUtil;
import cn.sylatec.sso.v2.util.StatisticsEvents;
import cn.sylatec.sso.v2.widget.DXYPhoneCodeView;
import cn.sylatec.sso.v2.widget.DXYPhoneView;
import cn.sylatec.sso.v2.widget.DXYProtocolView;

import java.util.Map;

import sso.request.AccountPhoneCodeRequest;
import sso.request.ModifyBindPhoneRequest;
import sso.request.ResultCallback;

import res.R;

import cn.sylatec.idxyer.widget.SimpleTextWatcher;

import toast.SSOToast;

import io.reactivex.functions.Consumer;

public class SSOBindPhoneActivity extends SSOBaseActivity {

    private TextView currentPhoneView;
    private DXYPhoneView phoneInput;
    private TextView errorTipView;
    private DXYPhoneCodeView phoneCodeInput;
    private Button bindButton;
    private TextView uplinkSmsView;

    /**
     * Mirrors the protocol checkbox. The bind-button rule and submitBind both read it.
     */
    private boolean protocolAccepted;
    /**
     * The number already bound, as passed in by start. It is null or empty in bind mode and is
     * compared against new input to refuse an identical number.
     */
    private String currentPhone;

    private SecurityVerifier securityVerifier;

    /**
     * The caller receives the bound number back under the same "phoneNum" key when the result is
     * RESULT_OK.
     */
    public static void start(Activity activity, int requestCode, String phoneNum) {
        Intent intent = new Intent(activity, SSOBindPhoneActivity.class);
        intent.putExtra("phoneNum", phoneNum);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sso_activity_bind_phone);

        android.support.v7.app.ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            int backgroundColorId = R.color.color_ffffff;
            actionBar.setBackgroundDrawable(getResources().getDrawable(backgroundColorId));
        }

        currentPhoneView = (TextView) findViewById(R.id.current_phone);
        phoneInput = (DXYPhoneView) findViewById(R.id.phone);
        phoneCodeInput = (DXYPhoneCodeView) findViewById(R.id.phone_code);
        errorTipView = (TextView) findViewById(R.id.error_tips);
        bindButton = (Button) findViewById(R.id.sso_bind_phone);
        uplinkSmsView = (TextView) findViewById(R.id.uplink_sms);

        // Both inputs write their validation messages into one shared tip view.
        phoneInput.setErrorTipView(errorTipView);
        phoneCodeInput.setErrorTipView(errorTipView);


        currentPhone = getIntent().getStringExtra("phoneNum");
        if (TextUtils.isEmpty(currentPhone)) {
            currentPhoneView.setVisibility(View.GONE);
            if (actionBar != null) {
                actionBar.setTitle(getString(R.string.sso_title_account_bind_phone));
            }
            bindButton.setText(getString(R.string.sso_title_account_bind_phone));
        } else {
            // The current number is formatted by PhoneUtil before it is inserted into the label.
            currentPhoneView.setText(getString(R.string.sso_acccount_current_phone_num, PhoneUtil.formatPhone(currentPhone)));
            currentPhoneView.setVisibility(View.VISIBLE);
            if (actionBar != null) {
                actionBar.setTitle(getString(R.string.sso_title_account_set_phone));
            }
            bindButton.setText(getString(R.string.sso_title_account_set_phone));
        }

        phoneInput.addExtraTextWatcher(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                super.onTextChanged(s, start, before, count);
                String phone = phoneInput.getPhone();
                phoneCodeInput.setCodeButtonEnabled(!TextUtils.isEmpty(phone));
                bindButton.setEnabled(!TextUtils.isEmpty(phone) && protocolAccepted);
            }
        });
        phoneCodeInput.setOnButtonClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                final String phone = phoneInput.getPhone();
                final int countryCode = phoneInput.getCountryCode();

                //新旧手机号相同
                if (phone.equals(currentPhone)) {
                    SSOToast.show(R.string.sso_bind_phone_num_notequal);
                    return;
                }

                if (!TextUtils.isEmpty(phone)) {
                    // The code is requested only after the verifier hands its parameters to this
                    // callback. The uplink SMS link is enabled at the same point.
                    securityVerifier.setCallback(new Consumer<Map<String, String>>() {
                        @Override
                        public void accept(Map<String, String> params) throws Exception {
                            sendPhoneCode(SSOBindPhoneActivity.this, phone, countryCode, params);
                            uplinkSmsView.setEnabled(true);
                        }
                    });
                    securityVerifier.stop();
                } else {
                    phoneInput.showErrorTip();
                }
            }
        });

        DXYProtocolView protocolView = (DXYProtocolView) findViewById(R.id.user_protocol_layout);
        // Seeded from the checkbox's starting state so the enable rule holds before the first
        // toggle.
        protocolAccepted = protocolView.isChecked();
        protocolView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Recomputes the bind button with the same rule the number watcher uses.
                protocolAccepted = isChecked;
                String phone = phoneInput.getPhone();
                bindButton.setEnabled(!TextUtils.isEmpty(phone) && protocolAccepted);
            }
        });

        bindButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitBind();
            }
        });
        phoneCodeInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // Done on the code field submits, as the bind button does. Other actions return
                // false so default handling still runs.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    submitBind();
                    return true;
                }
                return false;
            }
        });
        uplinkSmsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phone = phoneInput.getPhone();
                final int countryCode = phoneInput.getCountryCode();
                // An empty number shows the input's error tip instead of leaving the screen.
                // Otherwise the uplink SMS screen opens with request code 101 and a statistics
                // event is logged.
                if(TextUtils.isEmpty(phone) == false){

                    SSOUplinkSMSActivity.start(SSOBindPhoneActivity.this, 101, phone, countryCode);
                    StatisticsEvents.sendStatistics(SSOBindPhoneActivity.this, StatisticsEvents.mobileNoCodeClick, StatisticsEvents.mobileRegisteredPage);

                }else {
                    phoneInput.showErrorTip();
                }
            }
        });

        // Created last in onCreate. The click listeners above dereference it only when invoked,
        // which happens after onCreate returns.
        securityVerifier = new SecurityVerifier(this);
        securityVerifier.start();
    }

    /**
     * Submits the bind: it checks the number, the code format and the
     * protocol in that order and stops at the first failure, then binds through the verifier.
     */
    private void submitBind() {
        final String phone = phoneInput.getPhone();
        final int countryCode = phoneInput.getCountryCode();
        if (TextUtils.isEmpty(phone)) {
            phoneInput.showErrorTip();
            return;
        }

        // The code must pass InputValidator.isPhoneCode before any network call is made.
        final String code = phoneCodeInput.getPhoneCode();
        if (!InputValidator.isPhoneCode(code)) {
            phoneCodeInput.showErrorTip();
            return;
        }

        if (!protocolAccepted) {
            SSOToast.show("请同意用户协议");
            return;
        }

        // The number, country code and code were captured in final locals. The request therefore
        // uses the values checked above even if the fields change while verification runs.
        securityVerifier.setCallback(new Consumer<Map<String, String>>() {
            @Override
            public void accept(Map<String, String> params) throws Exception {
                bindPhoneNumber(SSOBindPhoneActivity.this, phone, countryCode, code, params);
            }
        });
        securityVerifier.stop();
    }

    private void sendPhoneCode(Context context, String phone, int countryNum, Map<String, String> extra) {
        // The countdown starts before the request goes out. Each failure path calls reset so the
        // user can ask for another code.
        phoneCodeInput.startCountDown();
        final FragmentManager fragmentManager = getSupportFragmentManager();
        LoadingDialogFragment.showLoading(getString(R.string.sso_msg_getting), fragmentManager);
        new AccountPhoneCodeRequest(context, phone, countryNum, extra).execute(new ResultCallback<SSOBaseBean>() {
            @Override
            public void onSuccess(SSOBaseBean result) {
                LoadingDialogFragment.dismissLoading(fragmentManager);
                // A null result counts as a network error. A result with success false shows the
                // server's message and resets the code input.
                if (result != null) {
                    if (result.success) {
                        SSOToast.show(R.string.sso_msg_send_code);
                    } else {
                        SSOToast.show(result.message);
                        phoneCodeInput.reset();
                    }
                } else {
                    SSOToast.show(R.string.sso_error_network);
                    phoneCodeInput.reset();
                }
            }

            @Override
            public void onFailure() {
                LoadingDialogFragment.dismissLoading(fragmentManager);
                SSOToast.show(R.string.sso_error_network);
                phoneCodeInput.reset();
            }
        });
    }

    private void bindPhoneNumber(Context context, String phone, int countryCode, String code, Map<String, String> params) {
        final FragmentManager fragmentManager = getSupportFragmentManager();
        LoadingDialogFragment.showLoading(getString(R.string.sso_msg_loading), fragmentManager);
        new ModifyBindPhoneRequest(context, phone, countryCode, code, params).execute(new ResultCallback<SSOBaseResult<SSOPhoneBindBean>>() {
            @Override
            public void onSuccess(SSOBaseResult<SSOPhoneBindBean> result) {
                LoadingDialogFragment.dismissLoading(fragmentManager);
                if (result != null) {
                    // Success with a null results object shows the server message instead of
                    // finishing.
                    if (result.success && result.results != null) {
                        // The number returned by the server, not the typed one, is sent back to
                        // the caller.
                        String currentPhone = result.results.phone;
                        Intent intent = new Intent();
                        intent.putExtra("phoneNum", currentPhone);
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                    } else {
                        SSOToast.show(result.message);
                    }
                } else {
                    SSOToast.show(R.string.sso_error_network);
                }

            }

            @Override
            public void onFailure() {
                // Both the success and failure paths dismiss the loading dialog before showing
                // anything.
                LoadingDialogFragment.dismissLoading(fragmentManager);
                SSOToast.show(R.string.sso_error_network);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the verifier started in onCreate after the base class has torn down.
        securityVerifier.release();
    }
}
