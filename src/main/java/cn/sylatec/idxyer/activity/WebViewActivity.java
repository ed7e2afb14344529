/*
 * Shows either a web page or an HTML string in a WebView, taking the title, url and content from
 * the launching Intent. onCreate extends the user agent and sets the title, then loadContent picks
 * the source. It also installs a client that shows a loading dialog while a page loads, copies the
 * page title when loading finishes and shows a toast on errors. Every link the page tries to
 * follow opens in a new InfoActivity instead of navigating here.
 */
package cn.sylatec.idxyer.activity;

import cn.sylatec.core.base.ui.BaseActivity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.sylatec.idxyer.IDxyerApplication;
import cn.sylatec.idxyer.R;
import cn.sylatec.idxyer.common.InfoActivity;
import cn.sylatec.idxyer.util.AppUtil;
import cn.sylatec.idxyer.util.ToastUtil;

public class WebViewActivity extends BaseActivity {

    private WebView webView;
    private String url;
    private String content;
    private ProgressDialog loadingDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        webView = (WebView) findViewById(R.id.webView);
        StringBuffer stringBuffer = new StringBuffer();
        // Appends tokens for app name, app version, OS release and client id to the WebView's
        // default user agent, so requests made by pages loaded here identify the app.
        webView.getSettings().setUserAgentString(stringBuffer.append(webView.getSettings().getUserAgentString()).append(" dxyapp_name/idxyer")
                .append(" dxyapp_version/" + AppUtil.getVersionName(this)).append(" dxyapp_system_version/" + Build.VERSION.RELEASE).append(" dxyapp_client_id/" +  IDxyerApplication.clientId)
                .toString());

        Intent intent = getIntent();
        String title = intent.getStringExtra("title");
        url = intent.getStringExtra("url");
        content = intent.getStringExtra("content");
        // An absent or empty title falls back to the app name; onPageFinished later replaces it
        // with the page's own title.
        setTitle(TextUtils.isEmpty(title) ? getString(R.string.app_name) : title);

        loadContent();
    }

    private void loadContent() {
        // A url takes priority over content; when both extras are null nothing is loaded, though
        // the client below is still installed.
        if (url != null) {
            WebSettings new_webSettings = webView.getSettings();
            new_webSettings.setLoadsImagesAutomatically(true);
            new_webSettings.setJavaScriptEnabled(true);
            webView.loadUrl(url);
        } else if (content != null) {
            // Inline HTML opens at 100% scale with pinch zoom enabled and the on-screen zoom
            // buttons hidden.
            webView.setInitialScale(100);
            webView.getSettings().setSupportZoom(true);
            webView.getSettings().setBuiltInZoomControls(true);
            webView.getSettings().setDisplayZoomControls(false);
            webView.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);
        }
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // The dialog is created on the first page start and reused after that, so repeated
                // loads show and dismiss the same dialog.
                if (loadingDialog == null) {
                    loadingDialog = AppUtil.createLoadingDialog(WebViewActivity.this);
                }
                loadingDialog.show();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                setTitle(view.getTitle());
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                ToastUtil.show(WebViewActivity.this, R.string.loading_failed);
            }


            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true stops this WebView from following any link; each tapped URL opens
                // in InfoActivity under the current title instead.
                Intent intent = new Intent(WebViewActivity.this, InfoActivity.class);
                intent.putExtra("title", getTitle());
                intent.putExtra("url", url);
                startActivity(intent);
                return true;
            }
        });
    }

}
