package cn.sylatec.idxyer.post.biz.detail;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import java.util.List;

import org.json.JSONObject;

import app.jsbridge.JsBridge;
import app.jsbridge.JsCallback;
import account.UserManager;
import app.util2.FragmentUtils;
import app.util2.ToastUtils2;
import app.util2.UrlJumper;
import cn.sylatec.core.base.ui.BaseBindPresenterActivity;
import cn.sylatec.idxyer.R;
import cn.sylatec.idxyer.openclass.biz.audio.JsBridgeChromeClient;
import cn.sylatec.idxyer.board.data.model.BoardDetail;
import cn.sylatec.idxyer.model.HcpInfo;
import cn.sylatec.idxyer.post.biz.detail.dialog.CommentListDialog;
import cn.sylatec.idxyer.post.biz.detail.dialog.DetailMoreOperatingDialog;
import cn.sylatec.idxyer.post.biz.detail.dialog.PostCommentDialog;
import cn.sylatec.idxyer.post.data.model.Post;
import cn.sylatec.idxyer.post.data.model.PostInfo;
import template.TemplateManager;

/**
 * 帖子详情: the post and its replies render in a page (the template's index.html) that the
 * presenter feeds as JSON; the bar above it (back, more) and below it (reply count, anchor, like,
 * share, reply) is native. Opened with a post id ("threads" route: key_post_id, key_recommend).
 */
public class PostDetailActivity extends BaseBindPresenterActivity<ForumDetailPresenter> implements View.OnClickListener,
        PostDetailView, CommentListDialog.OnWebViewReadyListener {

    public static final String KEY_POST_ID = "key_post_id";
    public static final String KEY_RECOMMEND = "key_recommend";
    public static final String KEY_RECOMMEND_TIME = "key_recommend_time";
    public static final String KEY_CLICK_TYPE = "key_click_type";
    public static final String KEY_LOCATE_COMMENT = "key_locate_comment";
    public static final String KEY_CURRENT_ID = "key_current_id";

    public static void launch(Context context, long postId) {
        context.startActivity(intent(context, postId));
    }

    public static void launchWithFlags(Context context, long postId, int flags) {
        Intent intent = intent(context, postId);
        intent.addFlags(flags);
        context.startActivity(intent);
    }

    /**
     * Opens the post at its replies (after writing one, or from a reply in a list).
     */
    public static void launchLocateComment(Activity activity, long postId, boolean locate) {
        Intent intent = intent(activity, postId);
        intent.putExtra(KEY_LOCATE_COMMENT, locate);
        activity.startActivity(intent);
    }

    public static void launchFromFragment(Fragment fragment, long postId, int requestCode,
                                          long recommAlgoModelNo, long recommTimestamp) {
        startForResult(fragment, postId, requestCode, recommAlgoModelNo, recommTimestamp);
    }

    public static void start(Context context, long postId) {
        launch(context, postId);
    }

    public static void start(Context context, long postId, int clickType, long recommAlgoModelNo) {
        start(context, postId, clickType, recommAlgoModelNo, 0L);
    }

    public static void start(Context context, long postId, int clickType, long recommAlgoModelNo,
                             long recommTimestamp) {
        Intent intent = intent(context, postId);
        intent.putExtra(KEY_CLICK_TYPE, clickType);
        intent.putExtra(KEY_RECOMMEND, recommAlgoModelNo);
        intent.putExtra(KEY_RECOMMEND_TIME, recommTimestamp);
        context.startActivity(intent);
    }

    /**
     * From a feed row's favourite button: the detail opens at its replies when the row was
     * favourited.
     */
    public static void start(Context context, long postId, boolean locateComment, long recommAlgoModelNo,
                             long recommTimestamp) {
        Intent intent = intent(context, postId);
        intent.putExtra(KEY_LOCATE_COMMENT, locateComment);
        intent.putExtra(KEY_RECOMMEND, recommAlgoModelNo);
        intent.putExtra(KEY_RECOMMEND_TIME, recommTimestamp);
        context.startActivity(intent);
    }

    public static void startForResult(Fragment fragment, long postId, int requestCode,
                                      long recommAlgoModelNo, long recommTimestamp) {
        Intent intent = intent(fragment.getActivity(), postId);
        intent.putExtra(KEY_RECOMMEND, recommAlgoModelNo);
        intent.putExtra(KEY_RECOMMEND_TIME, recommTimestamp);
        fragment.startActivityForResult(intent, requestCode);
    }

    private static Intent intent(Context context, long postId) {
        Intent intent = new Intent(context, PostDetailActivity.class);
        intent.putExtra(KEY_POST_ID, postId);
        return intent;
    }

    private long postId;
    private boolean locateComment;
    private WebView webView;
    private TextView replyNumView;
    private View shadowView;
    private PostDetailJsHandler jsHandler;
    private CommentListDialog commentDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_detail);
        findViewById(R.id.post_detail_top_back).setOnClickListener(this);
        findViewById(R.id.post_detail_top_more).setOnClickListener(this);
        findViewById(R.id.post_detail_anchor).setOnClickListener(this);
        findViewById(R.id.post_detail_support).setOnClickListener(this);
        findViewById(R.id.post_detail_share).setOnClickListener(this);
        findViewById(R.id.post_detail_comment).setOnClickListener(this);
        replyNumView = findViewById(R.id.post_detail_replay_num);
        shadowView = findViewById(R.id.post_detail_shadow);
        webView = findViewById(R.id.post_detail_wv);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDefaultTextEncodingName("UTF-8");
        webView.setWebViewClient(new PostWebViewClient());
        // The page asks for its data through the bridge (pageInit) once it has loaded.
        jsHandler = new PostDetailJsHandler(this, presenter);
        new JsBridge(webView, new JsBridgeChromeClient("DXYJSBridge"), jsHandler).install();
        webView.loadUrl(TemplateManager.getInstance().getTemplateUrl(getApplicationContext(), "index.html"));

        postId = getIntent().getLongExtra(KEY_POST_ID, 0L);
        locateComment = getIntent().getBooleanExtra(KEY_LOCATE_COMMENT, false);
        presenter.postId = postId;
        presenter.loadPostDetail(postId, getIntent().getLongExtra(KEY_RECOMMEND, 0L),
                getIntent().getLongExtra(KEY_RECOMMEND_TIME, 0L));
    }

    @Override
    public void onDestroy() {
        webView.destroy();
        super.onDestroy();
    }

    private void runScript(String js) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webView.evaluateJavascript(js, null);
        } else {
            webView.loadUrl(js);
        }
    }

    private void callPage(String hook, Object data) {
        runScript("javascript:window.jsHooks." + hook + "(" + (data == null ? "" : data) + ");");
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.post_detail_top_back) {
            onBackPressed();
            return;
        }
        // The other actions wait for the post.
        PostInfo postInfo = presenter.getPostInfo();
        if (postInfo == null || postInfo.getPost() == null) {
            return;
        }
        long rootId = postInfo.getPost().getPostId();
        if (id == R.id.post_detail_top_more) {
            DetailMoreOperatingDialog more = DetailMoreOperatingDialog.newInstance(rootId, DetailMoreOperatingDialog.TYPE_GENERAL);
            more.setDataProvider(presenter);
            more.show(getSupportFragmentManager(), "DetailMoreOperatorDialog");
        } else if (id == R.id.post_detail_anchor) {
            callPage("locationContent", null);
        } else if (id == R.id.post_detail_support) {
            presenter.voteOnPost(rootId, postInfo.getPost().getVoteStatus());
        } else if (id == R.id.post_detail_share) {
            showSharePost(rootId);
        } else if (id == R.id.post_detail_comment) {
            presenter.openReply(rootId);
        }
    }

    public void setShadowLocked(boolean locked) {
        shadowView.setVisibility(locked ? View.VISIBLE : View.GONE);
    }

    public void showCommentDialog() {
        PostInfo postInfo = presenter.getPostInfo();
        if (postInfo != null && postInfo.getPost() != null) {
            presenter.openReply(postInfo.getPost().getPostId());
        }
    }

    private void showReplyCount(int count) {
        if (count > 99) {
            replyNumView.setText(R.string.ninety_nine_plus);
            replyNumView.setVisibility(View.VISIBLE);
        } else if (count <= 0) {
            replyNumView.setVisibility(View.GONE);
        } else {
            replyNumView.setText(String.valueOf(count));
            replyNumView.setVisibility(View.VISIBLE);
        }
    }

    // PostDetailView

    @Override
    public void showPost(Post post) {
        setToolbarTitle(post.getSubject());
        findViewById(R.id.post_detail_support).setSelected(post.getVoteStatus());
        // The root post is not a reply: the page's total counts the replies, plus those added here.
        showReplyCount(presenter.postPage.getTotalCount() + presenter.appendedCount);
    }

    @Override
    public void showDialogOptions(JsCallback callback, String[] items) {
        new android.support.v7.app.AlertDialog.Builder(this)
                .setItems(items, (dialog, which) -> {
                    if (callback != null) {
                        try {
                            callback.callback(new JSONObject().put("index", which));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (which == 0) {
                        showSharePost(postId);
                    } else {
                        presenter.refresh();
                    }
                })
                .show();
    }

    @Override
    public void showBoardDetail(BoardDetail boardDetail) {
        callPage("setBoard", boardDetail == null ? null : JSONObject.quote(boardDetail.getBoardTitle()));
    }

    @Override
    public void setTabIndex(int anInt) {
        callPage("setTabIndex", anInt);
    }

    @Override
    public void setFollowVisible(boolean isVisible) {
        callPage("setFollowVisible", isVisible);
    }

    @Override
    public void setVoteVisible(boolean isVisible) {
        findViewById(R.id.post_detail_support).setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setSticky(boolean isSticky) {
        setShadowLocked(isSticky);
    }

    @Override
    public void showToast(String message, String detailMessage) {
        ToastUtils2.show(this, detailMessage == null ? message : message + "\n" + detailMessage);
    }

    // BaseMvpView

    @Override
    public void showPostDetail(JSONObject data) {
        findViewById(R.id.post_detail_loading).setVisibility(View.GONE);
        PostInfo postInfo = presenter.getPostInfo();
        if (postInfo != null && postInfo.getPost() != null) {
            showPost(postInfo.getPost());
        }
        // The data waits in the bridge until the page asks for it; a page that has asked already
        // gets it at once.
        jsHandler.setPageData(data);
        if (presenter.pageInitialized) {
            callPage("init", data);
        }
        if (locateComment) {
            locateComment = false;
            callPage("locationContent", null);
        }
    }

    @Override
    public void showComments(JSONObject data) {
        callPage("appendPosts", data);
    }

    @Override
    public void showMoreComments(JSONObject data) {
        // the folded or hot replies' panel asked for them (fetchComments)
        presenter.sendToCallback(data, CommentJsHandler.COMMENT_LIST_LOADED_CODE);
        if (commentDialog != null) {
            commentDialog.hideLoading();
        }
    }

    /** The folded or hot replies' panel: its page talks through a bridge of its own. */
    @Override
    public void onWebViewReady(WebView panel, int type, CommentListDialog dialog) {
        commentDialog = dialog;
        new JsBridge(panel, new JsBridgeChromeClient("DXYJSBridge"), new CommentJsHandler(this, presenter, type)).install();
    }

    @Override
    public void showHotPosts(List<PostInfo> posts) {
        callPage("showHotPosts", posts.size());
    }

    @Override
    public void showDataList(JSONObject data) {
        callPage("setUrlTitles", data);
    }

    @Override
    public void addPost(PostInfo post) {
        showReplyCount(presenter.postPage.getTotalCount() + presenter.appendedCount);
        try {
            callPage("addPost", presenter.buildPostJson(post));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void removePostItem() {
        presenter.refresh();
    }

    @Override
    public void finishPost() {
        Intent intent = new Intent();
        intent.putExtra(KEY_CURRENT_ID, postId);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void openUrl(String url) {
        UrlJumper.openUrl(this, url);
    }

    @Override
    public void openBoardPage(int boardType, int boardId) {
        UrlJumper.openUrl(this, "app-scheme://nativejump/board?boardId=" + boardId);
    }

    @Override
    public void openSpecialPage(int specialId) {
        UrlJumper.openUrl(this, "app-scheme://nativejump/special?specialId=" + specialId);
    }

    @Override
    public void showErrorCode(int code) {
        // 10026: the action needs a signed-in user.
        if (code == 10026) {
            showLoginPage();
        } else {
            ToastUtils2.show(this, getString(R.string.post_detail_error_code, code));
        }
    }

    @Override
    public void showErrorMessage(String message) {
        findViewById(R.id.post_detail_loading).setVisibility(View.GONE);
        ToastUtils2.show(this, message);
    }

    @Override
    public void showPromptDialog(int type) {
    }

    @Override
    public void showTaskTip(String task, String tipMessage) {
        if (tipMessage != null) {
            ToastUtils2.show(this, tipMessage);
        }
    }

    @Override
    public void updateCount(int count) {
        callPage("setFansCount", count);
    }

    @Override
    public void updateCount(boolean followStatus) {
        callPage("setSpecialFollowStatus", followStatus);
    }

    @Override
    public void updateVoteState(long postId, boolean voted, int votes) {
        try {
            callPage("updateVote", new JSONObject().put("postId", postId).put("voted", voted).put("votes", votes));
        } catch (Exception e) {
            e.printStackTrace();
        }
        PostInfo postInfo = presenter.getPostInfo();
        if (postInfo != null && postInfo.getPost() != null && postInfo.getPost().getPostId() == postId && votes >= 0) {
            findViewById(R.id.post_detail_support).setSelected(voted);
        }
    }

    @Override
    public void setFollowed(boolean followed) {
        callPage("setFollowStatus", followed);
    }

    @Override
    public void setFavorited(boolean favorited) {
        ToastUtils2.show(this, favorited ? R.string.post_detail_favorited : R.string.post_detail_unfavorited);
    }

    @Override
    public void setCaseLibState(boolean inCaseLib) {
        callPage("setCaseLibState", inCaseLib);
    }

    @Override
    public void showCommentMenu(PostInfo post, int menuRes) {
        showDialogOptions(null, getResources().getStringArray(menuRes));
    }

    @Override
    public void showReplyPost(long postId) {
        presenter.openReply(postId);
    }

    /** The reply panel: a reply to the post, or one that quotes the reply it answers. */
    @Override
    @SuppressWarnings("unchecked")
    public void showReplyDialog(long postId, int boardId, long rootId) {
        // The reply is written in the native input, which sends it through the presenter; a reply
        // to a reply quotes it.
        if (UserManager.getInstance().isNotLoggedIn()) {
            showErrorCode(10026);
            return;
        }
        PostInfo reply = postId == rootId ? null : presenter.findPost(postId);
        PostCommentDialog dialog = reply == null || reply.getPost() == null
                ? PostCommentDialog.newInstance(rootId)
                : PostCommentDialog.newQuoteInstance(postId, reply.getUser().getNickname(), reply.getPost().getBody(), postId, rootId);
        dialog.setPresenter((PostDetailPresenter) presenter);
        FragmentUtils.showDialogSafely(getSupportFragmentManager(), dialog, "PostCommentDialog");
    }

    @Override
    public void showSharePost(long postId) {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_TEXT, presenter.postTitle);
        startActivity(Intent.createChooser(send, getString(R.string.post_detail_share)));
    }

    @Override
    public void showModeratorMessage(long postId, int boardId) {
    }

    @Override
    public void showTopDialog() {
    }

    @Override
    public void showDeletePost(long postId) {
        new android.support.v7.app.AlertDialog.Builder(this)
                .setMessage(R.string.post_detail_delete_confirm)
                .setPositiveButton(android.R.string.ok, (d, w) -> presenter.deletePost(postId))
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    @Override
    public void showSilentDialog(int boardId, String username) {
    }

    @Override
    public void showBoardSettings() {
    }

    @Override
    public void showFansAlert() {
    }

    @Override
    public void showIncludeSubject(long postId) {
    }

    @Override
    public void showInviteDialog(int boardId, long postId) {
    }

    @Override
    public void showDingdangDialog(String[] options, PostInfo post) {
    }

    @Override
    public void showScoreDialog(PostInfo post) {
    }

    @Override
    public void showScoreResult(JSONObject data) {
        callPage("doScore", data);
    }

    @Override
    public void showCertificationDialog() {
    }

    @Override
    public void showPostSettings() {
    }

    @Override
    public void showHcpInfo(HcpInfo hcpInfo, String type) {
    }

    @Override
    public void showHcpError(int code, String type) {
    }
}
