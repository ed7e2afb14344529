/*
 * Shows one forum post as a web page in a WebView, with native controls around it: a back and a
 * more button, an anchor jump, vote, share and reply buttons, and a status banner that asks the
 * user to log in, activate, certify or wait for audit. readIntentExtras hands the post id to the
 * presenter and starts loading. The view callbacks (onDataLoaded, updateVoteState, notifyCount,
 * notifyReplyList, notifyPostList, onScoreResult) push results into the page through
 * jsBridgeHandler or injected window.jsHooks scripts. statusType is shared state: initViews or
 * refreshStatusView sets it, and onClick reads it to pick the banner's action. A sticky
 * ReloadEvent from EventBus hides the banner and reloads the post.
 */
package cn.sylatec.idxyer.biz.post.detail;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sylatec.idxyer.utils.AppConfig;
import cn.sylatec.idxyer.util.ToastUtil;
import app.UserSession;
import analytics.EventBuilder;
import helper.AuditDialogHelper;
import helper.CommentGuideManager;
import helper.ShareParams2;
import web.H5UrlManager;
import event.ReloadEvent;
import bridge.WebBridgeBinder;
import account.UserUtil;

import cn.sylatec.core.base.ui.BaseBindPresenterActivity;
import cn.sylatec.idxyer.R;
import cn.sylatec.idxyer.biz.post.PostGuideDialog;
import cn.sylatec.idxyer.biz.post.publish.PublishActivity;
import cn.sylatec.idxyer.common.PhysicianAuth;
import cn.sylatec.idxyer.widget.ObservableWebView;

import com.module.common.annoation.Router;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

/**
 * The route's threadId parameter arrives under KEY_POST_ID, which readIntentExtras reads as a
 * long.
 */
@Router(path = "threads", paramAlias = "threadId", paramName = PostDetailActivity.KEY_POST_ID, paramType = "l")
public class PostDetailActivity extends BaseBindPresenterActivity<PostDetailPresenter> implements View.OnClickListener,
        PostDetailView {

    /**
     * 0 means no banner has been chosen. initViews sets 1 (not logged in) or 2 (not activated),
     * and refreshStatusView sets 3 to 5. refreshStatusView only acts while this is still 0, so the
     * first banner chosen stays for this instance.
     */
    private int statusType = 0;
    public static final String KEY_POST_ID = "key_post_id";
    /**
     * Read into selectId with a default of 0 when absent.
     */
    public static final String KEY_SELECT_ID = "key_select_id";
    /**
     * Result extra that finishWithResult fills with postId, so a caller of startForResult learns
     * which post closed.
     */
    public static final String KEY_CURRENT_ID = "key_current_id";
    /**
     * Recommendation id passed to presenter.loadPost; it defaults to 0 when absent, both on first
     * load and on ReloadEvent reloads.
     */
    public static final String KEY_RECOMMEND = "key_recommend";


    public static void start(Context context, long postId) {
        Intent intent = new Intent(context, PostDetailActivity.class);
        intent.putExtra(KEY_POST_ID, postId);
        context.startActivity(intent);
    }

    /**
     * Same as start, but the caller's Intent flags are added before launching.
     */
    public static void startWithFlags(Context context, long postId, int flags) {
        Intent intent = new Intent(context, PostDetailActivity.class);
        intent.putExtra(KEY_POST_ID, postId);
        intent.addFlags(flags);
        context.startActivity(intent);
    }

    /**
     * The caller gets RESULT_OK with KEY_CURRENT_ID only when finishWithResult runs. Any other
     * exit returns the default result.
     */
    public static void startForResult(Activity activity, long postId, int reqCode, long recommendId) {
        Intent intent = new Intent(activity, PostDetailActivity.class);
        intent.putExtra(KEY_POST_ID, postId);
        intent.putExtra(KEY_RECOMMEND, recommendId);
        activity.startActivityForResult(intent, reqCode);
    }

    private long postId;
    private long selectId;
    private ObservableWebView webView;
    private JsBridgeHandler jsBridgeHandler;
    private ImageView supportView;
    private TextView replyNumView;
    //1 未登录 2 未激活 3 未认证 4审核中 5审核失败
    private FrameLayout unknownStatusLayout;

    /**
     * 入口
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_detail);
        // initViews runs first because it creates webView and jsBridgeHandler, which the data
        // callbacks such as onDataLoaded dereference once loading starts in readIntentExtras.
        initViews();
        readIntentExtras();
        // Registers after initViews and readIntentExtras, so a sticky ReloadEvent delivered
        // during registration finds unknownStatusLayout and postId set.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        // The WebView is destroyed before super.onDestroy. The EventBus subscription is dropped
        // last, so a sticky ReloadEvent can still reach the activity until then.
        webView.destroy();
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void initViews() {
        getTitleBar().setVisibility(View.GONE);
        getToolbar().setVisibility(View.GONE);
        findViewById(R.id.post_detail_top_back).setOnClickListener(this);
        findViewById(R.id.post_detail_top_more).setOnClickListener(this);
        replyNumView = (TextView) findViewById(R.id.post_detail_replay_num);
        findViewById(R.id.post_detail_anchor).setOnClickListener(this);
        unknownStatusLayout = (FrameLayout) findViewById(R.id.post_detail_unknown_status);
        unknownStatusLayout.setOnClickListener(this);
        supportView = (ImageView) findViewById(R.id.post_detail_support);
        supportView.setOnClickListener(this);
        findViewById(R.id.post_detail_share).setOnClickListener(this);
        findViewById(R.id.post_detail_comment).setOnClickListener(this);

        // The WebView and bridge are set up before the status checks, so the page starts loading
        // whatever banner ends up shown.
        initWebView();

        //没有登陆
        if (!UserUtil.isLoggedIn()) {
            unknownStatusLayout.setVisibility(View.VISIBLE);
            unknownStatusLayout.setBackgroundResource(R.drawable.bg_6a4c9c_two);
            TextView bt = (TextView) findViewById(R.id.post_detail_unknown_status_title);
            bt.setText(R.string.login_attend);
            bt.setCompoundDrawablesWithIntrinsicBounds(R.drawable.foot_login, 0, 0, 0);
            statusType = 1;
        } else if (!UserSession.isActivated()) {
            unknownStatusLayout.setVisibility(View.VISIBLE);
            unknownStatusLayout.setBackgroundResource(R.drawable.bg_3883f7_two);
            TextView bt = (TextView) findViewById(R.id.post_detail_unknown_status_title);
            bt.setText(R.string.activation_attend);
            bt.setCompoundDrawablesWithIntrinsicBounds(R.drawable.foot_arctive, 0, 0, 0);
            statusType = 2;
        }
    }

    @SuppressWarnings("deprecation")
    private void initWebView() {
        webView = findViewById(R.id.post_detail_wv);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        webView.getSettings().setPluginState(WebSettings.PluginState.ON_DEMAND);
        webView.getSettings().setDefaultTextEncodingName("UTF-8");
        // File access, wide viewport and overview mode are enabled together so the local H5 page
        // loads and fits the screen width.
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        // setMixedContentMode exists only from API 21. Compatibility mode lets the page load some
        // http resources inside an https page.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        webView.setWebViewClient(new PostDetailWebViewClient());
        webView.setOnScrollChangeListener(new ObservableWebView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(WebView view, int x, int y, int oldX, int oldY) {
                // getContentHeight is in CSS pixels, so it is multiplied by the scale to compare
                // with view pixels. Example: content 1000 at scale 2.0 gives 2000; a view height
                // of 1200 plus scrollY 798 gives 1998. The difference is 2, which is within 5, so
                // the bottom counts as reached.
                float webHeight = view.getContentHeight() * view.getScale();
                float webContent = view.getHeight() + view.getScrollY();
                if (Math.abs(webHeight - webContent) <= 5) {
                    showGuideDialog();
                }
            }
        });
        // The bridge is registered under the name "DXYJSBridge" and given the post_detail_video
        // frame as the container for video playback.
        PostJsBridge jsBridge = new PostJsBridge("DXYJSBridge", (FrameLayout) findViewById(R.id.post_detail_video));
        jsBridge.setOnFullscreenListener(new PostJsBridge.OnFullscreenListener() {
            @Override
            public void onFullscreenChanged(boolean fullscreen) {
                // Entering fullscreen locks landscape and hides the page and toolbar so the video
                // frame fills the screen. onConfigurationChanged then switches the window
                // fullscreen flags to match the new orientation.
                if (fullscreen) {
                    PostDetailActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    webView.setVisibility(View.GONE);
                    getToolbar().setVisibility(View.GONE);
                } else {
                    PostDetailActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    webView.setVisibility(View.VISIBLE);
                    getToolbar().setVisibility(View.VISIBLE);
                }
            }
        });
        // The handler gets the presenter so page requests can reach it. WebBridgeBinder wires
        // webView, bridge and handler together before the page loads.
        jsBridgeHandler = new JsBridgeHandler(this, presenter);
        (new WebBridgeBinder(webView, jsBridge, jsBridgeHandler)).bind();
        // Only the page shell is loaded here. Post data reaches it later through onDataLoaded.
        webView.loadUrl(H5UrlManager.getInstance().getUrl(getApplicationContext(), "index.html"));
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Fullscreen and force-not-fullscreen are swapped so that only one of them is set at a
        // time. Other orientation values leave the window flags unchanged.
        switch (newConfig.orientation) {
            case Configuration.ORIENTATION_LANDSCAPE:
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                break;
            case Configuration.ORIENTATION_PORTRAIT:
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                break;
        }
    }

    private void showGuideDialog() {
        CommentGuideManager guideManager = CommentGuideManager.getInstance();
        // The scroll listener can fire many times at the bottom. Clearing shouldShow before
        // showing the dialog makes it appear only once until something sets the flag again.
        if (guideManager.shouldShow()) {
            EventBuilder.forEvent("app_e_appstore_comment", "app_p_forum_detail").send();
            guideManager.setShouldShow(false);
            new PostGuideDialog().show(getFragmentManager(), "");
        }
    }

    @Override
    public void refreshStatusView() {
        // Runs only when both tip switches are off and no banner was chosen. For case posts, auth
        // status 0 gives "waiting audit" (4), 2 gives "audit failed" (5) and -1 gives "certify"
        // (3). Status 1 hides the banner for any post. Other values change nothing. When status is
        // 0, 2 or -1, presenter.getTopic() must already be loaded, since it is dereferenced.
        if (!AppConfig.statusTipDisabled && !AppConfig.certifyTipDisabled && statusType == 0) {
            if (UserSession.getAuthStatus() == 0 && presenter.getTopic().isCasepost()) {
                unknownStatusLayout.setVisibility(View.VISIBLE);
                unknownStatusLayout.setBackgroundResource(R.drawable.bg_3883f7_two);
                TextView bt = (TextView) findViewById(R.id.post_detail_unknown_status_title);
                bt.setText(R.string.wait_audit);
                bt.setCompoundDrawablesWithIntrinsicBounds(R.drawable.foot_arctive, 0, 0, 0);
                statusType = 4;
            } else if (UserSession.getAuthStatus() == 2 && presenter.getTopic().isCasepost()) {
                unknownStatusLayout.setVisibility(View.VISIBLE);
                unknownStatusLayout.setBackgroundResource(R.drawable.bg_3883f7_two);
                TextView bt = (TextView) findViewById(R.id.post_detail_unknown_status_title);
                bt.setText(R.string.audit_failure_audit);
                bt.setCompoundDrawablesWithIntrinsicBounds(R.drawable.foot_arctive, 0, 0, 0);
                statusType = 5;
            } else if (UserSession.getAuthStatus() == -1 && presenter.getTopic().isCasepost()) {
                unknownStatusLayout.setVisibility(View.VISIBLE);
                unknownStatusLayout.setBackgroundResource(R.drawable.bg_f68f40_two);
                TextView bt = (TextView) findViewById(R.id.post_detail_unknown_status_title);
                bt.setText(R.string.certified_attend);
                bt.setCompoundDrawablesWithIntrinsicBounds(R.drawable.foot_attest, 0, 0, 0);
                statusType = 3;
            } else if (UserSession.getAuthStatus() == 1) {
                unknownStatusLayout.setVisibility(View.GONE);
            }
        }
    }


    private void readIntentExtras() {
        // Both ids default to 0 when the extra is absent, and a 0 post id is passed to the
        // presenter as is.
        postId = getIntent().getLongExtra(KEY_POST_ID, 0L);
        selectId = getIntent().getLongExtra(KEY_SELECT_ID, 0L);
        presenter.setPostId(postId);
        presenter.loadPost(postId, getIntent().getLongExtra(KEY_RECOMMEND, 0L));
    }

    /**
     * Because the subscription is sticky, an event posted before this activity registered is still
     * delivered during register in onCreate. Only code -1 triggers the reload; other codes are
     * ignored.
     */
    @Subscribe(sticky = true)
    public void onEvent(ReloadEvent event) {
        if (event.code == -1) {
            unknownStatusLayout.setVisibility(View.GONE);
            presenter.loadPost(postId, getIntent().getLongExtra(KEY_RECOMMEND, 0L));
        }
    }

    @Override
    public void onDataLoaded(JSONObject data) {
        // The handler keeps the data even when the page has no hooks. Concatenating the JSONObject
        // writes its JSON text, so the page gets an object literal in the init call.
        jsBridgeHandler.setPageData(data);
        if (presenter.hasJsHooks) {
            String js = "javascript:window.jsHooks.init(" + data + ");";
            runScript(webView, js);
        }
    }

    @Override
    public void updateVoteState(long topicId, boolean voted, int count) {
        // The native icon is updated only for the loaded topic with a non-negative count. Any
        // other vote result goes to the page instead, as {"code":200,"count":n} or, when count is
        // negative, {"code":-1}. For example, a count of -1 for the loaded topic also goes to the
        // page, as code -1.
        if (topicId == presenter.getTopic().getId() && count >= 0) {
            if (voted) {
                supportView.setImageResource(R.drawable.foot_nice_ok);
            } else {
                supportView.setImageResource(R.drawable.foot_nice);
            }
        } else {
            try {
                JSONObject jsonObject = new JSONObject();
                if (count >= 0) {
                    jsonObject.put("code", 200);
                    jsonObject.put("count", count);
                } else {
                    jsonObject.put("code", -1);
                }
                jsBridgeHandler.sendData(jsonObject, JsBridgeHandler.TYPE_VOTE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void setSupportVisible(boolean visible) {
        // This only hides the button. Passing true leaves the current visibility unchanged.
        if (!visible) supportView.setVisibility(View.GONE);
    }

    @Override
    public void finishWithResult() {
        Intent intent = new Intent();
        intent.putExtra(KEY_CURRENT_ID, postId);
        setResult(RESULT_OK, intent);
        finish();
    }

    private void runScript(WebView webView, String js) {
        // evaluateJavascript exists from API 19. Older devices run the same javascript: URL
        // through loadUrl.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webView.evaluateJavascript(js, null);
        } else {
            webView.loadUrl(js);
        }
    }

    @Override
    public void onClick(View v) {
        // Every button, including back, does nothing until the presenter has a topic loaded.
        if (presenter.getTopic() == null) {
            return;
        }
        switch (v.getId()) {
            //返回
            case R.id.post_detail_top_back:
                onBackPressed();
                break;
            // 更多操作
            case R.id.post_detail_top_more:
                EventBuilder.forEvent("app_e_forum_details_operation", "app_p_forum_detail").send();
                DetailMoreOperatorDialog dialog = DetailMoreOperatorDialog.newInstance(presenter.getTopic().getId(), 17);
                // The presenter handles the dialog's actions, so it must implement
                // DetailActionListener.
                dialog.setPresenter((DetailActionListener) presenter);
                dialog.show(getFragmentManager(), "DetailMoreOperatorDialog");
                break;
            // 锚点
            case R.id.post_detail_anchor:
                EventBuilder.forEvent("app_e_forum_anchor", "app_p_forum_detail").send();
                // Asks the page's hook to scroll to the content anchor; native code does no
                // scrolling itself.
                String js = "javascript:window.jsHooks.locationContent();";
                runScript(webView, js);
                break;
            // 赞
            case R.id.post_detail_support:
                if (presenter.getTopic().isVoted()) {
                    EventBuilder.forEvent("app_e_forum_vote_cancel", "app_p_forum_detail").send();
                } else {
                    EventBuilder.forEvent("app_e_forum_vote_topic", "app_p_forum_detail").send();
                }
                // The current voted state is sent so the presenter can toggle it. The icon changes
                // later, in updateVoteState.
                presenter.vote(presenter.getTopic().getId(), presenter.getTopic().isVoted());
                break;
            // 分享
            case R.id.post_detail_share:
                showShareDialog();
                EventBuilder.forEvent("app_e_forum_share", "app_p_forum_detail").send();
                break;
            // 回复
            case R.id.post_detail_comment:
                Map<String, String> arrt = new HashMap<>();
                arrt.put("refer_page_name", AppConfig.referPageName);
                EventBuilder.forEvent("app_e_forum_reply_topic", "app_p_forum_detail").withParams(arrt).send();
                if (presenter.getTopic() != null) {
                    // A locked topic shows a toast instead of opening the editor. Otherwise
                    // PublishActivity is opened with the root id and board id, and its result
                    // comes back under request code 10013.
                    if (presenter.getTopic().isLocked()) {
                        ToastUtil.show(getApplicationContext(), getString(R.string.moderator_post_locked_not_reply));
                    } else {
                        Intent intent = new Intent(this, PublishActivity.class);
                        intent.putExtra("key_type", 4);
                        intent.putExtra("id", presenter.getTopic().getRoot());
                        intent.putExtra("boardId", presenter.getTopic().getBoardId());
                        startActivityForResult(intent, 10013);
                    }
                }
                break;
            case R.id.post_detail_unknown_status:
                // Each banner state opens its own action. statusType 0 matches no case, so a tap
                // then does nothing.
                switch (statusType) {
                    //未登陆
                    case 1:
                        showLoginPage();
                        break;
                    //未激活
                    case 2:
                        PhysicianAuth.start(this, ShareParams2.getUserName(), 1);
                        break;
                    //未认证
                    case 3:
                        CertifiedDialog.newInstance().show(getFragmentManager(), "certified");
                        EventBuilder.forEvent("app_e_detail_authentication", "app_p_forum_detail").send();
                        break;
                    //审核中
                    case 4:
                        AuditDialogHelper.showAuditing(this, R.string.auditing, R.string.auditing_tip);
                        break;
                    //审核失败
                    case 5:
                        AuditDialogHelper.showAuditFailed(this);
                        break;
                }
                break;
        }
    }

    @Override
    public void showShareDialog() {
        if (presenter.getTopic() != null) {
            // The share link is built from the topic id, with the subject as the title.
            DetailShareDialog dialog = DetailShareDialog.newLinkInstance(1,
                    presenter.getTopic().getId(),
                    "http://www.forum.example/bbs/topic/" + presenter.getTopic().getId(),
                    presenter.getTopic().getSubject(), 0, "");
            dialog.show(getSupportFragmentManager(), "BbsPostDetailActivity");
        }
    }

    @Override
    public void setReplyCount(int count) {
        // Example: 150 shows the 99+ string, 42 shows "42", and 0 hides the view. This method
        // never makes the view visible again, so a later non-zero count after 0 stays hidden.
        if (count > 99) {
            replyNumView.setText(R.string.ninety_nine_plus);
        } else if (count == 0) {
            replyNumView.setVisibility(View.GONE);
        } else {
            replyNumView.setText(String.valueOf(count));
        }
    }

    @Override
    public void onFlagChanged(boolean collection) {
    }

    @Override
    public void onScoreResult(JSONObject data) {
        // The score result is handed to the page's doScore hook as a JSON literal.
        String js = "javascript:window.jsHooks.doScore(" + data + ");";
        runScript(webView, js);
    }

    @Override
    public void notifyCount(int count) {
        // The page gets the count in the same {"code":200,"count":n} shape as vote results. Any
        // exception while building or sending it is ignored.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("code", 200);
            jsonObject.put("count", count);
            jsBridgeHandler.sendData(jsonObject, JsBridgeHandler.TYPE_COUNT);
        } catch (Exception e) {
        }
    }

    @Override
    public void notifyReplyList(JSONObject data) {
        // Reply list JSON is passed through to the page without changes.
        jsBridgeHandler.sendData(data, JsBridgeHandler.TYPE_REPLY);
    }

    @Override
    public void notifyPostList(JSONObject data) {
        jsBridgeHandler.sendData(data, JsBridgeHandler.TYPE_POST_LIST);
    }

    @Override
    public void closePage() {
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results are handled. 10013 is a reply published from the comment button,
        // and 10020 is treated as an edited reply. Both read topicId with a default of 0, and data
        // must be non-null when the result is RESULT_OK.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 10013) {
                presenter.onReplyPublished(data.getLongExtra("topicId", 0L));
            } else if (requestCode == 10020) {
                presenter.onReplyEdited(data.getLongExtra("topicId", 0L));
            }
        }
    }

    /**
     * 隐藏加载
     */
    public void hideLoading() {
        // Posted to the UI thread so this can be called from any thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                findViewById(R.id.post_detail_loading).setVisibility(View.GONE);
            }
        });
    }

    @Override
    protected void onResume() {
        // The WebView is resumed and paused with the activity, so page timers and media follow the
        // activity's lifecycle. The page-view event is tagged with postId.
        if (webView != null) {
            webView.onResume();
        }
        super.onResume();
        EventBuilder.forPage("app_p_forum_detail").withObjectId(String.valueOf(postId)).pageStart();
    }

    @Override
    protected void onPause() {
        if (webView != null) {
            webView.onPause();
        }
        super.onPause();
        EventBuilder.forPage("app_p_forum_detail").pageEnd();
    }
}
