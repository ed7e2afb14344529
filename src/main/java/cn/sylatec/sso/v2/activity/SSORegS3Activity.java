/*
 * Final registration step, where the user sets a password for a phone number. start carries the
 * phone and a key, which are sent to AccountApi.register together with a trimmed password of 8 to
 * 16 characters. Validation runs when the field loses focus and on submit, from either the button
 * or the keyboard's Done action. On success the returned account is saved, a sticky
 * LoginSuccessEvent is posted and the screen closes; otherwise an error is shown and the user can
 * retry.
 */
package cn.sylatec.sso.v2.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.TextView;

import core.R;
import sso.SSOAccountStore;

import event.LoginSuccessEvent;

import util.ClearTextHelper;
import util.ErrorTipHelper;
import cn.sylatec.sso.v2.util.StatisticsEvents;

import cn.sylatec.idxyer.widget.SimpleTextWatcher;

import cn.sylatec.sso.v2.fragment.LoadingDialogFragment;
import cn.sylatec.sso.v2.http.AccountApi;
import cn.sylatec.sso.v2.model.SSORegBean;
import cn.sylatec.sso.v2.widget.MutableEditText;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SSORegS3Activity extends SSOBaseActivity {

    /**
     * The key is never shown; it is passed unchanged to the register call.
     */
    public static void start(Context context, String phone, String key) {
        Intent intent = new Intent(context, SSORegS3Activity.class);
        intent.putExtra("phone", phone);
        intent.putExtra("key", key);
        context.startActivity(intent);
    }

    protected MutableEditText passwordInput;
    private TextView tipView;

    private String phone;
    private String key;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sso_activity_reg_s3);

        phone = getIntent().getStringExtra("phone");
        key = getIntent().getStringExtra("key");

        passwordInput = (MutableEditText) findViewById(R.id.phone_step3_password);
        TextView phoneTip = (TextView) findViewById(R.id.phone_step3_phone_tip);
        phoneTip.setText(getString(R.string.sso_phone_step_3_phone_tip, phone));
        tipView = (TextView) findViewById(R.id.phone_step3_password_tips);
        Button submitBtn = (Button) findViewById(R.id.phone_step3_submit);

        passwordInput.setDrawableClickListener(new MutableEditText.DrawableClickListener() {
            @Override
            public void onDrawableClick() {
                ClearTextHelper.handleClick(passwordInput);
            }
        });
        passwordInput.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Typing puts back the default password hint. The string comparison skips the call
                // while that hint is already shown, so it runs once after an error rather than on
                // every keystroke.
                if (!tipView.getText().equals(getString(R.string.sso_tip_pwd))) {
                    ErrorTipHelper.showTip(SSORegS3Activity.this, passwordInput, tipView, R.string.sso_tip_pwd);
                }
            }
        });
        passwordInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Checks only when focus leaves, so the error appears after editing rather than
                // during it. The boolean result is ignored here.
                if (!hasFocus) {
                    String pwd = passwordInput.getText().toString().trim();
                    validatePassword(pwd);
                }
            }
        });

        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });

        passwordInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    submit();
                    return true;
                }
                return false;
            }
        });
    }

    private void submit() {
        // The text is trimmed, so surrounding spaces neither count toward the length nor get sent.
        String pwd = passwordInput.getText().toString().trim();
        if (validatePassword(pwd)) {
            // The loading dialog is shown before the asynchronous call, and both callbacks dismiss
            // it.
            LoadingDialogFragment.showLoading(getString(R.string.sso_msg_registering),
                    getSupportFragmentManager());
            register(pwd);
            // Statistics are sent once validation passes, whether or not the registration later
            // succeeds.
            StatisticsEvents.sendStatistics(this, StatisticsEvents.mobileSubmitClick, StatisticsEvents.mobileRegisteredPage);
        }
    }

    private boolean validatePassword(String pwd) {
        boolean isValidate = true;
        // Both bounds are inclusive: 8 and 16 characters pass, while 7 or 17 fail. For example, "
        // abc12345 " trims to 8 characters and passes.
        if (pwd.length() < 8 || pwd.length() > 16) {
            isValidate = false;
            ErrorTipHelper.showErrorTip(SSORegS3Activity.this, passwordInput, tipView, R.string.sso_msg_error_pwd);
        }
        return isValidate;
    }

    private void register(String pwd) {
        final Call<SSORegBean> call = AccountApi.register(this, phone, key, pwd);
        call.enqueue(new Callback<SSORegBean>() {
            @Override
            public void onResponse(Call<SSORegBean> call, Response<SSORegBean> response) {
                LoadingDialogFragment.dismissLoading(getSupportFragmentManager());
                // An HTTP success can still carry success=false, which shows the server's message.
                // Non-2xx codes show the default error.
                if (response.isSuccessful()) {
                    SSORegBean result = response.body();
                    if (result.success) {
                        SSOAccountStore.getInstance(SSORegS3Activity.this).save(result);
                        // The event is sticky, so subscribers that register after this screen
                        // finishes still receive it.
                        EventBus.getDefault().postSticky(new LoginSuccessEvent());
                        finish();
                    } else {
                        ErrorTipHelper.showMessage(SSORegS3Activity.this, result.message);
                    }
                } else {
                    ErrorTipHelper.showDefaultError(SSORegS3Activity.this);
                }
            }

            @Override
            public void onFailure(Call<SSORegBean> call, Throwable t) {
                // On a network or conversion failure the dialog is dismissed and the generic error
                // shown; the screen stays open so the user can submit again.
                LoadingDialogFragment.dismissLoading(getSupportFragmentManager());
                ErrorTipHelper.showDefaultError(SSORegS3Activity.this);
            }
        });
    }
}
