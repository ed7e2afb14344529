/*
 * Shows the email address passed in by start() and offers two actions: open a mail app, or return
 * to login. It finishes at once if the email extra is missing or empty, and it never sets a
 * result, so the caller always receives RESULT_CANCELED.
 */
package cn.sylatec.sso.v2.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import cn.sylatec.sso.v2.widget.DXYLabelView;

import sso.R;

import toast.SSOToast;

/**
 * SSO 登陆密码 => 邮箱验证
 */
public class SSOPwdEmailActivity extends SSOBaseActivity {

    public static void start(Activity activity, int requestCode, String email) {
        Intent intent = new Intent(activity, SSOPwdEmailActivity.class);
        intent.putExtra("email", email);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sso_activity_pwd_email);

        String email = getIntent().getStringExtra("email");
        // The return stops the view wiring from running for a screen that is already finishing.
        if (TextUtils.isEmpty(email)) {
            finish();
            return;
        }

        DXYLabelView labelView = (DXYLabelView) findViewById(R.id.dxy_label_view);
        labelView.setColorText(email);

        findViewById(R.id.sso_notify_goto_mail).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openMailApp();
            }
        });

        findViewById(R.id.sso_notify_goto_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing without setResult returns RESULT_CANCELED. SSOPwdActivity closes on
                // request code 403 regardless of the result.
                finish();
            }
        });
    }

    /**
     * makeMainSelectorActivity builds a launcher intent that picks an app in the email category.
     * NEW_TASK opens that app in its own task. If no app matches, startActivity throws, and the
     * catch reports it with a toast.
     */
    private void openMailApp() {
        try {
            // 跳转到邮箱应用
            Intent intent = Intent.makeMainSelectorActivity(Intent.ACTION_MAIN, Intent.CATEGORY_APP_EMAIL);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } catch (Exception e) {
            SSOToast.show(R.string.sso_email_not_install);
        }
    }
}
