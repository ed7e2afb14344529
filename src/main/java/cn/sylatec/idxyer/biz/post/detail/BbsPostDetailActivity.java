/*
 * Shows one forum topic as paged HTML across the web views of a PreLoadWebView, and handles the
 * bottom bar's reply, share, favorite and physician-auth actions. Each page goes the same way: a
 * post-list request, a callback that merges the reply into shared state through applyPostList,
 * then renderPosts, which builds a JSON object and passes it to a view's bridge and its
 * jsHooks.init. The first page is requested in parseIntent during onCreate; renderPosts then
 * preloads the neighbouring pages into the previous and next views. pageBean.current is set just
 * before each request because it names the page to fetch, and page-turn gestures keep currentPage
 * in step.
 */
package cn.sylatec.idxyer.biz.post.detail;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import asset.AssetLoader;
import event.EventMessage;
import jsbridge.JsBridgeInjector;
import cn.sylatec.idxyer.IDxyerApplicationLike;
import cn.sylatec.idxyer.R;
import cn.sylatec.idxyer.biz.BaseActivity;
import cn.sylatec.idxyer.biz.MainActivity;
import cn.sylatec.idxyer.biz.post.CommentGuideDialog;
import cn.sylatec.idxyer.biz.post.publish.PublishActivity;
import cn.sylatec.idxyer.common.PhysicianAuth;
import cn.sylatec.idxyer.component.network.NetworkError;
import cn.sylatec.idxyer.component.network.NetworkRequest;
import cn.sylatec.idxyer.component.network.ResponseCallback;
import cn.sylatec.idxyer.component.persistence.IdexyerDbHelper;
import cn.sylatec.idxyer.component.ui.ObservableWebView;
import cn.sylatec.idxyer.component.ui.PreLoadWebView;
import cn.sylatec.idxyer.model.Attachment;
import cn.sylatec.idxyer.model.BaseState;
import cn.sylatec.idxyer.model.BbsPost;
import cn.sylatec.idxyer.model.BbsPostList;
import cn.sylatec.idxyer.model.BbsUser;
import cn.sylatec.idxyer.post.data.model.Label;
import cn.sylatec.idxyer.model.ModeratorAuthority;
import cn.sylatec.idxyer.model.PageBean;
import cn.sylatec.idxyer.model.SendingBbsPostBody;
import cn.sylatec.idxyer.utils.ApiUrls;
import cn.sylatec.idxyer.utils.AppConfig;
import cn.sylatec.idxyer.utils.CollectionUtils;
import cn.sylatec.idxyer.utils.CommentGuidePrefs;
import cn.sylatec.idxyer.utils.DateFormatUtils;
import cn.sylatec.idxyer.util.JsonUtils;
import cn.sylatec.idxyer.utils.ResponseChecker;
import util.ToastUtils;
import cn.sylatec.idxyer.utils.TrackUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also serves as the callback for DetailOperationDialog, which reports deleted posts, rewards,
 * score changes and filter changes through the overrides near the end.
 */
public class BbsPostDetailActivity extends BaseActivity implements
        DetailOperationDialog.TopicActionListener {

    /**
     * Shared paging state: current is set just before each request to choose the page, and each
     * response replaces the whole object, so its total and count come from the latest reply.
     */
    private PageBean pageBean;

    private boolean anonymousTopic;

    private PreLoadWebView preLoadWebView;

    /**
     * Page number shown in the current web view, taken from the first-page response and moved by
     * one on each page-turn gesture.
     */
    private int currentPage = 1;

    /**
     * Only-author filter sent with every list request; onActivityResult flips it between 0 and 1.
     */
    private int onlyAuthorFilter = 0;

    /**
     * Sort order sent with every list request, first copied from AppConfig.postOrder in
     * parseIntent.
     */
    private int order = 0;

    /**
     * While true, loadTopic requests by topicId rather than rootPostId. Only moderatorCallback
     * sets it back to false.
     */
    private boolean firstLoad = true;

    /**
     * Set after a reply returns so topicLoadCallback renders at once and skips the
     * moderator-authority request; nothing in this class clears it.
     */
    private boolean refreshPending;

    /**
     * Posts from every page loaded since the last loadTopic, which clears it; prev and next page
     * replies are appended too.
     */
    private List<BbsPost> posts = new ArrayList<BbsPost>();

    /**
     * Grows with every buildAttachmentsJson call and is never cleared here.
     */
    private List<Attachment> attachments = new ArrayList<Attachment>();

    /**
     * Set once when a view first scrolls to the bottom, so the comment guide is checked at most
     * once per activity instance.
     */
    private boolean nextPageRequested = false;

    private boolean openInvite = false;

    private String referPageName;

    /**
     * Root id of the first post of the latest rendered page, used for every request after the
     * first load.
     */
    private Long rootPostId;

    /**
     * Topic flags copied from the latest post-list response in applyPostList.
     */
    private boolean limited, locked, canVote, favorited, boardFavorited;

    /**
     * Intent extra, passed to the share dialog unchanged.
     */
    private int type;

    private String subject, messageUrl;

    private View physicianAuthView;

    private TextView favoriteCountView;

    private int favoritedNum;

    private ModeratorAuthority moderatorAuthority;

    private List<Label> tags;

    /**
     * Id from the intent, or from a publish result, used for the first request, the share link and
     * the scroll target.
     */
    private Long topicId;

    /**
     * Post to highlight in the page; after a reply it is set to the returned id.
     */
    private Long selectedPostId;

    private boolean openFromInvite;

    private boolean showRecommend;

    public Long getTopicId() {
        return topicId;
    }

    /**
     * Current only-author value, 0 or 1 as set here or as reported by the operation dialog.
     */
    public int getOnlyAuthorFilter() {
        return this.onlyAuthorFilter;
    }

    public ModeratorAuthority getModeratorAuthority() {
        return moderatorAuthority;
    }

    public boolean isBoardFavorited() {
        return this.boardFavorited;
    }

    /**
     * Returns the live list, which holds every page loaded since the last loadTopic, not just the
     * visible one.
     */
    public List<BbsPost> getPosts() {
        return this.posts;
    }

    /**
     * Returns the live list that buildAttachmentsJson keeps appending to.
     */
    public List<Attachment> getAttachments() {
        return this.attachments;
    }

    // Load page after set "Order"
    public void setOrder(int order) {
        // Stores the order and drops the preloaded next view; only page 2 is then fetched with the
        // new order, and the current view keeps its content.
        this.order = order;
        try {
            // Exceptions here are ignored so that a missing next view does not stop the reload.
            preLoadWebView.removeNextPage();
        } catch (Exception e) {
        }
        // With a single page there is nothing to preload, so no request is made.
        if (pageBean.getTotal() > 1) {
            pageBean.setCurrent(2);
            loadNextPage();
        }
    }

    @Override
    public void onTitleBackClick() {
        // Exits with the same result as the system back button.
        super.onTitleBackClick();
        exitWithResult();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.bbs_post_list);
        // Views and web bridges must exist before parseIntent starts the first request, whose
        // callbacks draw into them.
        initViews();
        parseIntent();

        setupMoreButton();
    }

    /**
     * The title-bar image opens the operation dialog for logged-in users once posts are loaded,
     * and the login screen otherwise.
     */
    private void setupMoreButton() {
        getTitleImage().setVisibility(View.VISIBLE);
        getTitleImage().setBackgroundResource(R.drawable.top_more);
        getTitleImage().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (IDxyerApplicationLike.isLogin()) {
                    if (posts != null && posts.size() > 0) {
                        // Passes the first post, the number of loaded posts after it, the
                        // authority and the current filter.
                        DetailOperationDialog dialog = DetailOperationDialog
                                .newInstance(
                                        2,
                                        posts.get(0), posts.size() - 1,
                                        moderatorAuthority, onlyAuthorFilter);
                        dialog.setCallback(BbsPostDetailActivity.this);
                        dialog.show(getSupportFragmentManager(),
                                "BbsPostDetailActivity");

                    }
                } else {
                    launchSsoLogin();
                }
            }
        });
    }

    /**
     * Back always goes through exitWithResult so the caller receives the topic id.
     */
    @Override
    public void onBackPressed() {
        exitWithResult();
    }

    @Override
    public void onPause() {
        super.onPause();
        TrackUtils.trackPageEnd(this, "app_p_forum_detail");
    }

    @Override
    public void onResume() {
        // Read on every resume because the global refer name can change while this screen is in
        // the background; the reply click sends it to tracking.
        super.onResume();
        // 是从那个页面跳转过来，用于统计流量
        this.referPageName = AppConfig.referPageName;
        TrackUtils.trackPageStart(this, "app_p_forum_detail");
    }

    @Override
    public void onEvent(EventMessage event) {
        super.onEvent(event);
        // Event code 1 reloads the page the user is on, not page 1.
        if (event.code == 1) {
            if (pageBean != null) {
                pageBean.setCurrent(currentPage);
            }
            loadTopic();
        }
    }

    private void initViews() {
        // Every bottom-bar button shares clickListener, which switches on the view id.
        TextView replyTextView = (TextView) findViewById(R.id.bbs_detail_reply_tv);
        replyTextView.setOnClickListener(clickListener);

        physicianAuthView = findViewById(R.id.physician_auth);
        physicianAuthView.setOnClickListener(clickListener);

        TextView shareTextView = (TextView) findViewById(R.id.bbs_detail_share_tv);
        shareTextView.setOnClickListener(clickListener);

        favoriteCountView = (TextView) findViewById(R.id.bbs_detail_favorite_count_tv);
        favoriteCountView.setOnClickListener(clickListener);
        findViewById(R.id.bbs_detail_favorite_tv).setOnClickListener(
                clickListener);

        preLoadWebView = (PreLoadWebView) findViewById(R.id.previous_load_view);
        preLoadWebView.setPageTurnCallback(pageTurnListener);
        // Each web view of the preloader gets the same setup: JavaScript on, the topic.html asset
        // loaded, and its own bridge injected under the name DXYJSBridge, so each page answers JS
        // calls from its own view.
        for (final ObservableWebView w : preLoadWebView.getAllWebView()) {
            w.getSettings().setJavaScriptEnabled(true);
            w.getSettings().setRenderPriority(
                    WebSettings.RenderPriority.HIGH);
            w.getSettings().setPluginState(
                    WebSettings.PluginState.ON_DEMAND);
            w.getSettings().setDefaultTextEncodingName("UTF-8");
            w.setWebViewClient(new BbsWebViewClient());
            w.loadUrl(AssetLoader.getInstance().getAssetUrl(getApplicationContext(), "topic.html"));

            BbsPostDetailBridge bridge = new BbsPostDetailBridge(this, w);
            JsBridgeInjector injector = new JsBridgeInjector(w, new JsBridge(
                    "DXYJSBridge"), bridge);
            injector.inject();
            w.setBbsPostDetailBridge(bridge);

            // Fires on every scroll of any of the views; the bottom check compares physical
            // pixels.
            w.setOnScrollChangeListener(new ObservableWebView.ScrollChangeListener() {
                @Override
                public void onScrollChanged2(WebView webView, int l, int t,
                        int oldl, int oldt) {
                    // Keeps the preloader's touch handling tied to the view that is scrolling.
                    preLoadWebView.updateTouchListener(webView);
                    // 排除dp后网页高度
                    final float pageContentHeight = webView.getContentHeight()
                            * getResources().getDisplayMetrics().density;
                    if (!nextPageRequested) {
                        // Ten-pixel slack so that reaching the bottom does not require an exact
                        // match.
                        int nextThreshold = 10;
                        if (webView.getScrollY() + webView.getHeight()
                                + nextThreshold >= pageContentHeight) {
                            // 滚动到底部时显示评论指南
                            nextPageRequested = true;
                            showCommentGuide();
                        }
                    }
                }
            });
        }

        // Logged-out users get no bottom bar, and the web area's bottom margin is set to 0 to fill
        // the space it used.
        if (!IDxyerApplicationLike.isLogin()) {
            findViewById(R.id.bbs_post_list_footer).setVisibility(View.GONE);
            RelativeLayout.LayoutParams preloadParams = (RelativeLayout.LayoutParams) preLoadWebView//
                    .getLayoutParams();
            preloadParams.bottomMargin = 0;
            preLoadWebView.setLayoutParams(preloadParams);
        }
    }

    // 显示评论指南
    private void showCommentGuide() {
        // The stored flag is cleared before the dialog is shown, so the guide appears once per
        // stored preference, not once per screen.
        CommentGuidePrefs guidePrefs = CommentGuidePrefs
                .getInstance(getApplicationContext());
        if (guidePrefs.shouldShowGuide()) {
            TrackUtils.trackEvent(getApplicationContext(),
                    "app_e_forum_commentguide_show", "app_p_forum_detail");
            guidePrefs.setShowGuide(false);
            new CommentGuideDialog().show(getFragmentManager(), "");
        }
    }

    /**
     * Retrieve topic id from intent<br/>
     * Request: If the intent action is {@link Intent#ACTION_VIEW}, retrieve the
     * topic id from the last path segment. Otherwise retrieve the topic id from
     * Intent extras.
     */
    private void parseIntent() {
        // On either path a failure to read the id ends the activity before any request is made.
        Intent intent = getIntent();
        if (Intent.ACTION_VIEW.equals(intent.getAction())) {
            Uri uri = intent.getData();
            if (uri == null) {
                ToastUtils.showTextRes(this, R.string.link_open_error);// 可能网址不正确
                finish();
                return;
            }
            // A null segment becomes the text "null", which fails the parse and takes the error
            // path; a segment such as "123 " is trimmed and gives 123.
            String topicIdText = uri.getLastPathSegment();
            try {
                topicId = Long.valueOf(String.valueOf(topicIdText).trim());
            } catch (NumberFormatException e) {
                e.printStackTrace();
                ToastUtils.showTextRes(this, R.string.link_open_error);
                finish();
                return;
            }
        } else {
            // Missing extras default to 0 and false; an id of 0 still goes to loadTopic, and
            // exitWithResult then sets no result.
            topicId = intent.getLongExtra("topicId", 0);
            type = intent.getIntExtra("type", 0);
            messageUrl = getIntent().getStringExtra("messageUrl");
            openInvite = getIntent().getBooleanExtra("openInvite", false);
            selectedPostId = intent.getLongExtra("selectedPostId", 0);
            openFromInvite = intent.getBooleanExtra("openFromInvite", false);
        }
        pageBean = new PageBean();
        order = AppConfig.postOrder;
        // Clearing the cache makes the first request fetch fresh data.
        NetworkRequest.clearCache(ApiUrls.getTopicUrl(topicId.longValue()));
        loadTopic();
        // readTopicIds is a fixed-size array used as a set: the scan stops at this id if present,
        // else stores it in the first empty slot; when full, the id is not recorded.
        if (MainActivity.readTopicIds != null) {
            for (int i = 0; i < MainActivity.readTopicIds.length; i++) {
                if (topicId.equals(MainActivity.readTopicIds[i])) {
                    break;
                } else if (MainActivity.readTopicIds[i] == null) {
                    MainActivity.readTopicIds[i] = topicId;
                    break;
                }
            }
        }
    }

    // Load topic information at first time
    private void loadTopic() {
        // Clearing posts here, and only here, starts a new accumulation; page preloads add to it
        // without clearing.
        try {
            posts.clear();
            // The first load asks by topicId because rootPostId is only known after renderPosts
            // has run once.
            if (firstLoad) {
                NetworkRequest.get(getApplicationContext(), topicLoadCallback,
                        ApiUrls.getPostListUrl(pageBean, topicId.longValue(),
                                onlyAuthorFilter, order));
            } else {
                NetworkRequest.get(getApplicationContext(), topicLoadCallback,
                        ApiUrls.getPostListUrl(pageBean, rootPostId.longValue(),
                                onlyAuthorFilter, order));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    // Load previous page and render JSON data to web client
    private void loadPrevPage() {
        // The page fetched is whatever pageBean.current holds at call time, so callers set it
        // first; the reply goes to prevPageCallback.
        try {
            NetworkRequest.get(getApplicationContext(), prevPageCallback,
                    ApiUrls.getPostListUrl(pageBean, rootPostId.longValue(),
                            onlyAuthorFilter, order));
        } catch (Exception e) {
        }
    }

    // Load next page and render JSON data to web client
    private void loadNextPage() {
        // Same as loadPrevPage, but the reply goes to nextPageCallback and into the next view.
        try {
            NetworkRequest.get(getApplicationContext(), nextPageCallback,
                    ApiUrls.getPostListUrl(pageBean, rootPostId.longValue(),
                            onlyAuthorFilter, order));
        } catch (Exception e) {
        }
    }

    /**
     * Render JSON data for web client. Data object has following structure: <br/>
     * <code>
     * {<br/>
     * &nbsp;&nbsp;&nbsp;&nbsp;"options": "",<br/>
     * &nbsp;&nbsp;&nbsp;&nbsp;"data": {<br/>
     * &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;"openInvite": true,<br/>
     * &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;"logined": true,<br/>
     * &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;"actived": true,<br/>
     * &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;"pageType": 0,<br/>
     * &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;"postType": 1,<br/>
     * &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;"rootID": "idx001",<br/>
     * &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;"order": 0,<br/>
     * &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;"textBody": {<br/>
     * &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;"title": "来个文章",<br/>
     * &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;"imgNum": 2,<br/>
     * &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;"postTime": "9-10 15:47",<br/>
     * &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;"vote": 0,<br/>
     * &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;"content": "每人只来五分钟",<br/>
     * &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;"user": {<br/>
     * &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;username: "(guest)",<br/>
     * &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;nickname: "(guest)",<br/>
     * &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;avatarURL:
     * "(guest)",<br/>
     * &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;isDoctor:
     * false,<br/>
     * &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;isExpert:
     * false,<br/>
     * &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;level:
     * ""<br/>
     * &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;},<br/>
     * &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;"attachments": []<br/>
     * &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;},<br/>
     * &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;"replyBody": {<br/>
     * &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;"essential": {}, <br/>
     * &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;"all": {}<br/>
     * &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;}<br/>
     * &nbsp;&nbsp;&nbsp;&nbsp;}<br/>
     * }<br/>
     * </code>
     */
    public void renderPosts(int type, List<BbsPost> posts) {
        // type 0 renders into the current view, 1 into the previous view, 2 into the next view; it
        // also decides which neighbouring pages to preload.
        JSONObject jsonp = new JSONObject();
        try {
            JSONObject data = new JSONObject();
            // Recorded here so later requests use the root id even if the activity opened on a
            // reply id.
            rootPostId = posts.get(0).getRoot();
            data.put("openInvite", openInvite);
            data.put("logined", IDxyerApplicationLike.isLogin());
            data.put("actived", IDxyerApplicationLike.getUserIsActive());
            data.put("pageType", 0);
            // The thousands digit of the post type decides postType: 1203 gives 1203/1000 = 1, 1 %
            // 10 = 1, so 1; 203 gives 0.
            data.put("postType", posts.get(0).getType() / 1000 % 10 > 0 ? 1 : 0);
            data.put("rootID", posts.get(0).getRoot());
            data.put("certificateLimit", limited);
            data.put("certificateURL",
                    "http://i.forum.example/doctor/identify?from=app");
            data.put("order", order);
            // 是否可以对人投票
            data.put("canVote", canVote);
            // 首贴是否为主题正文
            data.put("hasTextBody", posts.get(0).getId()
                    .equals(posts.get(0).getRoot()));
            // 默认滚动到的Id
            data.put("scrollToPostID", topicId);
            // 选中的评论postID
            data.put("selectedPostID", selectedPostId);
            // 判断是否显示recommend
            if (type == 0) {
                // 当有下一页时不显示推荐
                showRecommend = (currentPage == pageBean.getTotal())
                        && IDxyerApplicationLike.isLogin()
                        && IDxyerApplicationLike.getUserIsActive();
            } else {
                // For a preloaded next page the check is whether that page is the last: total 3
                // and currentPage 2 give 2+1 = 3, so true; previous pages never show it.
                showRecommend = (type == 2)
                        && ((currentPage + 1) == pageBean.getTotal())
                        && IDxyerApplicationLike.isLogin()
                        && IDxyerApplicationLike.getUserIsActive();
            }
            data.put("showRecommend", showRecommend);
            // 评论主体设置
            JSONObject replyBody = new JSONObject();
            JSONObject essential = new JSONObject();
            JSONArray essentialPost = new JSONArray();
            JSONObject all = new JSONObject();
            JSONArray allPosts = new JSONArray();
            // 文章标题
            JSONObject textBody = new JSONObject();
            // 精华回贴的个数
            int count = 0;
            // Sorts posts three ways: the root post fills textBody, posts marked good go to
            // essential, and all others go to all.
            for (BbsPost _p : posts) {
                // 文章内容设置
                if (_p.getId().equals(_p.getRoot())) {
                    textBody.put("title", _p.getSubject());
                    textBody.put("postID", _p.getId());
                    textBody.put("imgNum", _p.getBodyImageAmount());
                    textBody.put("content", _p.getBody());
                    // Scores are shown only to moderators; everyone else gets 0.
                    // moderatorAuthority must already be set, which moderatorCallback ensures on
                    // first load.
                    if (moderatorAuthority.isModerator()) {
                        textBody.put("score", _p.getScore());
                    } else {
                        textBody.put("score", 0);
                    }

                    // Only the topic body checks for a null user; replies pass their user straight
                    // to buildUserJson.
                    if (_p.getUser() != null) {
                        textBody.put("user",
                                buildUserJson(_p.getUser(), _p.isAnonymous()));
                    } else {
                        textBody.put("user", "");
                    }
                    textBody.put("attachments",
                            buildAttachmentsJson(_p.getAttachment()));
                    putPostTime(_p, textBody);
                    JSONArray pTagsArray = new JSONArray();
                    // Tags come from the latest response and are attached only to the topic body.
                    if (!CollectionUtils.isEmpty(tags)) {
                        int len = tags.size();
                        for (int i = 0; i < len; i++) {
                            JSONObject jo = new JSONObject();
                            jo.put("id", tags.get(i).getId());
                            jo.put("name", tags.get(i).getName());
                            pTagsArray.put(jo);
                        }
                    }

                    textBody.put("tags", pTagsArray);
                } else if (_p.isGood()) {
                    // Counts only the good posts of this page, unlike all.count below.
                    count = count + 1;
                    // 精品贴设置
                    JSONObject eo = new JSONObject();
                    eo.put("floor", _p.getFloor());
                    // 楼层号，帖子id，数据体，用户，附件，楼层时间
                    eo.put("postID", _p.getId());
                    eo.put("content", _p.getBody());
                    eo.put("user",
                            buildUserJson(_p.getUser(), _p.isAnonymous()));
                    eo.put("attachments", buildAttachmentsJson(_p
                            .getAttachment()));
                    if (moderatorAuthority.isModerator()) {
                        eo.put("score", _p.getScore());
                    } else {
                        eo.put("score", 0);
                    }
                    putPostTime(_p, eo);
                    essentialPost.put(eo);
                } else {
                    // 普通贴设置
                    JSONObject eo = new JSONObject();
                    eo.put("floor", _p.getFloor());
                    eo.put("postID", _p.getId());
                    eo.put("content", _p.getBody());
                    eo.put("user",
                            buildUserJson(_p.getUser(), _p.isAnonymous()));
                    eo.put("attachments", buildAttachmentsJson(_p
                            .getAttachment()));
                    if (moderatorAuthority.isModerator()) {
                        eo.put("score", _p.getScore());
                    } else {
                        eo.put("score", 0);
                    }
                    putPostTime(_p, eo);
                    allPosts.put(eo);
                }
            }
            // 设置精品帖回帖的个数及内容
            essential.put("count", count);
            essential.put("posts", essentialPost);
            // 设置全部回复的回帖个数及内容
            all.put("count", pageBean.getCount());
            all.put("posts", allPosts);
            // 设置评论主体
            replyBody.put("essential", essential);
            replyBody.put("all", all);
            // 设置文章详情
            data.put("textBody", textBody);
            data.put("replyBody", replyBody);
            jsonp.put("options", "");
            jsonp.put("data", data);
            // 当type==0时，下次需要加载下一页和前一页，给下一页和前一页加载完毕做铺垫
            if (type == 0) {
                // Preload after a current-page render: from page 1 fetch page 2, from the last
                // page fetch the one before, and from a middle page fetch both sides. Total 5 at
                // page 3 requests 4 then 2.
                if (pageBean.getTotal() > 1 && currentPage == 1) {
                    pageBean.setCurrent(2);
                    loadNextPage();
                } else if (pageBean.getTotal() > 1
                        && currentPage == pageBean.getTotal()) {
                    // 当最后一页加载完毕时，再去加载前一页
                    pageBean.setCurrent(pageBean.getTotal() - 1);
                    loadPrevPage();
                } else if (pageBean.getTotal() > 2) {
                    // pageBean.current is set before each request because the URL is built from it
                    // at that moment.
                    pageBean.setCurrent(currentPage + 1);
                    loadNextPage();
                    pageBean.setCurrent(currentPage - 1);
                    loadPrevPage();
                }
                // The bridge keeps the page data so later JS calls to this view can read it.
                preLoadWebView.getCurrentView().getBbsPostDetailBridge().setPageData(jsonp);
                // Each % is written as %25 so the javascript: URL, once decoded, gives the JSON
                // back with its literal percent signs.
                preLoadWebView.getCurrentView().loadUrl(
                        "javascript:window.jsHooks.init(" + jsonp.toString().replace("%", "%25") + ");");
            } else if (type == 1) {
                // 仅在登录状态下渲染前一页
                if (IDxyerApplicationLike.isLogin()) {
                    // Previous and next pages are only drawn for logged-in users; otherwise the
                    // reply is still merged into posts but never shown.
                    preLoadWebView.getPreView().getBbsPostDetailBridge()
                            .setPageData(jsonp);
                    preLoadWebView.getPreView().loadUrl(
                            "javascript:window.jsHooks.init(" + jsonp.toString().replace("%", "%25") + ");");
                    // A large scroll offset puts the previous page at its bottom, so paging back
                    // lands next to the page just left.
                    preLoadWebView.getPreView().scrollTo(0, 50000);
                }
            } else if (type == 2) {
                if (IDxyerApplicationLike.isLogin()) {
                    preLoadWebView.getNextView().getBbsPostDetailBridge()
                            .setPageData(jsonp);
                    preLoadWebView.getNextView().loadUrl(
                            "javascript:window.jsHooks.init(" + jsonp.toString().replace("%", "%25") + ");");
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * User object: <br/>
     * <code>
     * {<br/>
     * &nbsp;&nbsp;&nbsp;&nbsp;"username": "",<br/>
     * &nbsp;&nbsp;&nbsp;&nbsp;"nickname": "",<br/>
     * &nbsp;&nbsp;&nbsp;&nbsp;"avatarURL": "",<br/>
     * &nbsp;&nbsp;&nbsp;&nbsp;"isDoctor": true,<br/>
     * &nbsp;&nbsp;&nbsp;&nbsp;"isExpert": true,<br/>
     * &nbsp;&nbsp;&nbsp;&nbsp;"level": "如有",<br/>
     * &nbsp;&nbsp;&nbsp;&nbsp;"anonymous": false<br/>
     * }
     * </code>
     */
    public JSONObject buildUserJson(BbsUser user, boolean isAnonymous)
            throws JSONException {
        // The avatar URL is built from a string-resource format filled with the user's avatar
        // value.
        JSONObject u = new JSONObject();
        u.put("username", user.getUsername());
        u.put("nickname", user.getNickname());
        u.put("avatarURL", getString(R.string.avatars_image_120,
                user.getAvatar()));
        u.put("isDoctor", user.isDoctor());
        u.put("isExpert", user.isExpert());
        // The status title may hold HTML, so it is parsed and sent as plain text.
        u.put("level", Html.fromHtml(user.getStatusTitle()).toString());
        u.put("anonymous", isAnonymous);
        return u;
    }

    /**
     * Attachme array: <br/>
     * <code>
     * [ {<br/>
     * &nbsp;&nbsp;&nbsp;&nbsp;attaID: "",<br/>
     * &nbsp;&nbsp;&nbsp;&nbsp;extension: "",<br/>
     * &nbsp;&nbsp;&nbsp;&nbsp;length: 0,<br/>
     * &nbsp;&nbsp;&nbsp;&nbsp;lengthString: "KB",<br/>
     * &nbsp;&nbsp;&nbsp;&nbsp;name: ""<br/>
     * } ]
     * </code>
     */
    public JSONArray buildAttachmentsJson(Attachment[] attachments)
            throws JSONException {
        JSONArray a = new JSONArray();
        // The array is read without a null check, so each post must carry an attachment array,
        // empty or not.
        for (Attachment attachment : attachments) {
            JSONObject ao = new JSONObject();
            ao.put("attaID", attachment.getAttaId());
            ao.put("extension", attachment.getExtension());
            ao.put("length", attachment.getLength());
            ao.put("lengthString", attachment.getLengthString());
            ao.put("name", attachment.getName());
            a.put(ao);
        }
        // Appends to the activity-wide list, so attachments gather across every page and every
        // render.
        this.attachments.addAll(Arrays.asList(attachments));
        return a;
    }

    /**
     * 展示时间规则：<br/>
     * 时间在当天显示HH:mm (07:53)，<br/>
     * 时间在今年显示MM-dd HH:mm(03-12 13:42)，<br/>
     * 不在今年显示yyyy-MM-dd (2013-10-29)<br/>
     * vote：顶贴的数量<br/>
     */
    public void putPostTime(BbsPost _p, JSONObject o) throws JSONException {
        // Same day gives HH:mm, same year gives MM-dd HH:mm, else yyyy-MM-dd; a post from an
        // earlier year shows only its date.
        if (DateUtils.isToday(_p.getPostTime())) {
            o.put("postTime", DateFormatUtils.format(new Date(_p.getPostTime()),
                    "HH:mm"));
        } else if (DateFormatUtils.isThisYear(_p.getPostTime())) {
            o.put("postTime", DateFormatUtils.format(new Date(_p.getPostTime()),
                    "MM-dd HH:mm"));
        } else {
            o.put("postTime", DateFormatUtils.format(new Date(_p.getPostTime()),
                    "yyyy-MM-dd"));
        }
        // Besides the time, adds the per-post counters and flags the page uses for vote, favorite
        // and reward.
        o.put("hasMoreOp", true);
        o.put("vote", _p.getVotes());
        o.put("voted", _p.isVoted());
        o.put("collect", _p.getFavs());
        o.put("collected", _p.isFavorited());
        o.put("reward", _p.getPostRewardMoney());
        o.put("rewarded", _p.isPostRewarded());
    }

    /**
     * Is bulletin board favorited ?
     */
    public boolean queryBoardFavorite(int boardId) {
        // Reads the local bbs_board table; true only when a row exists and its favorite column is
        // 1, otherwise false.
        boolean likesFavorite = true;
        String sql = "SELECT * FROM bbs_board WHERE board_id = " + boardId;
        Cursor cursor = IdexyerDbHelper.newInstance(getApplicationContext())
                .getReadableDatabase().rawQuery(sql, null);
        if (cursor.moveToFirst() && cursor.getCount() > 0) {
            int favorite = cursor.getInt(cursor
                    .getColumnIndex("favorite"));
            likesFavorite = (favorite == 1);
        } else {
            likesFavorite = false;
        }
        // The cursor is closed on both branches before the result is returned.
        cursor.close();
        return likesFavorite;
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Clicks do nothing until at least one post is loaded, because every action below
            // needs posts.get(0).
            if (posts != null && posts.size() > 0) {
                switch (v.getId()) {
                case R.id.physician_auth:// 认证医生
                    TrackUtils.trackEvent(getApplicationContext(),
                            "app_e_forum_identifybutton_topic",
                            "app_p_forum_detail");
                    Intent intent = new Intent(BbsPostDetailActivity.this,
                            PhysicianAuth.class);
                    intent.putExtra(
                            "url",
                            "http://i.forum.example/doctor/identify?from=app");
                    startActivity(intent);
                    break;

                case R.id.bbs_detail_share_tv:// 分享
                    TrackUtils
                            .trackEvent(getApplicationContext(), "app_e_forum_bar_share",
                                    "app_p_forum_detail");
                    // The share link is built from topicId, while the subject comes from the first
                    // loaded post.
                    DetailShareDialog
                            .newInstance(1,
                                    topicId,
                                    "http://www.forum.example/bbs/topic/"
                                            + String.valueOf(topicId),
                                    posts.get(0).getSubject(), type, messageUrl)
                            .show(getSupportFragmentManager(),
                                    "BbsPostDetailActivity");
                    break;

                case R.id.bbs_detail_favorite_count_tv:
                case R.id.bbs_detail_favorite_tv:// 收藏
                    // Whether to favorite or unfavorite follows the local favorited flag; both
                    // send the root id of the first post.
                    if (favorited) {
                        TrackUtils.trackEvent(getApplicationContext(),
                                "app_e_forum_bar_unfav", "app_p_forum_detail");
                        NetworkRequest.post(
                                BbsPostDetailActivity.this,
                                unfavoriteCallback,
                                ApiUrls.getUnfavoriteUrl(),
                                ApiUrls.buildTopicIdParams(String.valueOf(posts.get(0)
                                        .getRoot())));
                    } else {
                        TrackUtils.trackEvent(getApplicationContext(),
                                "app_e_forum_bar_fav", "app_p_forum_detail");
                        NetworkRequest.post(
                                BbsPostDetailActivity.this,
                                favoriteCallback,
                                ApiUrls.getFavoriteUrl(),
                                ApiUrls.buildTopicIdParams(String.valueOf(posts.get(0)
                                        .getRoot())));
                    }
                    break;

                case R.id.bbs_detail_reply_tv:// 回复
                    // The reply click is tracked with the refer page name before the lock check,
                    // so blocked attempts are tracked as well.
                    Map<String, Object> map = new HashMap<String, Object>();
                    map.put("refer_page_name", referPageName);
                    TrackUtils.trackEventWithParams(getApplicationContext(),
                            "app_e_forum_reply_topic", "app_p_forum_detail",
                            map);
                    if (locked) {
                        ToastUtils
                                .showText(getApplicationContext(),
                                        getString(R.string.moderator_post_locked_not_reply));
                        return;
                    }
                    // 跳转新页面，type=4，类型为回帖
                    new SendingBbsPostBody();
                    // With no subject from the last response nothing opens; PublishActivity is
                    // started with request code 10013, which onActivityResult handles by
                    // reloading.
                    if (subject != null) {
                        Intent intentPublish = new Intent(
                                BbsPostDetailActivity.this,
                                PublishActivity.class);
                        // 4为回复帖子
                        intentPublish.putExtra("key_type", 4);
                        intentPublish.putExtra("id", posts.get(0).getRoot());
                        intentPublish.putExtra("boardId", posts.get(0)
                                .getBoardId());
                        startActivityForResult(intentPublish,
                                10013);
                    }
                    break;

                default:
                    break;
                }
            }
        }
    };

    private ResponseCallback favoriteCallback = new ResponseCallback() {
        @Override
        public void onError(NetworkError networkError) {
            ToastUtils.showText(BbsPostDetailActivity.this, networkError.getMessage());
        }

        @Override
        public void onSuccess(String jsonString) {
            // A null parse result is ignored without a message.
            BaseState state = JsonUtils.fromJson(jsonString, BaseState.class);
            if (state != null) {
                // Error 0 updates the count, the icon and the flag together; 314 shows the has_fav
                // message with no state change; any other code shows the server's error text.
                if (state.getIdxyer_error() == 0) {
                    ToastUtils.showTextRes(BbsPostDetailActivity.this, R.string.fav_success);
                    favoritedNum++;
                    favoriteCountView.setCompoundDrawablesWithIntrinsicBounds(
                            R.drawable.foot_collect_ok, 0, 0, 0);
                    favorited = true;
                    updateFavoriteCount();
                } else if (state.getIdxyer_error() == 314) {
                    ToastUtils.showTextRes(BbsPostDetailActivity.this, R.string.has_fav);
                } else {
                    ToastUtils.showText(BbsPostDetailActivity.this,
                            state.getErrorBody());
                }
            }
        }
    };

    private ResponseCallback unfavoriteCallback = new ResponseCallback() {
        @Override
        public void onError(NetworkError networkError) {
            ToastUtils.showText(BbsPostDetailActivity.this, networkError.getMessage());
        }

        @Override
        public void onSuccess(String jsonString) {
            // Mirrors favoriteCallback: only error 0 lowers the count and clears the flag;
            // updateFavoriteCount hides counts of 0 or less.
            BaseState state = JsonUtils.fromJson(jsonString, BaseState.class);
            if (state != null) {
                if (state.getIdxyer_error() == 0) {
                    ToastUtils.showTextRes(BbsPostDetailActivity.this,
                            R.string.fav_cancel_success);
                    favoritedNum--;
                    favoriteCountView.setCompoundDrawablesWithIntrinsicBounds(
                            R.drawable.foot_collect, 0, 0, 0);
                    favorited = false;
                    updateFavoriteCount();
                } else {
                    ToastUtils.showText(BbsPostDetailActivity.this,
                            state.getErrorBody());
                }
            }
        }
    };

    private void exitWithResult() {
        // A topic id of 0 means no topic was named, so no result is set and the caller gets the
        // default.
        if (topicId.longValue() != 0) {
            Intent intent = new Intent();
            intent.putExtra("topic_id", topicId);
            setResult(RESULT_OK, intent);
        }
        finish();
    }

    /**
     * Keeps one page on each side of the shown page preloaded: value 17 moves forward and 16 moves
     * back; other values are ignored.
     */
    private PreLoadWebView.PageTurnCallback pageTurnListener = new PreLoadWebView.PageTurnCallback() {
        @Override
        public void onPageTurn(int gesture) {
            if (gesture == 17) {
                if (pageBean.getTotal() > 1) {
                    // Moving forward fetches the page after the one now shown: total 5 at page 2
                    // fetches page 4 and moves to 3; at page 4 nothing is fetched and it moves to
                    // 5.
                    if (currentPage < pageBean.getTotal() - 1) {
                        TrackUtils.trackEvent(getApplicationContext(),
                                "app_e_forum_nextpage_gesture_topic",
                                "app_p_forum_detail");
                        // 滑动到了下一页的内容显示页
                        pageBean.setCurrent(currentPage + 2);
                        loadNextPage();
                    }
                    currentPage = currentPage + 1;
                }
            } else if (gesture == 16) {
                if (pageBean.getTotal() > 1) {
                    // Moving back fetches two pages before the old one: page 3 fetches page 1 and
                    // moves to 2; page 2 fetches nothing and moves to 1.
                    if (currentPage > 2) {
                        TrackUtils.trackEvent(getApplicationContext(),
                                "app_e_forum_prepage_gesture_topic",
                                "app_p_forum_detail");
                        pageBean.setCurrent(currentPage - 2);
                        loadPrevPage();
                    }
                    currentPage = currentPage - 1;
                }
            }
        }
    };

    private void applyPostList(BbsPostList postList) {
        // Appends rather than replaces, and every page reply overwrites the topic-level fields and
        // pageBean with its own values.
        posts.addAll(postList.getItems());
        pageBean = postList.getPageBean();
        limited = postList.isLimit();
        subject = postList.getSubject();
        locked = postList.isLocked();
        canVote = postList.isCanVote();
        favorited = postList.isCurUserFavoritedTopic();
        favoritedNum = postList.getTopicFavoritedNum();
        // Reads the local database on each reply, using the board of the first loaded post.
        boardFavorited = queryBoardFavorite(posts.get(0).getBoardId());
        anonymousTopic = postList.isAnonymousTopic();
        tags = postList.getTags();
        // A limited topic disables the more button, and logged-in users see the physician-auth
        // prompt.
        if (limited) {
            getTitleImage().setClickable(false);
            if (IDxyerApplicationLike.isLogin()) {
                physicianAuthView.setVisibility(View.VISIBLE);
            }
        } else {
            getTitleImage().setClickable(true);
            physicianAuthView.setVisibility(View.GONE);
        }
        if (favorited) {
            favoriteCountView.setCompoundDrawablesWithIntrinsicBounds(
                    R.drawable.foot_collect_ok, 0, 0, 0);
        } else {
            favoriteCountView.setCompoundDrawablesWithIntrinsicBounds(
                    R.drawable.foot_collect, 0, 0, 0);
        }
        updateFavoriteCount();
    }

    private void updateFavoriteCount() {
        // 0 or less shows nothing, more than 99 shows the bbs_post_favorite_more text, else the
        // number: 100 gives the text, 42 gives "42".
        if (this.favoritedNum <= 0) {
            favoriteCountView.setText("");
        } else {
            if (favoritedNum > 99) {
                favoriteCountView.setText(R.string.bbs_post_favorite_more);
            } else {
                favoriteCountView.setText(String.valueOf(favoritedNum));
            }
        }
    }

    @Override
    public void onPostDeleted() {
        // Reloads the page being viewed, with the same filter and order.
        pageBean.setCurrent(currentPage);
        loadTopic();
    }

    @Override
    public void onRewarded(int rewardMoney) {
        BbsPostDetailBridge bridge = preLoadWebView.getCurrentView()
                .getBbsPostDetailBridge();
        // Only answers if the current view's bridge holds a pending JS callback; code 200 marks
        // success and count carries the reward.
        if (bridge.getPendingCallback() != null) {
            try {
                JSONObject param = new JSONObject();
                param.put("code", 200);// 200表示成功
                param.put("count", rewardMoney);
                bridge.getPendingCallback().respond(param);
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void onOnlyAuthorChanged(int onlyAuthor) {
        // A new PageBean goes back to page 1, and firstLoad makes the request use topicId and
        // fetch moderator authority again.
        this.onlyAuthorFilter = onlyAuthor;
        pageBean = new PageBean();
        this.firstLoad = true;
        try {
            preLoadWebView.removeNextPage();
        } catch (Exception e) {
        }
        loadTopic();
    }

    @Override
    public void onScoreAdded(int score, long postId) {
        // 网页增加评分
        try {
            // Sends the score to the current view through jsHooks.doScore, with the JSON object
            // written into the URL by string concatenation.
            JSONObject params = new JSONObject();
            params.put("score", score);
            params.put("postID", postId);
            preLoadWebView.getCurrentView().loadUrl(
                    "javascript:window.jsHooks.doScore(" + params + ");");
        } catch (Exception e) {
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // For 10003 a changed only-author value flips the filter and reloads from page 1;
            // otherwise, with no bbsPost extra and move set, the screen closes.
            if (requestCode == 10003) {
                if (onlyAuthorFilter != data.getIntExtra(
                        "onlyAuthor", 0)) {// 当只看楼主发生改变时
                    // The filter is toggled rather than copied from the extra, which gives the
                    // same value only because both sides are 0 or 1.
                    onlyAuthorFilter = onlyAuthorFilter == 1 ? 0 : 1;
                    pageBean.setCurrent(1);
                    loadTopic();
                } else if (data.getSerializableExtra("bbsPost") == null) {
                    boolean deleteTopic = data.getBooleanExtra("move", false);
                    if (deleteTopic) {
                        // 当删除本主题或移动主题后退出
                        finish();
                    }
                }
            } else if (requestCode == 10012) {
                loadTopic();
            } else if (requestCode == 10013
                    || requestCode == 10020) {
                // After publishing, the returned id becomes both the request id and the selected
                // post, and the load starts over at page 1 without a moderator-authority request.
                if (data != null) {
                    topicId = data.getLongExtra("topicId", 0);
                    selectedPostId = topicId;
                    firstLoad = true;
                    refreshPending = true;
                    pageBean = new PageBean();
                }
                try {
                    // The old next page is dropped so it is not shown with data from before the
                    // reply.
                    preLoadWebView.removeNextPage();
                } catch (Exception e) {
                }
                loadTopic();
            }
        }
    }

    public void removeLoadingView() {
        ViewGroup rootView = (ViewGroup) findViewById(R.id.bbs_post_root);
        View loadingView = findViewById(R.id.bbs_post_loading);
        // After the first removal the view is gone, so later calls do nothing.
        if (loadingView != null) {
            rootView.removeView(loadingView);
        }
    }

    /**
     * 加载第一页评论回调<br/>
     * 场景：加载第一页评论<br/>
     * 请求：获取当前topic的postList，首次加载时再发出用户组件权限请求<br/>
     * 响应：加载第一页评论回调展示到网页并加载第二页预加载<br/>
     */
    private ResponseCallback topicLoadCallback = new ResponseCallback() {
        @Override
        public void onError(NetworkError networkError) {
            ToastUtils.showText(getApplicationContext(), networkError.getMessage());
        }

        @Override
        public void onSuccess(String jsonString) {
            // An invalid or empty reply closes the activity rather than showing a blank topic.
            BbsPostList postList = JsonUtils.fromJson(jsonString, BbsPostList.class);
            if (ResponseChecker.check(getApplicationContext(), postList)
                    && postList.getItems() != null && postList.getItems().size() > 0) {
                applyPostList(postList);
                // currentPage follows the page the server returned, which may differ from the one
                // asked for.
                currentPage = postList.getPageBean().getCurrent();
                if (posts != null && posts.size() > 0) {
                    // 在有数据的情况下渲染界面
                    if (firstLoad && !refreshPending) {
                        NetworkRequest.get(
                                getApplicationContext(),
                                moderatorCallback,
                                ApiUrls.getModeratorAuthorityUrl(posts.get(0)
                                        .getBoardId()));
                    } else {
                        renderPosts(0, postList.getItems());
                        dismissProgressDialog();
                    }
                } else {
                    dismissProgressDialog();
                }
                // 最后插入到阅读历史表中
                SQLiteDatabase db = IdexyerDbHelper.newInstance(
                        getApplicationContext()).getWritableDatabase();
                try {
                    ContentValues cv = new ContentValues();
                    cv.put("post_id",
                            posts.get(0).getRoot());
                    cv.put("create_time",
                            System.currentTimeMillis());
                    cv.put("post_title",
                            posts.get(0).getTitle());
                    cv.put("post_author",
                            posts.get(0).getUsername());
                    cv.put("current_user",
                            IDxyerApplicationLike.getDxyUserId());
                    db.insertWithOnConflict("read_history", null,
                            cv, SQLiteDatabase.CONFLICT_IGNORE);
                } finally {
                    // The database is closed even if building or inserting the row throws.
                    db.close();
                }
            } else {
                BbsPostDetailActivity.this.finish();
            }
        }
    };

    /**
     * 加载前一页评论回调<br/>
     * 请求：获取当前topic的postList<br/>
     * 响应：将前一页评论渲染到前一页的网页<br/>
     */
    private ResponseCallback prevPageCallback = new ResponseCallback() {
        @Override
        public void onError(NetworkError networkError) {
            ToastUtils.showText(getApplicationContext(), networkError.getMessage());
        }

        @Override
        public void onSuccess(String jsonString) {
            // Like the other list callbacks, an invalid or empty reply finishes the whole
            // activity, not just this page.
            BbsPostList postList = JsonUtils.fromJson(jsonString, BbsPostList.class);
            if (ResponseChecker.check(getApplicationContext(), postList)
                    && postList.getItems() != null && postList.getItems().size() > 0) {
                // The merge also replaces pageBean, so a preload reply changes the totals seen by
                // later page turns.
                applyPostList(postList);
                // 在有数据的情况下这样渲染界面
                renderPosts(1, postList.getItems());
            } else {
                BbsPostDetailActivity.this.finish();
            }
        }
    };

    /**
     * 加载下一页评论回调<br/>
     * 请求：获取当前topic的postList<br/>
     * 响应：将后一页评论渲染到下一页的网页<br/>
     */
    private ResponseCallback nextPageCallback = new ResponseCallback() {
        @Override
        public void onError(NetworkError networkError) {
            ToastUtils.showText(getApplicationContext(), networkError.getMessage());
        }

        @Override
        public void onSuccess(String jsonString) {
            BbsPostList postList = JsonUtils.fromJson(jsonString, BbsPostList.class);
            if (ResponseChecker.check(getApplicationContext(), postList)
                    && postList.getItems() != null && postList.getItems().size() > 0) {
                // Renders with type 2 so the data goes to the next view and the last-page check
                // for recommendations applies.
                applyPostList(postList);
                renderPosts(2, postList.getItems());
            } else {
                BbsPostDetailActivity.this.finish();
            }
        }
    };

    /**
     * 加载用户组件权限<br/>
     * 场景：第一次加载topic完成后，只加载一次<br/>
     * 请求：加载用户组件权限<br/>
     */
    private ResponseCallback moderatorCallback = new ResponseCallback() {
        // An error is ignored, so the first render happens only after a successful reply.
        @Override
        public void onError(NetworkError networkError) {
        }

        @Override
        public void onSuccess(String jsonString) {
            moderatorAuthority = JsonUtils
                    .fromJson(jsonString, ModeratorAuthority.class);
            if (moderatorAuthority != null) {
                // isModerator is derived: true if any one of these eight permissions is granted.
                moderatorAuthority
                        .setIsModerator(moderatorAuthority.isAddEMoney()
                                || moderatorAuthority.isAddScore()
                                || moderatorAuthority.isAllowGag()
                                || moderatorAuthority.isArchiveTopic()
                                || moderatorAuthority.isEditPost()
                                || moderatorAuthority.isLockTopic()
                                || moderatorAuthority.isBumpTopic()
                                || moderatorAuthority.isMoveTopic());
            }
            // Renders the posts gathered by topicLoadCallback and clears firstLoad, so later loads
            // use rootPostId.
            renderPosts(0, posts);
            firstLoad = false;
            dismissProgressDialog();
        }
    };
}
