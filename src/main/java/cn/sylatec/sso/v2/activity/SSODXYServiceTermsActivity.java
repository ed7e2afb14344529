package cn.sylatec.sso.v2.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import sso.R;

/**
 * 用户协议 and 隐私政策: shows the service terms, or the privacy policy when started with the
 * policy flag. Started for a result, it asks to agree: agreeing answers RESULT_OK, declining or
 * going back RESULT_CANCELED.
 */
public class SSODXYServiceTermsActivity extends SSOBaseActivity {

    public static void start(Context context) {
        startWithPolicy(context, false);
    }

    public static void launch(Context context) {
        start(context);
    }

    public static void startWithPolicy(Context context, boolean policy) {
        Intent intent = new Intent(context, SSODXYServiceTermsActivity.class);
        intent.putExtra("policy", policy);
        context.startActivity(intent);
    }

    public static void startForResult(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, SSODXYServiceTermsActivity.class);
        intent.putExtra("agree", true);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sso_activity_service_terms);

        boolean policy = getIntent().getBooleanExtra("policy", false);
        setTitle(policy ? R.string.text_privacy_agreement : R.string.sso_title_service_terms);
        String url = getString(policy ? R.string.sso_dxy_service_privacy_policy_url : R.string.sso_dxy_service_terms_url,
                getPackageName());

        WebView webView = (WebView) findViewById(R.id.sso_terms_web);
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(url);

        if (getIntent().getBooleanExtra("agree", false)) {
            findViewById(R.id.sso_terms_actions).setVisibility(View.VISIBLE);
            findViewById(R.id.sso_terms_agree).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setResult(RESULT_OK);
                    finish();
                }
            });
            findViewById(R.id.sso_terms_disagree).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setResult(RESULT_CANCELED);
                    finish();
                }
            });
        }
    }
}
