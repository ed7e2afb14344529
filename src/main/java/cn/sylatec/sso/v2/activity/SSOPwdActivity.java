/*
 * First step of password recovery: takes an account name, passes it through the security verifier,
 * and asks the server which phone or email is bound to it. A bound phone opens SSOPwdPhoneActivity
 * under request code 402; otherwise a bound email opens SSOPwdEmailActivity under 403. When either
 * of those returns, this screen finishes too, whatever the result code. The verifier is started in
 * onCreate and released in onDestroy.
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
import android.widget.TextView;

import cn.sylatec.sso.v2.fragment.LoadingDialogFragment;
import cn.sylatec.sso.v2.model.SSOPasswordBean;
import cn.sylatec.sso.v2.util.SecurityVerifier;
import cn.sylatec.sso.v2.widget.DXYAccountView;

import sso.request.GetPasswordRequest;
import sso.request.ResultCallback;

import java.util.Map;

import sso.R;

import cn.sylatec.idxyer.widget.SimpleTextWatcher;

import toast.SSOToast;

import io.reactivex.functions.Consumer;

public class SSOPwdActivity extends SSOBaseActivity {

    private DXYAccountView accountView;
    private Button nextButton;

    private SecurityVerifier securityVerifier;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sso_activity_pwd);

        nextButton = (Button) findViewById(R.id.phone_step2_next);
        accountView = (DXYAccountView) findViewById(R.id.account_view);

        // Next is enabled as soon as the text is non-empty. No format check happens at this step.
        accountView.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                super.onTextChanged(s, start, before, count);
                nextButton.setEnabled(!TextUtils.isEmpty(s));
            }
        });
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitAccount();
            }
        });

        // The IME Done action takes the same path as the Next button. Other actions return false
        // so default handling goes on.
        accountView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    submitAccount();
                    return true;
                }
                return false;
            }
        });


        // The verifier is created after the listeners are attached, but they only use it on user
        // action, which comes after onCreate returns.
        securityVerifier = new SecurityVerifier(this);
        securityVerifier.start();
    }

    /**
     * Submission waits for the verifier's callback; securityVerifier.stop() is what leads to accept
     * being called with the post map.
     */
    private void submitAccount(){
        // 验证input的用户名
        String account = accountView.getAccount();
        // This check matters because the Done action can reach this method even while the Next
        // button is disabled. An empty account shows the tip without involving the verifier.
        if (TextUtils.isEmpty(account)) {
            accountView.showErrorTip();
        } else {
            securityVerifier
                    .setCallback(
                            new Consumer<Map<String, String>>() {
                                @Override
                                public void accept(Map<String, String> map) throws Exception {
                                    onResult(map);
                                }

                                // The country code is fixed at 86 for this lookup. The account is
                                // captured as an effectively final local variable.
                                private void onResult(final Map<String, String> postMap) {
                                    // 获取该用户名绑定的手机/邮箱
                                    fetchPasswordAccount(SSOPwdActivity.this, account, 86, postMap);
                                }
                            });
            securityVerifier.stop();
        }
    }

    /**
     * Shows a loading dialog and sends the username, country code and verifier map in
     * GetPasswordRequest. Every callback path dismisses the dialog before anything else.
     */
    private void fetchPasswordAccount(Context context, final String username, final int countryCode, Map<String, String> data) {
        final FragmentManager fragmentManager = getSupportFragmentManager();
        LoadingDialogFragment.showLoading(getString(R.string.sso_msg_loading), fragmentManager);

        GetPasswordRequest request = new GetPasswordRequest(context, username, countryCode, data);
        request.execute(new ResultCallback<SSOPasswordBean>() {
            @Override
            public void onSuccess(SSOPasswordBean result) {
                LoadingDialogFragment.dismissLoading(fragmentManager);
                if (result != null) {
                    // The phone is checked first, so an account bound to both a phone and an email
                    // goes to the phone flow.
                    if (result.success) {
                        // 重置密码通过验证码，由手机号重置密码
                        if (!TextUtils.isEmpty(result.phone)) {
                            SSOPwdPhoneActivity.start(SSOPwdActivity.this, 402, result.username, result.phone);
                        }
                        // 重置密码通过登陆邮箱，发送邮件
                        else if (!TextUtils.isEmpty(result.email)) {
                            SSOPwdEmailActivity.start(SSOPwdActivity.this, 403, result.email);
                        }
                        // 该用户名没有绑定任何手机/邮箱
                        else {
                            // A successful lookup with neither a phone nor an email falls back to
                            // the generic network-error toast.
                            SSOToast.show(R.string.sso_error_network);
                        }
                    } else {
                        // 验证失败，提示失败原因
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both recovery screens end this screen whatever their result code, including when the
        // user backs out. Other request codes are ignored.
        switch (requestCode) {
            case 402:
                // 关闭密码流程界面，返回登陆界面
                finish();
                break;
            case 403:
                // 关闭密码流程界面，返回登陆界面
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // onCreate has no early return, so securityVerifier is always assigned by the time this
        // runs.
        securityVerifier.release();
    }
}
