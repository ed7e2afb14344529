package cn.sylatec.idxyer.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import app.data.DataRepository;
import app.util2.UrlJumper;
import app.util2.WebTextUtils;
import cn.sylatec.core.base.data.db.ConfigPreferences;
import cn.sylatec.idxyer.R;
import cn.sylatec.idxyer.common.share.BaseShareActivity;
import cn.sylatec.idxyer.model.Analysis;
import hybrid.jsbridge.JsBridgeHandler;
import hybrid.jsbridge.WebViewHelper;
import webbridge.WebBridgeHandler;

/**
 * The in-app web page (route nativejump/web): loads "url" with the signed-in user's cookies
 * ("isSyncCookie"), answers the page's JS bridge calls, opens the app's own links as screens,
 * and offers the page for sharing unless "showShare" is false. Opened from a message, it reports
 * each link followed from the page.
 */
public class InfoActivity extends BaseShareActivity {

    public static final String KEY_URL = "url";
    public static final String KEY_TITLE = "title";
    public static final String KEY_SYNC_COOKIE = "isSyncCookie";
    public static final String KEY_SHOW_SHARE = "showShare";
    public static final String KEY_TYPE = "type";
    public static final String KEY_MESSAGE_URL = "messageUrl";

    private WebView webView;
    private ProgressBar progressBar;
    private WebBridgeHandler bridge;
    private String url;
    private boolean showShare;
    private int type;
    private String messageUrl;

    public static void start(Context context, String url, String title) {
        startWithShare(context, url, title, true);
    }

    public static void start(Context context, String url, String title, boolean showShare) {
        startWithShare(context, url, title, showShare);
    }

    public static void start(Context context, String url, int type) {
        context.startActivity(intent(context, url, "", true).putExtra(KEY_TYPE, type));
    }

    public static void startWithShare(Context context, String url, String title, boolean showShare) {
        context.startActivity(intent(context, url, title, showShare));
    }

    /** A drug's page from the search results. */
    public static void startForDrug(Context context, String url, Object id, String resId, String keyword,
                                    String searchId) {
        context.startActivity(intent(context, url, "", true));
    }

    /** A page a message links to; the links followed from it are reported with the message. */
    public static void startForMessage(Context context, String url, int type, String messageUrl) {
        context.startActivity(intent(context, url, "", true)
                .putExtra(KEY_TYPE, type)
                .putExtra(KEY_MESSAGE_URL, messageUrl));
    }

    private static Intent intent(Context context, String url, String title, boolean showShare) {
        Intent intent = new Intent(context, InfoActivity.class)
                .putExtra(KEY_URL, url)
                .putExtra(KEY_TITLE, title)
                .putExtra(KEY_SHOW_SHARE, showShare);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info);
        Intent intent = getIntent();
        url = intent.getStringExtra(KEY_URL);
        showShare = intent.getBooleanExtra(KEY_SHOW_SHARE, true);
        type = intent.getIntExtra(KEY_TYPE, 0);
        messageUrl = intent.getStringExtra(KEY_MESSAGE_URL);
        pageTitle = intent.getStringExtra(KEY_TITLE);
        if (!TextUtils.isEmpty(pageTitle)) {
            setToolbarTitle(pageTitle);
        }
        webView = findViewById(R.id.info_webView);
        progressBar = findViewById(R.id.info_pb);
        if (intent.getBooleanExtra(KEY_SYNC_COOKIE, true)) {
            WebTextUtils.syncLoginCookies(this);
        }
        WebSettings settings = webView.getSettings();
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setTextZoom(100);
        bridge = new WebBridgeHandler(this, webView);
        WebViewHelper.setupWebView(webView, new ProgressClient(), bridge);
        webView.setWebViewClient(new PageClient());
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    private class ProgressClient extends JsBridgeHandler {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            progressBar.setProgress(newProgress);
            progressBar.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
        }
    }

    private class PageClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String link) {
            reportLink(link);
            if (link.startsWith("http://") || link.startsWith("https://")) {
                String scheme = UrlJumper.convertToScheme(link);
                if (scheme != null && !scheme.equals(link) && !scheme.contains("nativejump/web")) {
                    UrlJumper.openSchemeUrl(InfoActivity.this, scheme);
                    return true;
                }
                return false;
            }
            if (link.startsWith("app-scheme://")) {
                UrlJumper.openSchemeUrl(InfoActivity.this, link);
                return true;
            }
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String link, Bitmap favicon) {
            super.onPageStarted(view, link, favicon);
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public void onPageFinished(WebView view, String link) {
            super.onPageFinished(view, link);
            String title = view.getTitle();
            if (!TextUtils.isEmpty(title) && !link.contains(title)) {
                if (TextUtils.isEmpty(pageTitle)) {
                    setToolbarTitle(title);
                }
                shareTitle = title;
            } else if (shareTitle == null) {
                shareTitle = pageTitle;
            }
            if (showShare) {
                shareUrl = link;
                shareDesc = shareTitle;
                invalidateOptionsMenu();
            }
        }
    }

    private void reportLink(String link) {
        if (type == 0 || TextUtils.isEmpty(messageUrl)) {
            return;
        }
        String param = "";
        if (messageUrl.contains("?mobilePushId=")) {
            param = messageUrl.substring(messageUrl.indexOf("?mobilePushId="));
        }
        DataRepository.getInstance().submitAnalysis(new Analysis(ConfigPreferences.getUserDxyId(), type,
                1001, link + param, messageUrl)).subscribe(result -> { }, error -> { });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            bridge.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onLoginSuccess() {
        super.onLoginSuccess();
        WebTextUtils.syncLoginCookies(this);
        webView.reload();
    }

    @Override
    public void onBackPressed() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            webView.destroy();
        }
        super.onDestroy();
    }
}
