/*
 * Runs the final registration step, where the user sets a password for a phone already verified by
 * SSORegActivity or the uplink route. Callers launch it through start(), which packs the from,
 * phone, key and countryCode extras that onCreate reads back. A valid password is sent with the
 * stored phone, key and country code to registerByPhone. On success the account is saved and the
 * screen finishes with RESULT_OK. Any failure leaves the screen open so the user can try again.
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
import cn.sylatec.sso.v2.http.SSORequests;
import cn.sylatec.sso.v2.model.SSORegBean;
import cn.sylatec.sso.v2.util.InputValidator;
import cn.sylatec.sso.v2.util.StatisticsEvents;
import cn.sylatec.sso.v2.widget.DXYLabelView;
import cn.sylatec.sso.v2.widget.DXYPasswordView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import sso.R;
import sso.SSOAccountStore;

import toast.SSOToast;

import cn.sylatec.idxyer.widget.SimpleTextWatcher;

/**
 * 补充密码页面
 *
 */
public class SSORegSubmitActivity extends SSOBaseActivity {

    private DXYPasswordView passwordView;
    private Button submitButton;

    private String phone;
    private String key;
    private int countryCode;

    /**
     * The extra names must match those read in onCreate. The requestCode lets the caller route the
     * result. SSORegActivity always passes from=2.
     */
    public static void start(Activity activity, int requestCode, int from, String phone, String key, int countryCode) {
        Intent intent = new Intent(activity, SSORegSubmitActivity.class);
        intent.putExtra("from", from);
        intent.putExtra("phone", phone);
        intent.putExtra("key", key);
        intent.putExtra("countryCode", countryCode);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sso_activity_reg_submit);

        // When an extra is missing, from defaults to 1 and countryCode to 86. Phone and key become
        // null instead.
        int from = getIntent().getIntExtra("from", 1);
        phone = getIntent().getStringExtra("phone");
        countryCode = getIntent().getIntExtra("countryCode", 86);
        key = getIntent().getStringExtra("key");

        DXYLabelView descView = findViewById(R.id.dxy_label_view);
        // With from=1 the login wording is used, and any other value uses the registration
        // wording. Both receive the same label: a phone of p with code 86 gives "+86 p".
        if (from == 1) {
            descView.setDescWithColor(R.string.sso_reg_phone_tips_login, "+" + countryCode + " " + phone);
        } else {
            descView.setDescWithColor(R.string.sso_reg_phone_tips_reg, "+" + countryCode + " " + phone);
        }

        passwordView = findViewById(R.id.password);
        passwordView.togglePasswordVisibility();

        TextView errorTipView = findViewById(R.id.error_tips);
        // Errors are shown in the layout's shared tip view.
        passwordView.setErrorTip(errorTipView, true);

        submitButton = findViewById(R.id.phone_step3_submit);

        passwordView.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                super.onTextChanged(s, start, before, count);
                // The button state follows the same validator that submitPassword checks again before
                // submitting.
                submitButton.setEnabled(InputValidator.isValidPassword(s.toString()));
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

    /**
     * Validates the password and submits registration. An invalid password
     * shows the tip and sends nothing.
     */
    private void submitPassword() {
        // Runs the same validator as the text watcher. The IME Done path can call this method
        // while the button is disabled, so the check is repeated here.
        String passwordText = passwordView.getPassword();
        if (!InputValidator.isValidPassword(passwordText)) {
            passwordView.showErrorTip();
            return;
        }

        register(this, passwordText);
        StatisticsEvents.sendStatistics(this, StatisticsEvents.mobileSubmitClick, StatisticsEvents.mobileRegisteredPage);
    }

    /**
     * Sends the phone, key, password and country code in one request. The loading dialog is
     * dismissed on every callback path before the result is handled.
     */
    private void register(final Context context, final String password) {
        final FragmentManager fm = getSupportFragmentManager();

        LoadingDialogFragment.showLoading(context.getString(R.string.sso_msg_registering), fm);
        Call<SSORegBean> call = SSORequests.registerByPhone(context, phone, key, password, countryCode);
        call.enqueue(new Callback<SSORegBean>() {
            @Override
            public void onResponse(Call<SSORegBean> call, Response<SSORegBean> response) {
                LoadingDialogFragment.dismissLoading(fm);
                if (response.isSuccessful()) {
                    SSORegBean result = response.body();
                    if (result != null) {
                        if (result.success) {
                            // The account is saved before the screen finishes with RESULT_OK.
                            // SSORegActivity then turns that result into its own RESULT_OK.
                            SSOAccountStore.getInstance(context).save(result);
                            setResult(RESULT_OK);
                            finish();
                        } else {
                            SSOToast.show(result.message);
                        }
                    } else {
                        // A 2xx response with no body is reported the same way as a network error.
                        SSOToast.show(R.string.sso_error_network);
                    }
                } else {
                    SSOToast.show(R.string.sso_error_network);
                }
            }

            @Override
            public void onFailure(Call<SSORegBean> call, Throwable t) {
                LoadingDialogFragment.dismissLoading(fm);
                SSOToast.show(R.string.sso_error_network);
            }
        });
    }
}
