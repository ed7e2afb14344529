/*
 * Lets the user change an existing password, or set a first one when the caller says none exists,
 * and submits it to the server. start() passes a hasPassword flag. onCreate uses it either to keep
 * the old-password field or to hide it and retitle the screen. A shared text watcher enables the
 * confirm button as the fields change. The click handler validates the fields and then hands
 * submission to the security verifier, whose callback passes a map of extra parameters into
 * submitPasswordChange. The verifier is started in onCreate and released in onDestroy.
 */
package cn.sylatec.sso.v2.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.sylatec.sso.v2.fragment.LoadingDialogFragment;
import cn.sylatec.sso.v2.model.SSOBaseBean;
import cn.sylatec.sso.v2.util.InputValidator;
import cn.sylatec.sso.v2.util.SecurityVerifier;
import cn.sylatec.sso.v2.widget.DXYTitlePwdView;

import sso.request.ChangePasswordRequest;
import sso.request.ResultCallback;

import java.util.Map;

import sso.R;

import cn.sylatec.idxyer.widget.SimpleTextWatcher;

import toast.SSOToast;

import io.reactivex.functions.Consumer;

/**
 * SSO 设置、修改密码
 */
public class SSOModifyPwdActivity extends SSOBaseActivity {

    private DXYTitlePwdView oldPwdView;
    private DXYTitlePwdView newPwdView;
    private DXYTitlePwdView confirmPwdView;
    private Button confirmButton;
    private TextView errorTips;

    private SecurityVerifier securityVerifier;
    private boolean hasPassword;

    /**
     * Opens the screen for a result under the given request code. RESULT_OK is set only after the
     * server accepts the change; backing out leaves the caller with no OK result.
     */
    public static void start(Activity activity, int requestCode, boolean hasPassword) {
        Intent intent = new Intent(activity, SSOModifyPwdActivity.class);
        intent.putExtra("hasPassword", hasPassword);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sso_activity_modify_pwd);

        // If the extra is missing, the default of true makes the screen behave as "modify", with
        // the old password required.
        hasPassword = getIntent().getBooleanExtra("hasPassword", true);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setBackgroundDrawable(getResources().getDrawable(R.color.color_ffffff));
        }

        oldPwdView = (DXYTitlePwdView) findViewById(R.id.view_old_pwd);
        newPwdView = (DXYTitlePwdView) findViewById(R.id.view_new_pwd);
        confirmPwdView = (DXYTitlePwdView) findViewById(R.id.view_confirm_pwd);
        confirmButton = (Button) findViewById(R.id.sso_confirm_modify_pwd);
        errorTips = (TextView) findViewById(R.id.error_tips);

        // All three password views report errors into one shared TextView.
        oldPwdView.setErrorTipView(errorTips);
        newPwdView.setErrorTipView(errorTips);
        confirmPwdView.setErrorTipView(errorTips);

        if (hasPassword) {
            if (actionBar != null) {
                actionBar.setTitle(getString(R.string.sso_title_account_modify_pwd));
            }
            // The old password only has to be non-empty; it is not held to the InputValidator
            // rules that the new and confirm fields must pass.
            oldPwdView.setValidPwdCallback(new DXYTitlePwdView.PasswordValidator() {
                @Override
                public boolean validate(String password) {
                    return !TextUtils.isEmpty(password);
                }
            });
            // The watcher goes on the old field only in this branch, because in the other branch
            // that field is hidden and never edited.
            oldPwdView.addTextChangedListener(passwordWatcher);
        } else {
            // The hidden old field is never checked, but its value is still read on click and
            // passed on to ChangePasswordRequest.
            oldPwdView.setVisibility(View.GONE);
            newPwdView.setLeftText(getString(R.string.sso_account_password));
            confirmPwdView.setLeftText(getString(R.string.sso_account_confirm_password));

            if (actionBar != null) {
                actionBar.setTitle(getString(R.string.sso_title_account_set_pwd));
            }
        }

        newPwdView.addTextChangedListener(passwordWatcher);
        confirmPwdView.addTextChangedListener(passwordWatcher);

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // These are final because the verifier callback below captures them and uses them
                // later.
                final String oldPassword = oldPwdView.getPassword();
                final String newPassword = newPwdView.getPassword();
                String confirmPassword = confirmPwdView.getPassword();

                // The checks run in order and stop at the first failure, which marks only that
                // field. For example, an invalid new password with an empty confirm field flags
                // just the new one.
                if (hasPassword && TextUtils.isEmpty(oldPassword)) {
                    oldPwdView.markInvalid();
                    return;
                }

                if (!InputValidator.isValidPassword(newPassword)) {
                    newPwdView.markInvalid();
                    return;
                }

                if (!InputValidator.isValidPassword(confirmPassword)) {
                    confirmPwdView.markInvalid();
                    return;
                }

                // Equality is checked only after both values pass the format rules. A mismatch
                // shows a toast instead of marking a field.
                if (!newPassword.equals(confirmPassword)) {
                    SSOToast.show(R.string.sso_pwd_not_equal);
                    return;
                }

                // Each click replaces the callback, so only the latest passwords get submitted.
                // The callback is registered before stop(), which is what triggers it with the
                // post map.
                securityVerifier
                        .setCallback(
                                new Consumer<Map<String, String>>() {
                                    @Override
                                    public void accept(Map<String, String> map) throws Exception {
                                        onResult(map);
                                    }

                                    public void onResult(Map<String, String> postMap) {
                                        submitPasswordChange(oldPassword, newPassword, postMap);
                                    }
                                });
                securityVerifier.stop();
            }
        });

        // The verifier is created after the click listener is set, but the listener reads
        // securityVerifier only when clicked, by which time it is assigned.
        securityVerifier = new SecurityVerifier(this);
        securityVerifier.start();
    }

    /**
     * This is an instance-field initializer, so it runs when the object is constructed, before
     * onCreate attaches it to the views, even though it appears later in the source.
     */
    private TextWatcher passwordWatcher = new SimpleTextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            super.onTextChanged(s, start, before, count);
            String oldPassword = oldPwdView.getPassword();
            String newPassword = newPwdView.getPassword();
            String confirmPassword = confirmPwdView.getPassword();

            // The button is enabled only when every visible required field passes the same checks
            // as the click handler, except equality. For example, with hasPassword false, a valid
            // new password and a 3-character confirm value, the confirm check fails and the button
            // stays disabled.
            if (hasPassword) {
                confirmButton.setEnabled(TextUtils.isEmpty(oldPassword) || !InputValidator.isValidPassword(newPassword) || !InputValidator.isValidPassword(confirmPassword) ? false : true);
            } else {
                confirmButton.setEnabled(!InputValidator.isValidPassword(newPassword) || !InputValidator.isValidPassword(confirmPassword) ? false : true);
            }
        }
    };

    /**
     * Shows a loading dialog, then sends the old password, the new password and the verifier's map
     * in ChangePasswordRequest. Every callback path dismisses the dialog first.
     */
    private void submitPasswordChange(String oldPassword, String newPassword, Map<String, String> data) {
        final FragmentManager fragmentManager = getSupportFragmentManager();
        LoadingDialogFragment.showLoading(getString(R.string.sso_msg_getting), fragmentManager);

        ChangePasswordRequest request = new ChangePasswordRequest(this, oldPassword, newPassword, data);
        request.execute(new ResultCallback<SSOBaseBean>() {
            @Override
            public void onSuccess(SSOBaseBean result) {
                LoadingDialogFragment.dismissLoading(fragmentManager);
                // A null result is reported the same way as a transport failure.
                if (result != null) {
                    if (result.success) {
                        SSOToast.show(R.string.sso_setting_pwd_success);
                        // Only a successful result closes the screen. A server rejection shows its
                        // message and keeps the user's input so they can retry.
                        setResult(Activity.RESULT_OK);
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
                LoadingDialogFragment.dismissLoading(fragmentManager);
                SSOToast.show(R.string.sso_error_network);
            }
        });
    }

    /**
     * release() pairs with the start() in onCreate; onCreate always reaches it here, so
     * securityVerifier is non-null.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        securityVerifier.release();
    }
}
