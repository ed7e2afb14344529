/*
 * Shows one article inside a WebView and wires native buttons around it. initViews loads a local
 * HTML template from TemplateManager and installs a JsBridge with an ArticleJsHandler. loadArticle
 * then reads the id from the intent and asks the presenter for comments, liked state and collected
 * state. The presenter answers through the ArticleDetailView methods: onDataLoaded pushes article
 * JSON into the page, onCommentsLoaded forwards comments to the handler, and setReplyCount and
 * setReplyState drive the reply anchor label. The comment, share and more dialogs all get the
 * presenter as their data source. The EventBus registration made in onCreate is released in
 * onDestroy.
 */
package cn.sylatec.idxyer.post.biz.detail;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sylatec.core.base.ui.BaseBindPresenterActivity;
import cn.sylatec.idxyer.R;
import cn.sylatec.idxyer.model.ArticleInfo;
import cn.sylatec.idxyer.post.biz.detail.dialog.CommentDialog;
import cn.sylatec.idxyer.post.biz.detail.dialog.DetailMoreOperatingDialog;
import cn.sylatec.idxyer.post.biz.detail.dialog.DetailShareDialog;
import cn.sylatec.idxyer.post.biz.articledetail.ArticleDetailPresenter;
import cn.sylatec.idxyer.post.biz.articledetail.ArticleDetailView;

import account.UserManager;
import analytics.AnalyticsTracker;
import cn.sylatec.library.dxycore.utils.ChannelUtil;
import event.FollowEvent;
import app.jsbridge.JsBridge;
import template.TemplateManager;
import cn.sylatec.idxyer.openclass.biz.audio.JsBridgeChromeClient;
import app.util2.ToastUtils2;

import com.module.common.annoation.Router;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

/**
 * 文章详情
 */
@Router(path = {"wxhelper", "wxpub", "nativejump/cmsnews"}, paramName = {ArticleDetailActivity.ARTICLE_KEY, ArticleDetailActivity.KEY_RECOMMEND_NO}, paramAlias = {"id", "recommendNo"}, paramType = {"s", "l"})
public class ArticleDetailActivity extends BaseBindPresenterActivity<ArticleDetailPresenter> implements View.OnClickListener, ArticleDetailView {
    // Intent extra keys; the @Router annotation lists them as paramName, so routed links that
    // carry id and recommendNo land in these same extras.
    public static final String ARTICLE_KEY = "key_article_id";
    public static final String KEY_RECOMMEND_NO = "key_article_recomment";
    private ImageView shareView;
    private TextView commentView;
    private TextView replyAnchorView;

    /**
     * 是否显示评论数
     */
    private boolean showingCount = true;

    /**
     * 评论数
     */
    private int replyCount = 0;

    private WebView webView;

    private String articleId;

    // Created in initViews and used by loadArticle and the presenter callbacks, so initViews must
    // run before loadArticle, as onCreate does.
    private ArticleJsHandler jsHandler;

    // Builds the explicit intent that loadArticle later reads back through ARTICLE_KEY.
    public static void start(Context context, String id, long recommendNo) {
        Intent intent = new Intent(context, ArticleDetailActivity.class);
        intent.putExtra(ARTICLE_KEY, id);
        intent.putExtra(KEY_RECOMMEND_NO, recommendNo);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with unregister in onDestroy; needed for the sticky FollowEvent subscription
        // below.
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_article_detail);
        initViews();
        loadArticle();
    }

    private void initViews() {
        // The page supplies its own top bar, with back and more buttons wired below, so the base
        // toolbar and its shadow are hidden.
        getToolbar().setVisibility(View.GONE);
        getToolbarShadow().setVisibility(View.GONE);
        shareView = (ImageView) findViewById(R.id.article_detail_share);
        shareView.setOnClickListener(this);
        commentView = (TextView) findViewById(R.id.article_detail_comment);
        commentView.setOnClickListener(this);
        replyAnchorView = (TextView) findViewById(R.id.article_detail_replay_anchor);
        replyAnchorView.setOnClickListener(ArticleDetailActivity.this);
        findViewById(R.id.article_detail_top_more).setOnClickListener(this);
        findViewById(R.id.article_detail_top_back).setOnClickListener(this);
        webView = (WebView) findViewById(R.id.article_detail_wv);
        // JavaScript must be on because the template is driven entirely through window.jsHooks
        // calls from evaluateJs.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        webView.getSettings().setPluginState(WebSettings.PluginState.ON_DEMAND);
        webView.getSettings().setDefaultTextEncodingName("UTF-8");
        //设置userAgent
        String userAgent = webView.getSettings().getUserAgentString();
        // The channel suffix is appended to the default user agent, so the page sees both.
        String channel = ChannelUtil.getUserAgentSuffix(this);
        webView.getSettings().setUserAgentString(userAgent + channel);
        // Mixed content mode exists only from API 21, so older devices keep the WebView default.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }

        webView.setWebViewClient(new PostWebViewClient());
        // The template loads asynchronously; the article itself arrives later through
        // onDataLoaded.
        webView.loadUrl(TemplateManager.getInstance().getTemplateUrl(getApplicationContext(), "index.html"));

        // The handler gets the presenter so calls coming from the page can reach it.
        jsHandler = new ArticleJsHandler(this, presenter);
        new JsBridge(webView, new JsBridgeChromeClient(""), jsHandler).install();
    }

    private void loadArticle() {
        articleId = getIntent().getStringExtra(ARTICLE_KEY);
        // A missing or empty id requests nothing, leaving only the bare template.
        if (!TextUtils.isEmpty(articleId)) {
            jsHandler.setArticleId(articleId);
            // Comments start from page 0; the same call is repeated by onEvent to reload.
            presenter.loadComments(articleId, 0);
            presenter.checkLiked(articleId);
            presenter.checkCollected(articleId);
        }
    }

    // Sticky, so a FollowEvent posted before this activity registered is still delivered on
    // registration.
    @Subscribe(sticky = true)
    public void onEvent(FollowEvent event) {
        // Type -1 reloads comments from page 0; any other type closes the screen.
        if (event.type == -1) {
            //重新加载
            presenter.loadComments(articleId, 0);
        } else {
            finish();
        }
    }

    // evaluateJavascript exists only from API 19 and is called with no result callback; older
    // versions run the script through loadUrl, which is why every caller passes a string starting
    // with "javascript:".
    private void evaluateJs(WebView webView, String js) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webView.evaluateJavascript(js, null);
        } else {
            webView.loadUrl(js);
        }
    }

    @Override
    public void onClick(View v) {
        // Every button, back included, does nothing until the presenter holds article info.
        if (presenter.getArticleInfo() == null) {
            return;
        }

        switch (v.getId()) {
            case R.id.article_detail_comment:  //添加评论点击
                // Anonymous users go to login instead of seeing the dialog.
                if (UserManager.getInstance().needsLogin()) {
                    goToLogin();
                    return;
                }
                CommentDialog commentDialog = CommentDialog.newInstance(articleId);
                commentDialog.setPresenter(presenter);
                commentDialog.show(getSupportFragmentManager(), "CommentDialog");
                AnalyticsTracker.forEvent("app_e_cms_comment", "app_p_cms_article_detail")
                        .objectId(articleId)
                        .send();
                break;
            case R.id.article_detail_replay_anchor:

                // Toggles the anchor: while it shows the count, a tap clears the text and shows
                // the posts icon; otherwise it restores the count text and reply icon. Either way
                // the page is scrolled via locationContent.
                if (showingCount) {
                    replyAnchorView.setText("");
                    replyAnchorView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.foot_posts, 0, 0, 0);
                } else {
                    updateReplyCount();
                    replyAnchorView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.foot_reply, 0, 0, 0);
                }
                showingCount = !showingCount;
                evaluateJs(webView, "javascript:window.jsHooks.locationContent();");

                AnalyticsTracker.forEvent("app_e_cms_anchor", "app_p_cms_article_detail")
                        .objectId(articleId)
                        .send();
                break;
            case R.id.article_detail_share:
                share();
                AnalyticsTracker.forEvent("app_e_cms_share", "app_p_cms_article_detail")
                        .objectId(articleId)
                        .send();
                break;

            case R.id.article_detail_top_more:
                if (UserManager.getInstance().isLoggedIn()) {
                    if (presenter != null && presenter.getArticleInfo() != null) {
                        // Long.parseLong requires a numeric articleId and throws
                        // NumberFormatException otherwise.
                        DetailMoreOperatingDialog moreDialog = DetailMoreOperatingDialog.newInstance(Long.parseLong(articleId), 17);
                        moreDialog.setDataProvider(presenter);
                        moreDialog.show(getSupportFragmentManager(), "DetailMoreOperatorDialog");
                    }
                } else {
                    goToLogin();
                }
                break;
            case R.id.article_detail_top_back:
                onBackPressed();
                break;
            default:
                break;
        }
    }

    @Override
    public void setReplyState(boolean isReplyCount) {
        // Sets the anchor state outright, unlike the toggle in onClick; true shows the count with
        // the reply icon, false shows the posts icon.
        showingCount = isReplyCount;
        if (showingCount) {
            updateReplyCount();
            replyAnchorView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.foot_reply, 0, 0, 0);
        } else {
            replyAnchorView.setText("");
            replyAnchorView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.foot_posts, 0, 0, 0);
        }
    }

    @Override
    public void share() {
        ArticleInfo detailBean = presenter.getArticleInfo();
        if (detailBean != null && detailBean.getContent() != null) {
            DetailShareDialog shareDialog = DetailShareDialog.newTopicShareDialog(2, Long.parseLong(articleId),
                    detailBean.getContent().getTitle(), detailBean.getContent().getDescription(),
                    detailBean.getContent().getLink() + "?app=dxyer");
            shareDialog.show(getSupportFragmentManager(), "CommonShareDialog");
        }
    }

    /**
     * 移除loading图
     */
    public void removeLoadingView() {
        // Posted to the UI thread so the method can be called from any thread. Once the loading
        // view is removed, later calls find nothing and do nothing.
        ArticleDetailActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ViewGroup rootView = (ViewGroup) findViewById(R.id.article_detail_root);
                View loading = findViewById(R.id.article_detail_loading);
                if (loading != null) {
                    rootView.removeView(loading);
                }
            }
        });
    }

    @Override
    public void onDataLoaded(JSONObject data) {
        // The handler keeps the data first, then the JSON's string form is spliced in as an object
        // literal: data {"a":1} yields javascript:window.jsHooks.init({"a":1});.
        jsHandler.setArticleData(data);
        evaluateJs(webView, "javascript:window.jsHooks.init(" + data + ");");
    }

    @Override
    public void onClose(String message) {
        finish();
    }

    @Override
    public void onStateChanged(long relation, boolean state, int followType) {

    }

    @Override
    public void onCommentsLoaded(JSONObject data) {
        // Comments are handed to the handler tagged TYPE_COMMENTS rather than evaluated here.
        jsHandler.appendData(data, ArticleJsHandler.TYPE_COMMENTS);
    }

    @Override
    public void setReplyCount(int count) {
        // Stored so a later toggle back to count mode can restore the text.
        replyCount = count;
        updateReplyCount();
    }

    private void updateReplyCount() {
        // Caps the label: 99 shows "99", and 100 or more shows the ninety_nine_plus string.
        if (replyCount > 99) {
            replyAnchorView.setText(R.string.ninety_nine_plus);
        } else {
            replyAnchorView.setText(String.valueOf(replyCount));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsTracker.forName("app_p_cms_article_detail")
                .objectId(String.valueOf(articleId))
                .pageStart();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Ends the page timing started in onResume.
        AnalyticsTracker.forName("app_p_cms_article_detail")
                .pageEnd();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void showToastRes(int resId) {
        ToastUtils2.showShort(this, resId);
    }

    @Override
    public void showToast(String msg) {
        ToastUtils2.showShort(this, msg);
    }
}
