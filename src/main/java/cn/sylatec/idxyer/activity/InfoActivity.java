/*
 * Shows the URL passed in the launching intent, either by handing it to a native screen when it
 * matches a known forum, micro-topic, micro-talk or feed pattern, or by loading it in an embedded
 * WebView. onCreate picks the route; for web pages, initData reads the intent extras, fills the
 * share fields inherited from BaseActivity and shows a loading dialog, and initWebView then
 * configures the view and loads the page. The WebViewClient intercepts every navigation: it
 * reports push-originated visits, routes recognised links to native screens, and otherwise loads
 * them in place or through an external intent. Page statistics start in onResume and stop in
 * onPause under a name chosen from the URL. Back navigation walks the WebView history before
 * finishing.
 */
package cn.sylatec.idxyer.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.sylatec.idxyer.IDxyerApplication;
import cn.sylatec.idxyer.PageTracker;
import cn.sylatec.idxyer.R;
import cn.sylatec.idxyer.activity.dynamic.DynamicDetailActivity;
import cn.sylatec.idxyer.activity.forum.BbsPostDetailActivity;
import cn.sylatec.idxyer.activity.microtalk.MicroTalkDetailActivity;
import cn.sylatec.idxyer.activity.microtopic.MicroTopicActivity;
import cn.sylatec.core.base.ui.BaseActivity;
import cn.sylatec.idxyer.model.Analysis;
import cn.sylatec.idxyer.app.report.AnalysisReporter;
import cn.sylatec.idxyer.util.AnalyticsParams;
import cn.sylatec.idxyer.util.ApiUrls;
import cn.sylatec.idxyer.util.AppUtil;
import cn.sylatec.idxyer.util.ExportHandler;
import cn.sylatec.idxyer.util.Md5Util;
import cn.sylatec.idxyer.util.ToastUtil;
import cn.sylatec.library.stat.NotificationDisplayer;

import java.util.Map;

public class InfoActivity extends BaseActivity {
    /**
     * The intent's "url" extra, which must be supplied, since onCreate and resolveStatName call
     * contains on it directly.
     */
    private String url;
    /**
     * Stays null unless resolveStatName matches one of its pages; a null or empty name turns off
     * stat tracking in onResume and onPause.
     */
    private String statName;

    private boolean javaScriptEnabled = true;
    /**
     * Only assigned in initData, so it stays null when onCreate routes to a native screen; the
     * back handlers check for null before using it.
     */
    private WebView webView;
    /**
     * pageLoading and redirected are shared by the WebViewClient callbacks to decide when the
     * dialog is dismissed. A link intercepted after onPageStarted but before onPageFinished sets
     * redirected, so that finish skips dismissal and only clears the flag, and the next finish
     * dismisses.
     */
    boolean pageLoading = true;
    boolean redirected = false;
    /**
     * The "type" extra, default 0; any nonzero value turns on analysis reporting for intercepted
     * navigations.
     */
    int type;
    String messageUrl;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.info_activity_layout);
        Intent i = getIntent();
        url = i.getStringExtra("url");
        resolveStatName();
        // Checks run in order and the first matching substring wins; the native-screen branches
        // finish this activity without ever creating the WebView.
        if (url.contains("http://i.medsite.example/topic/")) {//微话题
            openMicroTopic(url);
        } else if (url.contains("http://i.medsite.example/talk/")) {//微好友
            openMicroTalk(url);
        } else if (url.contains("i.medsite.example/feed/")) {//动态详情
            openDynamicDetail(url);
        } else if (url.contains("medsite.example/bbs/topic") || url.contains("medsite.example/bbs/thread")) {//帖子详情
            openBbsPostDetail(url);
        } else {
            initData();
            initWebView();
        }
    }

    private void resolveStatName() {
        if (url.contains("i.medsite.example/snsapi/special/topic/list")) {
            statName = "app_p_usercenter_specialtopic";
        } else if (url.contains("i.medsite.example/talk/list")) {
            statName = "app_p_usercenter_talk";
        } else if (url.contains("www.biomart.cn/dmall.htm")) {
            statName = "app_p_usercenter_moneybusiness";
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!TextUtils.isEmpty(statName)) {
            // The previous page name is read from PageTracker before being overwritten, so each
            // stat event is linked to the page resumed before it.
            Map<String, String> paramsMap = AnalyticsParams.getStatParams(this, statName, PageTracker.lastStatName);
            NotificationDisplayer.onStatStart(this, statName, paramsMap);
            PageTracker.lastStatName = statName;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (!TextUtils.isEmpty(statName)) {
            NotificationDisplayer.onStatStop(this, statName);
        }
    }

    private void initData() {
        Intent intent = getIntent();
        String title = intent.getStringExtra("title");
        // Read here because initWebView applies it, so initData must run first.
        javaScriptEnabled = intent.getBooleanExtra("isJavaScript", true);
        type = intent.getIntExtra("type", 0);
        messageUrl = intent.getStringExtra("messageUrl");

        shareTitle = title;
        shareUrl = url;
        // String concatenation turns a missing title into the literal text "null" inside the share
        // text.
        shareText = shareTitle + " " + shareUrl + " @MedSite";
        pageTitle = shareTitle;
        shareImage = null;
        shareType = "6";
        shareKey = Md5Util.md5(shareUrl + shareTitle);

        setTitle(TextUtils.isEmpty(title) ? getString(R.string.info_layout_text) : title);
        // Only URLs starting with "http" pass through getAbsoluteUrl; any other scheme is loaded
        // unchanged.
        if (url.startsWith("http")) {
            url = ApiUrls.getAbsoluteUrl(url);
        }

        webView = (WebView) findViewById(R.id.web_view);

        //设置userAgent属性
        StringBuilder sb = new StringBuilder();
        // Appends the app name, app version, OS release and client id tokens to the default user
        // agent, so pages can tell the app apart from a browser.
        sb.append(webView.getSettings().getUserAgentString())
                .append(" dxyapp_name/").append("idxyer")
                .append(" dxyapp_version/").append(AppUtil.getVersionName(this))
                .append(" dxyapp_system_version/").append(Build.VERSION.RELEASE)
                .append(" dxyapp_client_id/").append(IDxyerApplication.clientId);
        webView.getSettings().setUserAgentString(sb.toString());
        webView.setBackgroundColor(getResources().getColor(R.color.transparent));
        // 设置加载时的样式
        loadingDialog = AppUtil.createLoadingDialog(this);
        // createLoadingDialog may return null, in which case nothing is shown.
        if (null != loadingDialog) {
            loadingDialog.show();
        }
    }

    private void initWebView() {
        // For logged-out users, history, form data and cache are cleared and caching is turned
        // off, so content from an earlier session is not reused.
        if (!IDxyerApplication.isLogin()) {
            // 清楚登录信息
            webView.clearHistory();
            webView.clearFormData();
            webView.clearCache(true);
            webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        }

        // The cache is cleared again whatever the login state.
        webView.clearCache(true);
        WebSettings settings = webView.getSettings();
        settings.setLoadsImagesAutomatically(true);
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        settings.setJavaScriptEnabled(javaScriptEnabled);
        settings.setPluginState(WebSettings.PluginState.OFF);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        webView.requestFocus();
        webView.loadUrl(url);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                pageLoading = false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (!redirected) {
                    pageLoading = true;
                }
                if (pageLoading && !redirected) {
                    dismissLoadingDialog();
                } else {
                    redirected = false;
                }
                String t = null;
                if (null != view) {
                    t = view.getTitle();
                }
                // The title is kept unchanged when the reported title is empty or appears inside
                // the URL, for example a page titled with its own address.
                if (TextUtils.isEmpty(t) || TextUtils.isEmpty(url) || url.contains(t)) {
                    return;
                }
                pageTitle = t;
                shareTitle = pageTitle;
                shareUrl = url;
                shareText = shareTitle + " " + shareUrl + " @MedSite";
                setTitle(pageTitle);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                dismissLoadingDialog();
                ToastUtil.show(InfoActivity.this, R.string.bbs_topic_no_exist_text);
                finish();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Intercepting a link while a page is still loading marks the current load as
                // redirected; every intercepted link then clears pageLoading.
                if (!pageLoading) {
                    redirected = true;
                }
                pageLoading = false;
                if (type != 0) {
                    if (!TextUtils.isEmpty(messageUrl)) {
                        String param = "";
                        // Example: with messageUrl ending in "?mobilePushId=42", param becomes
                        // "?mobilePushId=42" and is appended to the navigated URL in the report;
                        // without that marker param stays empty.
                        if (messageUrl.contains("?mobilePushId=")) {
                            param = messageUrl.substring(messageUrl.indexOf("?mobilePushId="));
                        }
                        Analysis analysis = new Analysis(IDxyerApplication.getCurrentUserId(), type,
                                1001, url + param, messageUrl);
                        AnalysisReporter.report(ApiUrls.getAnalysisUrl(), ApiUrls.toJson(analysis));
                    }
                }
                // Activation links load in place and set RESULT_OK for the caller; the later
                // branches repeat onCreate's routing, plus physician authentication.
                if (url.contains("account/active")) {
                    view.loadUrl(url);
                    setResult(RESULT_OK);
                } else if (url.contains("medsite.example/bbs/topic") || url.contains("medsite.example/bbs/thread")) {
                    openBbsPostDetail(url);
                } else if (url.contains("http://i.medsite.example/topic/")) {
                    openMicroTopic(url);
                } else if (url.contains("http://i.medsite.example/talk/")) {
                    openMicroTalk(url);
                } else if (url.contains("i.medsite.example/feed/")) {
                    openDynamicDetail(url);
                } else if (url.contains("i.medsite.example/doctor/identify")) {
                    // 医生认证
                    openPhysicianAuth();
                } else {
                    try {
                        // 通过intent加载
                        if (url.contains("intent") || url.contains("dxy-dxyer")) {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            ExportHandler.open(InfoActivity.this, intent);
                        } else if (url.contains("baiduyun") || url.endsWith("apk?")) {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            startActivity(intent);
                        } else {
                            view.loadUrl(url);
                        }
                    } catch (Exception e) {
                    }

                }
                // Returning true means the WebView never navigates on its own; every load is an
                // explicit loadUrl call above.
                return true;
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Reloads after any started activity returns RESULT_OK, whatever the requestCode.
        if (resultCode == RESULT_OK) {
            webView.reload();
        }
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed before super.onDestroy tears the activity down.
        dismissLoadingDialog();
        super.onDestroy();
    }

    /**
     * 打开医生认证页面
     */
    final void openPhysicianAuth() {
        // Uses a fixed URL with from=app rather than the intercepted one, then closes this screen.
        Intent i = new Intent(this, PhysicianAuth.class);
        i.putExtra("url", "http://i.medsite.example/doctor/identify?from=app");
        startActivity(i);
        finish();
    }

    private void openBbsPostDetail(String url) {
        if (url.contains("?")) {
            url = url.substring(0, url.indexOf("?"));
        }

        if (url.endsWith("/")) {
            url = url.substring(0, url.lastIndexOf("/"));
        }
        // The fragment is stripped after taking the last segment, so ".../12345#reply" also yields
        // "12345".
        url = url.substring(url.lastIndexOf("/") + 1);
        if (url.contains("#")) {
            url = url.substring(0, url.indexOf("#"));
        }
        long topicId = 0L;
        try {
            topicId = Long.valueOf(url);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        if (topicId > 0L) {
            Intent i = new Intent(this, BbsPostDetailActivity.class);
            i.putExtra("topicId", topicId);
            startActivity(i);
            finish();
        } else {
            AppUtil.showToast(this, getString(R.string.bbs_topic_no_exist_text));
        }
    }

    /**
     * 跳到微话题页面
     */
    final void openMicroTopic(String url) {
        // The last path segment, for example "abc" from ".../topic/abc", is passed as the
        // "microtopic_uri" extra.
        String stastus = Uri.parse(url).getLastPathSegment();
        Intent i = new Intent(this, MicroTopicActivity.class);
        i.putExtra("microtopic_uri", stastus);
        startActivity(i);
        finish();
    }

    /**
     * 跳到微好友页面
     */
    final void openMicroTalk(String url) {
        String stastus = Uri.parse(url).getLastPathSegment();
        Intent i = new Intent(this, MicroTalkDetailActivity.class);
        i.putExtra("microtalk_uri", stastus);
        startActivity(i);
        finish();
    }

    /**
     * 打开动态详情页面
     */
    final void openDynamicDetail(String url) {
        String stastus = Uri.parse(url).getLastPathSegment();
        Intent i = new Intent(this, DynamicDetailActivity.class);
        i.putExtra("dynamicId", stastus);
        startActivity(i);
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back walks the WebView history first; once there is none, it returns RESULT_OK and
        // finishes with a slide-out animation.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            setResult(RESULT_OK);
            finish();
            overridePendingTransition(R.anim.left_in, R.anim.right_out);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean chosen = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                // The toolbar home button behaves exactly like onBackPressed; other items fall
                // through to BaseActivity.
                if (webView != null && webView.canGoBack()) {
                    webView.goBack();
                } else {
                    setResult(RESULT_OK);
                    finish();
                    overridePendingTransition(R.anim.left_in, R.anim.right_out);
                }
                break;
            default:
                chosen = super.onOptionsItemSelected(item);
        }
        return chosen;
    }

}
