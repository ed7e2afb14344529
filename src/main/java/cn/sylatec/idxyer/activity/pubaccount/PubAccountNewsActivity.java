/*
 * Shows a public-account article in a WebView and fills the share fields inherited from
 * PubAccountBaseActivity from the launching Intent. onCreate reads the Intent first, then
 * configures the WebView and loads the resolved link. The WebViewClient controls the loading
 * dialog through the shared pageLoaded and urlRedirecting flags. Every tapped link is intercepted:
 * source analysis is posted when messageUrl is set, community links open native detail screens and
 * finish this one, intent-style and download links leave the WebView, and anything else loads in
 * place. Back and the home button step through WebView history before finishing.
 */
package cn.sylatec.idxyer.activity.pubaccount;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.MenuItem;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.sylatec.idxyer.IDxyerApplication;
import cn.sylatec.idxyer.R;
import cn.sylatec.idxyer.activity.dynamic.DynamicDetailActivity;
import cn.sylatec.idxyer.activity.forum.BbsPostDetailActivity;
import cn.sylatec.idxyer.activity.microtalk.MicroTalkDetailActivity;
import cn.sylatec.idxyer.activity.microtopic.MicroTopicActivity;
import cn.sylatec.idxyer.model.Analysis;
import cn.sylatec.idxyer.app.request.AnalysisReporter;
import cn.sylatec.idxyer.util.ApiUrls;
import cn.sylatec.idxyer.util.AppUtil;
import cn.sylatec.idxyer.util.ExportHandler;
import cn.sylatec.idxyer.util.Md5Util;

/**
 * 公众号消息文章 Activity
 *
 */
public class PubAccountNewsActivity extends PubAccountBaseActivity {
    /**
     * Raw link from the Intent, replaced by ApiUrls.resolveUrl before it is loaded.
     */
    private String url;
    private WebView webView;
    /**
     * Read from the "isJavaScript" extra with a default of true and applied in initWebView, so
     * loadIntentData must run first.
     */
    private boolean javaScriptEnabled = true;
    /**
     * Intent "desc" extra; while it is empty, onPageFinished replaces the title and share text
     * with the page's own title.
     */
    String description;

    /**
     * Set false when a page starts or a link is intercepted, and true when a finish is not part of
     * a redirect.
     */
    boolean pageLoaded = true;//页面是否加载完毕
    /**
     * Set when a link is intercepted before the current page finished, which makes the next
     * onPageFinished keep the dialog open.
     */
    boolean urlRedirecting = false;//页面是否正在重定向

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2130968627);
        // Order matters: initWebView reads webView, url and javaScriptEnabled, which
        // loadIntentData sets.
        loadIntentData();
        initWebView();
    }

    /**
     * 加载传递过来的Intent数据
     */
    private void loadIntentData() {
        Intent intent = this.getIntent();
        String title = intent.getStringExtra("title");
        url = intent.getStringExtra("url");
        String imageUrl = intent.getStringExtra("image_path");
        description = intent.getStringExtra("desc");

        shareTitle = title;
        // shareUrl keeps the raw link even after url is resolved below.
        shareUrl = url;
        shareText = shareTitle + " " + shareUrl + " @示例社区";
        // The body falls back to the title when no description is given.
        shareBody = TextUtils.isEmpty(description) ? shareTitle : description;
        shareImage = imageUrl;
        shareTarget = "6";
        // The referer is an MD5 of link plus title and is later passed to the share statistics
        // URL.
        shareReferer = Md5Util.md5(shareUrl + shareTitle);
        shareType = getIntent().getIntExtra("type", 0);
        messageUrl = getIntent().getStringExtra("messageUrl");

        javaScriptEnabled = intent.getBooleanExtra("isJavaScript", true);

        // An empty title falls back to a string resource, and HTML markup is stripped before
        // display.
        title = TextUtils.isEmpty(title) ? getString(2131296414) : title;
        setTitle(Html.fromHtml(title).toString());

        // Feed links go straight to the native detail screen; openDynamic finishes this activity,
        // but the rest of onCreate still runs.
        if (url.contains("i.community.example/feed/")) {
            openDynamic(url);
        }

        url = ApiUrls.resolveUrl(url);

        // 初始化WebView
        webView = (WebView) findViewById(R.id.webview_pub_account_news);
        // The dialog shown here is dismissed when a page finishes or fails, or in onDestroy.
        loadingDialog = AppUtil.createLoadingDialog(this);
        if (loadingDialog != null) {
            loadingDialog.show();
        }
    }

    /**
     * 关闭正在加载的对话框
     */
    final void dismissLoading() {
        // The guard makes repeated calls do nothing once the dialog is hidden.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * 初始化WebView
     */
    private void initWebView() {
        // With web caching disabled, history, form data and cache are wiped, and pages load
        // without cache.
        if (!IDxyerApplication.isWebCacheEnabled()) {
            webView.clearHistory();
            webView.clearFormData();
            webView.clearCache(true);
            webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        }
        webView.clearCache(true);
        WebSettings webSettings = webView.getSettings();
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        webSettings.setJavaScriptEnabled(javaScriptEnabled);
        webSettings.setPluginState(WebSettings.PluginState.OFF);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        // The user agent keeps the default string and appends app name, version name, OS release
        // and client id as space-separated tokens.
        StringBuilder sb = new StringBuilder();
        sb.append(webView.getSettings().getUserAgentString());
        sb.append(" dxyapp_name/idxyer");
        sb.append(" dxyapp_version/").append(AppUtil.getVersionName(this));
        sb.append(" dxyapp_system_version/").append(Build.VERSION.RELEASE);
        sb.append(" dxyapp_client_id/").append(IDxyerApplication.clientId);
        webView.getSettings().setUserAgentString(sb.toString());
        webView.setBackgroundColor(getResources().getColor(2131623948));
        webView.requestFocus();
        webView.loadUrl(url);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                // A finish that follows a redirect only clears urlRedirecting and leaves the
                // dialog up. Example: a link intercepted before the first page finished sets
                // urlRedirecting, so the next finish just resets it and the finish after that sets
                // pageLoaded and dismisses.
                if (!urlRedirecting) {
                    pageLoaded = true;
                }

                if (pageLoaded && !urlRedirecting) {
                    dismissLoading();
                } else {
                    urlRedirecting = false;
                }

                // Without an Intent description, the page title becomes the screen title and the
                // share title and body, and shareUrl takes the finished page's URL.
                if (TextUtils.isEmpty(description) && !TextUtils.isEmpty(view.getTitle())) {
                    setTitle(view.getTitle());
                    shareTitle = view.getTitle();
                    shareBody = shareTitle;
                    shareUrl = url;
                    shareText = shareTitle + " " + shareUrl + " @示例社区";
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                pageLoaded = false;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                dismissLoading();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (!pageLoaded) {
                    urlRedirecting = true;
                }

                pageLoaded = false;

                // Posted only for pages opened from a message. Any "?mobilePushId=" part of
                // messageUrl, from that marker to its end, is appended to the tapped link; for
                // "m?mobilePushId=7" the suffix is "?mobilePushId=7".
                if (!TextUtils.isEmpty(messageUrl)) {
                    String mobilePushId = "";
                    if (messageUrl.contains("?mobilePushId=")) {
                        mobilePushId = messageUrl.substring(messageUrl.indexOf("?mobilePushId="));
                    }
                    // 统计来源分析
                    Analysis analysis = new Analysis(IDxyerApplication.getCurrentUserId(), shareType, 1001, url + mobilePushId, messageUrl);
                    AnalysisReporter.postAnalysis(ApiUrls.getAnalysisUrl(), ApiUrls.buildAnalysisParams(analysis));
                }

                // Checks run in this order, so a bbs link matches before the others; each native
                // opener finishes this activity.
                if (url.contains("community.example/bbs/topic") || url.contains("community.example/bbs/thread")) {
                    openBbsPostDetail(url);
                } else if (url.contains("http://i.community.example/topic/")) {
                    openMicroTopic(url);
                } else if (url.contains("http://i.community.example/talk/")) {
                    openMicroTalk(url);
                } else if (url.contains("i.community.example/feed/")) {
                    openDynamic(url);
                } else {
                    try {
                        // Links containing "intent" or "dxy-dxyer" go to ExportHandler as an
                        // ACTION_VIEW Intent; "baiduyun" links and those ending in "apk?" open
                        // through the system; all others load in this WebView.
                        if (url.contains("intent") || url.contains("dxy-dxyer")) {
                            // 第三方跳转
                            ExportHandler.launch(PubAccountNewsActivity.this, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                        } else {
                            if (url.contains("baiduyun") || url.endsWith("apk?")) {
                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                                startActivity(intent);
                            } else {
                                view.loadUrl(url);
                            }
                        }
                    } catch (Exception e) {
                    }
                }
                // Always true, so the WebView never follows a tap on its own; only the
                // view.loadUrl branch shows the link here.
                return true;
            }
        });
    }

    @Override protected void onDestroy() {
        dismissLoading();
        super.onDestroy();
    }

    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK from a started activity reloads the page.
        if (Activity.RESULT_OK == resultCode) {
            webView.reload();
        }
    }

    /**
     * 打开论坛主题帖
     */
    private void openBbsPostDetail(String url) {
        // 去掉查询参数，取链接末段作为帖子 ID
        if (url.contains("?")) {
            // Example: ".../bbs/thread/123?x=1" loses its query, the last segment "123" becomes
            // topicId 123, and BbsPostDetailActivity opens.
            url = url.substring(0, url.indexOf("?"));
        }

        String threadId = url.substring(url.lastIndexOf("/") + 1);
        // A fragment such as "123#p" is cut back to "123".
        if (threadId.contains("#")) {
            threadId = threadId.substring(0, threadId.indexOf("#"));
        }

        // A non-numeric id leaves topicId at 0, so a toast is shown and this screen stays open.
        long topicId = 0;
        try {
            topicId = Long.valueOf(threadId);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        if (topicId > 0) {
            Intent bbsIntent = new Intent(this, BbsPostDetailActivity.class);
            bbsIntent.putExtra("topicId", topicId);
            startActivity(bbsIntent);
            finish();
        } else {
            AppUtil.showToast(this, getString(2131296639));
        }
    }

    /**
     * 打开微话题页面
     */
    final void openMicroTopic(String url) {
        Uri uri = Uri.parse(url);
        // The last path segment becomes the extra; ".../topic/abc" passes "abc".
        String type = uri.getLastPathSegment();
        Intent intent = new Intent(this, MicroTopicActivity.class);
        intent.putExtra("microtopic_uri", type);
        startActivity(intent);
        finish();
    }

    /**
     * 打开微谈详情页面
     */
    final void openMicroTalk(String url) {
        Uri uri = Uri.parse(url);
        String type = uri.getLastPathSegment();
        Intent intent = new Intent(this, MicroTalkDetailActivity.class);
        intent.putExtra("microtalk_uri", type);
        startActivity(intent);
        finish();
    }

    /**
     * 打开动态详情页面
     */
    final void openDynamic(String url) {
        Uri uri = Uri.parse(url);
        // As in the other openers, the last path segment is passed as "dynamicId" and this screen
        // finishes.
        String type = uri.getLastPathSegment();
        Intent intent = new Intent(this, DynamicDetailActivity.class);
        intent.putExtra("dynamicId", type);
        startActivity(intent);
        finish();
    }

    @Override public void onBackPressed() {
        // Back steps through WebView history first and only finishes, with a custom transition,
        // when there is none left.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
            overridePendingTransition(2131034140, 2131034141);
        }
    }

    @Override public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        // The toolbar home button follows the same history-first rule as onBackPressed.
        case android.R.id.home://返回键
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                finish();
                overridePendingTransition(2131034140, 2131034141);
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
