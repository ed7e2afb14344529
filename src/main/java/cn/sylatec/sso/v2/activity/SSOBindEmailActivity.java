/*
 * Lets the user bind an email address, or change one already bound, and asks the server to send a
 * bind mail to it. The "email" extra set by start decides the mode in onCreate: a non-empty value
 * shows the current address and uses the modify title, while null or empty uses the bind title.
 * The confirm button, the keyboard Done action and the clickable end of the retry tip all lead to
 * sendBindEmail. That method validates the address, shows a loading dialog and enqueues
 * modifyBindEmail, and only a successful response reveals the success panel with the address
 * highlighted. The open-email button launches the main screen of a mail app.
 */
package cn.sylatec.sso.v2.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sylatec.sso.v2.fragment.LoadingDialogFragment;
import cn.sylatec.sso.v2.http.ApiClient;
import cn.sylatec.sso.v2.http.SSOService;
import cn.sylatec.sso.v2.model.SSOBaseResult;
import cn.sylatec.sso.v2.model.SSOEmailBindBean;
import cn.sylatec.sso.v2.util.DeviceInfoUtil;
import cn.sylatec.sso.v2.util.InputValidator;

import java.util.HashMap;
import java.util.Map;

import res.R;

import toast.SSOToast;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SSOBindEmailActivity extends SSOBaseActivity {

    private EditText emailEdit;
    private Button confirmButton;
    /**
     * The only visibility change in this class is to VISIBLE, made after the server reports a
     * successful send.
     */
    private LinearLayout sendSuccessLayout;
    private TextView sendSuccessTips;
    private TextView sendRetryTips;
    private Button openEmailButton;

    /**
     * The address goes in under the "email" key that onCreate reads back, and the result is tied
     * to requestCode. Passing null or "" opens the screen in bind mode.
     */
    public static void start(Activity activity, int requestCode, String email) {
        Intent intent = new Intent(activity, SSOBindEmailActivity.class);
        intent.putExtra("email", email);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sso_activity_bind_email);

        // The action bar may be absent, so every later use of it is null-guarded.
        android.support.v7.app.ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            int backgroundColorId = R.color.color_ffffff;
            actionBar.setBackgroundDrawable(getResources().getDrawable(backgroundColorId));
        }

        emailEdit = (EditText) findViewById(R.id.et_email);
        confirmButton = (Button) findViewById(R.id.sso_confirm_bind_email);
        sendSuccessLayout = (LinearLayout) findViewById(R.id.ll_email_send_success);
        sendSuccessTips = (TextView) findViewById(R.id.tv_send_email_tips);
        sendRetryTips = (TextView) findViewById(R.id.tv_send_retry_tips);
        openEmailButton = (Button) findViewById(R.id.sso_open_email);

        String email = getIntent().getStringExtra("email");
        // Modify mode also reveals the current-email row and its divider. Bind mode leaves them as
        // the layout defines them.
        if (!TextUtils.isEmpty(email)) {
            findViewById(R.id.ll_current_email).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.tv_current_email)).setText(email);
            findViewById(R.id.view_divider).setVisibility(View.VISIBLE);
            if (actionBar != null) {
                actionBar.setTitle(getString(R.string.sso_title_account_modify_email));
            }
            confirmButton.setText(R.string.sso_title_account_modify_email);
        } else {
            if (actionBar != null) {
                actionBar.setTitle(getString(R.string.sso_title_account_bind_email));
            }
            confirmButton.setText(R.string.sso_title_account_bind_email);
        }

        // The retry string must be at least four characters long, or the span range below starts
        // at a negative index. For a 20-character string the link covers indices 16 to 20.
        String sendAgain = getString(R.string.sso_tips_send_email_retry);
        SpannableString spannableString = new SpannableString(sendAgain);
        // The last four characters of the retry tip act as a link that resends the email
        ClickableSpan emailClick = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                sendBindEmail();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Replaces the default link color with sso_color and keeps the underline.
                ds.setColor(getResources().getColor(R.color.sso_color));
                ds.setUnderlineText(true);
            }
        };
        spannableString.setSpan(emailClick, sendAgain.length() - 4, sendAgain.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        // Without LinkMovementMethod the span is drawn but taps never reach its onClick.
        sendRetryTips.setMovementMethod(LinkMovementMethod.getInstance());
        sendRetryTips.setText(spannableString);

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendBindEmail();
            }
        });
        emailEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // Only Done is consumed. Other actions return false so the keyboard's default
                // handling still runs.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    sendBindEmail();
                    return true;
                }
                return false;
            }
        });
        openEmailButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openEmailApp();
            }
        });

    }

    /**
     * Validates the typed email and asks the server to send the bind mail;
     * invalid input only shows a toast and sends nothing.
     */
    private void sendBindEmail() {
        // Trimming before validation accepts addresses typed with surrounding spaces and sends
        // them without the spaces.
        String email = emailEdit.getText().toString().trim();
        if (!InputValidator.isEmail(email)) {
            SSOToast.show("邮箱格式不正确");
            return;
        }

        // Held in a final local so both callbacks dismiss the dialog shown on this manager.
        final FragmentManager fragmentManager = getSupportFragmentManager();
        LoadingDialogFragment.showLoading(getString(R.string.sso_msg_getting), fragmentManager);

        // The app id goes in under the "token" key next to the email. The map is handed to
        // ApiClient.createService together with this context.
        Map<String,String> params = new HashMap<>();
        params.put("token", DeviceInfoUtil.getAppId(this));
        params.put("email", email);
        SSOService client = ApiClient.createService(this, params);
        String deviceId = DeviceInfoUtil.getDeviceId(this);
        String oaid = DeviceInfoUtil.getIdentifier(this);
        // Retrofit's enqueue is asynchronous, and on Android its callbacks arrive on the main
        // thread, so the views can be touched directly.
        client.modifyBindEmail(DeviceInfoUtil.getAppId(this), email, oaid, deviceId).enqueue(new Callback<SSOBaseResult<SSOEmailBindBean>>() {
            @Override
            public void onResponse(Call<SSOBaseResult<SSOEmailBindBean>> call, Response<SSOBaseResult<SSOEmailBindBean>> response) {
                LoadingDialogFragment.dismissLoading(fragmentManager);
                // A 2xx response with success set shows the success panel. A body that carries a
                // non-empty message shows that message. Any other body, and any non-2xx status,
                // falls back to the generic network error.
                if (response.isSuccessful()) {
                    SSOBaseResult<SSOEmailBindBean> result = response.body();
                    if (result != null && result.success) {
                        SSOToast.show(R.string.sso_account_send_email_success);
                        sendSuccessLayout.setVisibility(View.VISIBLE);
                        String emailText = getString(R.string.sso_tips_send_email_success, email);
                        SpannableString spannableEmailString = new SpannableString(emailText);
                        int emailTextStart = emailText.indexOf(email);
                        int emailTextEnd = emailTextStart + email.length();
                        spannableEmailString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.sso_title_text_color)), emailTextStart, emailTextEnd, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                        sendSuccessTips.setText(spannableEmailString);
                    } else if (result != null && !TextUtils.isEmpty(result.message)){
                        SSOToast.show(result.message);
                    } else {
                        SSOToast.show(R.string.sso_error_network);
                    }
                } else {
                    SSOToast.show(R.string.sso_error_network);
                }
            }

            @Override
            public void onFailure(Call<SSOBaseResult<SSOEmailBindBean>> call, Throwable t) {
                LoadingDialogFragment.dismissLoading(fragmentManager);
                // Transport failures dismiss the loading dialog just as responses do, so the
                // dialog never stays up.
                SSOToast.show(R.string.sso_error_network);
            }
        });
    }

    private void openEmailApp() {
        try {
            // The selector matches the main screen of any app in the email category. NEW_TASK
            // starts it in its own task.
            Intent emailIntent = Intent.makeMainSelectorActivity(
                    Intent.ACTION_MAIN, Intent.CATEGORY_APP_EMAIL);
            emailIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(emailIntent);
        } catch (Exception e) {
            SSOToast.show(R.string.sso_email_not_install);
        }
    }
}
