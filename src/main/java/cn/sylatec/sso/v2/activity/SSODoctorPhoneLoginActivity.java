/*
 * A phone login screen that works in two steps: fetch a code, then log in. It starts only with a
 * valid "phone" extra. sendPhoneCode stores the server message from a successful send in code.
 * loginWithPhone sends that value along with the code the user typed, so login needs a successful
 * send first. A successful login returns token and username with RESULT_OK. The activity also
 * registers two API paths with ApiPathRegistry, and a trigger on the phoneCode path sends the code
 * again and restarts the countdown.
 */
package cn.sylatec.sso.v2.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import sso.request.LoginPhoneCodeRequest;
import sso.request.PhoneLoginRequest;
import sso.request.ResultCallback;

import cn.sylatec.sso.v2.fragment.LoadingDialogFragment;
import cn.sylatec.sso.v2.http.ApiPathRegistry;
import cn.sylatec.sso.v2.model.SSOBaseBean;
import cn.sylatec.sso.v2.model.SSOUserBean;
import cn.sylatec.sso.v2.widget.DXYLabelView;
import cn.sylatec.sso.v2.widget.DXYPhoneCodeView;

import sso.R;

import cn.sylatec.sso.v2.util.KeyboardAdjustUtil;
import util.ToastUtils;
import cn.sylatec.sso.v2.util.InputValidator;

import java.util.Map;

import retrofit2.Response;

/**
 * 医生端手机登录页
 */
public class SSODoctorPhoneLoginActivity extends SSOBaseActivity {

  private DXYPhoneCodeView phoneCodeView;
  private String phone;
  private String code;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.sso_activity_doctor_phone_login);
    // A missing or invalid phone finishes the activity before any view is looked up.
    phone = getIntent().getStringExtra("phone");
    if (TextUtils.isEmpty(phone) || !InputValidator.isValidPhone(phone)) {
      finish();
      return;
    }

    DXYLabelView labelView = findViewById(R.id.dxy_label_view);
    TextView errorView = findViewById(R.id.error_tips);
    phoneCodeView = findViewById(R.id.phone_code);
    Button loginBtn = findViewById(R.id.sso_login);

    labelView.setColorText(phone);
    phoneCodeView.setErrorTipView(errorView);
    phoneCodeView.setOnButtonClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        sendPhoneCode(SSODoctorPhoneLoginActivity.this);
      }
    });

    loginBtn.setEnabled(true);
    loginBtn.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        // The format check on the typed code runs first. The stored code is checked next, so a
        // well-formed entry is still refused until a send has succeeded.
        String phoneCode = phoneCodeView.getPhoneCode();
        if (!InputValidator.isPhoneCode(phoneCode)) {
          phoneCodeView.showErrorTip();
          return;
        }

        if (TextUtils.isEmpty(code)) {
          phoneCodeView.showErrorMessage("验证码失效，请重新获取");
          return;
        }

        // 登录
        loginWithPhone(SSODoctorPhoneLoginActivity.this, phoneCode, code);
      }
    });

    // Register "/api/login/v2/phone" with ApiPathRegistry; only the phoneCode path gets a
    // callback.
    ApiPathRegistry.register(this, "/api/login/v2/phone");
    // 重新获取验证码
    ApiPathRegistry.registerCallback(this, "/api/login/v2/phoneCode", new ApiPathRegistry.Callback() {
      @Override public void onTriggered() {
        sendPhoneCode(SSODoctorPhoneLoginActivity.this);
        // The countdown starts right after the request is sent, without waiting for its result.
        phoneCodeView.startCountDown();
      }
    });

    KeyboardAdjustUtil.adjustScrollOnKeyboard(findViewById(R.id.main), loginBtn);
  }

  /**
   * 手机号码一键登录
   */
  private void loginWithPhone(final Context context, String phoneCode, String code) {
    final FragmentManager fragmentManager = getSupportFragmentManager();
    // The loading dialog is dismissed in both callbacks, so it closes whether the request succeeds
    // or fails.
    LoadingDialogFragment.showLoading(getString(R.string.sso_msg_login), fragmentManager);

    // The phone number comes from the intent and is sent with country code 86.
    PhoneLoginRequest apiLoginPhone = new PhoneLoginRequest(context, phone, phoneCode, code, null, 86, null);
    apiLoginPhone.execute(new ResultCallback<SSOUserBean>() {
      @Override public void onSuccess(SSOUserBean bean) {
        LoadingDialogFragment.dismissLoading(fragmentManager);
        // A null bean only closes the dialog; the user stays on the page and can try again.
        if (bean != null) {
          if (bean.success) {
            Intent intent = new Intent();
            intent.putExtra("token", bean.token);
            intent.putExtra("username", bean.username);
            setResult(Activity.RESULT_OK, intent);
            finish();
          } else {
            ToastUtils.show(context, bean.message);
          }
        }
      }

      @Override public void onFailure() {
        LoadingDialogFragment.dismissLoading(fragmentManager);
      }
    });
  }

  /**
   * 发送验证码
   */
  private void sendPhoneCode(final Context context) {
    final FragmentManager fragmentManager = getSupportFragmentManager();
    LoadingDialogFragment.showLoading(getString(R.string.sso_msg_getting), fragmentManager);

    LoginPhoneCodeRequest apiGetPhoneCode = new LoginPhoneCodeRequest(context, phone, 86, null);
    apiGetPhoneCode.execute(new ResultCallback<SSOBaseBean>() {
      @Override public void onSuccess(SSOBaseBean bean) {
        LoadingDialogFragment.dismissLoading(fragmentManager);
        if (bean != null) {
          if (bean.success) {
            // A successful send saves the server message as code, and the login button needs it.
            code = bean.message;
            ToastUtils.showResource(context, R.string.sso_msg_send_code);
          } else {
            ToastUtils.show(context, bean.message);
          }
        }
      }

      // A failed request resets the code button.
      @Override public void onFailure() {
        LoadingDialogFragment.dismissLoading(fragmentManager);
        // This also applies when the request fails after a countdown has started.
        phoneCodeView.reset();
      }
    });
  }

}
