/*
 * Final recovery step: collects a new password and posts it, together with the username and the
 * proof from the previous screen, to the getPasswdReset endpoint. Both callers shown set exactly
 * one proof value: a token after the SMS code check, or a key passed as code after the uplink SMS.
 * On success it sets RESULT_OK and finishes, and SSOPwdPhoneActivity forwards that result.
 */
package cn.sylatec.sso.v2.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.TextView;

import cn.sylatec.sso.v2.fragment.LoadingDialogFragment;
import cn.sylatec.sso.v2.http.ApiClient;
import cn.sylatec.sso.v2.model.SSOBaseBean;
import cn.sylatec.sso.v2.util.DeviceInfoUtil;
import cn.sylatec.sso.v2.util.InputValidator;
import cn.sylatec.sso.v2.widget.DXYLabelView;
import cn.sylatec.sso.v2.widget.DXYPasswordView;

import sso.R;
import sso.SSOAccountStore;

import cn.sylatec.idxyer.widget.SimpleTextWatcher;

import toast.SSOToast;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * SSO 密码重置输入界面
 */
public class SSOPwdResetActivity extends SSOBaseActivity {

    private String username;
    private String token;
    private String code;

    private int countryCode;
    private String phone;

    private DXYPasswordView passwordView;
    private Button submitButton;



    /**
     * One of token or code is expected to be null. Both extras are always written, so the
     * receiving side reads null for the absent one.
     */
    public static void start(Activity activity, int requestCode, String username, int countryCode, String phone, String token, String code) {
        Intent intent = new Intent(activity, SSOPwdResetActivity.class);
        intent.putExtra("username", username);
        intent.putExtra("countryCode", countryCode);
        intent.putExtra("phone", phone);
        intent.putExtra("token", token);
        intent.putExtra("code", code);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sso_activity_pwd_reset);
        username = getIntent().getStringExtra("username");
        // start() always writes countryCode, so the default of 86 only matters when the screen is
        // launched some other way.
        countryCode = getIntent().getIntExtra("countryCode", 86);
        phone = getIntent().getStringExtra("phone");
        token = getIntent().getStringExtra("token");
        code = getIntent().getStringExtra("code");
        DXYLabelView labelView = (DXYLabelView) findViewById(R.id.dxy_label_view);
        // 境外手机号码
        if (SSOAccountStore.getInstance(this).isInternational()) {
            // The phone is shown exactly as received. This screen does not run it through
            // PhoneUtil.formatPhone.
            labelView.setColorText("+" + countryCode + " " + phone);
        }
        // 境内手机号码
        else {
            labelView.setColorText(phone);
        }

        passwordView = (DXYPasswordView) findViewById(R.id.password);
        // SSO 登陆密码显示密码明文输入
        passwordView.togglePasswordVisibility();
        TextView errorTips = (TextView) findViewById(R.id.error_tips);
        passwordView.setErrorTip(errorTips, true);

        submitButton = (Button) findViewById(R.id.phone_step3_submit);

        passwordView.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                super.onTextChanged(s, start, before, count);
                // The button is enabled exactly when the text passes the password rules.
                // submitPassword checks again because the Done action does not go through the
                // button.
                boolean enable = InputValidator.isValidPassword(s.toString());
                submitButton.setEnabled(enable);
            }
        });
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitPassword();
            }
        });



        passwordView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    submitPassword();
                    return true;
                }
                return false;
            }
        });
    }

    private void submitPassword() {
        String passwordGet = passwordView.getPassword();
        // 验证输入密码格式
        if (!InputValidator.isValidPassword(passwordGet)) {
            passwordView.showErrorTip();
        } else {
            // 密码重置
            resetPassword(SSOPwdResetActivity.this,
                    username,
                    passwordGet,
                    token, code);
        }
    }

    /**
     * Shows a loading dialog and posts the reset. Every callback path dismisses the dialog first.
     */
    private void resetPassword(Context context, final String username, final String password, final String token, final String code) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        LoadingDialogFragment.showLoading(getString(R.string.sso_msg_resetpwd), fragmentManager);

        String deviceId = DeviceInfoUtil.getDeviceId(context);
        // The same password is sent as both the new and the confirm value, since this screen has
        // only one entry field.
        ApiClient.getService(context).getPasswdReset(username, token, code, password, password, deviceId).enqueue(new Callback<SSOBaseBean>() {
            @Override
            public void onResponse(Call<SSOBaseBean> call, Response<SSOBaseBean> response) {
                LoadingDialogFragment.dismissLoading(fragmentManager);
                if (response.isSuccessful()) {
                    SSOBaseBean body = response.body();
                    if (body != null) {
                        if (body.success) {
                            SSOToast.show(R.string.sso_msg_resetpwd_success);
                            // 密码重置成功，返回登陆界面
                            Intent intent = new Intent();
                            // An empty result intent signals success; SSOPwdPhoneActivity reads
                            // only the result code.
                            setResult(Activity.RESULT_OK, intent);
                            finish();
                        } else {
                            SSOToast.show(body.message);
                        }
                    } else {
                        SSOToast.show(R.string.sso_error_network);
                    }
                } else {
                    // A non-2xx HTTP response and a null body both get the generic network-error
                    // toast, the same as a transport failure.
                    SSOToast.show(R.string.sso_error_network);
                }
            }

            @Override
            public void onFailure(Call<SSOBaseBean> call, Throwable t) {
                LoadingDialogFragment.dismissLoading(fragmentManager);
                SSOToast.show(R.string.sso_error_network);
            }
        });
    }
}
