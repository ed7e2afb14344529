/*
 * Shows the email address a password message was sent to, lets the user copy that address, and
 * opens an email app. launch puts the address into the intent under "email", onCreate reads it
 * back into the email field, and both click handlers then work from that field.
 */
package cn.sylatec.sso.v2.activity;

import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import res.R;
import cn.sylatec.idxyer.util.ToastUtil;

public class SSOPwdEmailNotifyActivity extends SSOBaseActivity {

    /**
     * Static entry point; the "email" key used here must match the one read in onCreate.
     */
    public static void launch(Context context, String targetEmail) {
        Intent intent = new Intent(context, SSOPwdEmailNotifyActivity.class);
        intent.putExtra("email", targetEmail);
        context.startActivity(intent);
    }

    private String email;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sso_activity_pwd_email_notify);
        // Null when the activity was started without the extra; the TextView then shows nothing.
        email = getIntent().getStringExtra("email");

        TextView copyView = (TextView) findViewById(R.id.sso_notify_copy);
        Button button = (Button) findViewById(R.id.sso_notify_go_mail);
        TextView textView = (TextView) findViewById(R.id.sso_notify_mail);

        copyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                copyEmailToClipboard();
            }
        });

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openMailApp();
            }
        });

        textView.setText(email);
    }

    private void openMailApp() {
        //准备启动邮箱客户端引用的intent
        Intent i = Intent.makeMainSelectorActivity(Intent.ACTION_MAIN, Intent.CATEGORY_APP_EMAIL);
        // Starts the mail app in its own task rather than on top of this one.
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        //启动邮箱客户端
        try {
            startActivity(i);
        } catch (ActivityNotFoundException e) {
            ToastUtil.show(this, R.string.sso_email_not_install);
        }
    }

    /** 复制邮箱 */
    private void copyEmailToClipboard() {
        ClipboardManager clipMgr = (ClipboardManager) this
                .getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData
                .newPlainText(null, email);
        clipMgr.setPrimaryClip(clip);
        ToastUtil.show(this, R.string.sso_notify_copy_remind);
    }


}
