/*
 * Bridges calls from the post detail web page to native behaviour. handleCall matches each action
 * name and either handles it here (dialogs, gallery, attachment download, unlock prompts,
 * analytics events) or forwards it to the shared PostDetailPresenter. Actions that expect a later
 * answer first register their JsCallback with the presenter under an integer code and then start
 * the work, so the presenter can reply when results arrive. The page data set through setPageData
 * is handed to the page once, on its first pageInit. Attachment downloads run as a chain: a
 * confirmation dialog, a view_attachment request, a favorite_file request and a file download, all
 * sharing the attachments cache and the downloader.
 */
package cn.sylatec.idxyer.post.biz.detail;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.SparseArray;

import cn.sylatec.core.base.ui.BaseActivity;
import cn.sylatec.core.widget.dialog.DUIBottomSheetListDialog;
import cn.sylatec.idxyer.R;
import cn.sylatec.idxyer.board.biz.BoardDetailActivity;
import cn.sylatec.idxyer.caselib.biz.CaseListActivity;
import cn.sylatec.idxyer.common.PhysicianAuth;
import cn.sylatec.idxyer.activity.WebViewActivity;
import cn.sylatec.idxyer.common.image.GalleryActivity;
import cn.sylatec.idxyer.model.SensitiveImage;
import cn.sylatec.idxyer.post.biz.commentdetail.CommentDetailActivity;
import cn.sylatec.idxyer.post.biz.detail.dialog.CommentListDialog;
import cn.sylatec.idxyer.post.biz.detail.dialog.DetailMoreOperatingDialog;
import cn.sylatec.idxyer.post.data.model.Attachment;
import cn.sylatec.idxyer.user.biz.documents.DocumentsActivity;
import cn.sylatec.idxyer.user.biz.label.LabelDialogFragment;
import cn.sylatec.idxyer.user.biz.person.ProfileActivity;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import account.UserManager;
import analytics.PageEvent;
import config.UrlConfig;
import app.data.DataRepository;
import app.download.AttachmentDownloader;
import app.download.DownloadCallback;
import app.error.ApiError;
import app.jsbridge.JsBridgeHandler;
import app.jsbridge.JsCallback;
import router.Router;
import scheduler.Schedulers2;
import app.subscriber.ErrorSubscriber;
import app.util2.FragmentUtils;
import app.util2.ToastUtils2;
import app.util2.UrlJumper;

public class PostDetailJsHandler extends JsBridgeHandler {

    private static final String TAG = PostDetailJsHandler.class.getSimpleName();

    /**
     * Each code is the String hashCode of a name and serves only as the key under which handleCall
     * registers a JsCallback with the presenter.
     */
    public static final int VOTE_POST_CODE = "votePost".hashCode();
    public static final int GET_URL_TITLES_CODE = "getUrlTitles".hashCode();
    public static final int SHOW_REPLY_MODAL_CODE = "showReplyModal".hashCode();
    public static final int FETCH_DISCUSSION_CODE = "fetchDiscussion".hashCode();
    public static final int SPECIAL_FOLLOW_BTN_CODE = "SpecialFollowBtnClick".hashCode();
    public static final int UNLOCK_POST_CODE = "unlockPost".hashCode();
    public static final int VOTE_QUESTION_CODE = "voteQuestion".hashCode();
    public static final int DELETE_POST_CODE = "deletePost".hashCode();
    public static final int JS_RESULT_CODE = "jsResult".hashCode();

    /**
     * Both are protected, so subclasses can reach them; the presenter also carries flags such as
     * pageInitialized and isScreenRow that this handler reads and writes.
     */
    protected BaseActivity activity;
    protected PostDetailPresenter<?> presenter;
    /**
     * Payload for the first pageInit; it stays null until setPageData is called.
     */
    private JSONObject pageData;
    /**
     * Attachments the user has confirmed for download, keyed by attaId, so the download response
     * can find the Attachment again by the id the server sends back; created lazily in
     * viewAttachment.
     */
    private SparseArray<Attachment> attachments;
    /**
     * Shared AttachmentDownloader instance, fetched lazily on the first attachment view.
     */
    private AttachmentDownloader downloader;

    public PostDetailJsHandler(BaseActivity activity, PostDetailPresenter presenter) {
        this.activity = activity;
        this.presenter = presenter;
    }

    public void setPageData(JSONObject pageData) {
        this.pageData = pageData;
    }


    /**
     * Dispatches on the exact, case-sensitive action name, and unknown actions do nothing. Any
     * exception, such as a JSONException from a missing key read with a getX method, is caught and
     * printed here, so a malformed call from the page has no effect beyond the steps that ran
     * before the failure.
     */
    @Override public void handleCall(String action, JSONObject params, JsCallback callback) {
        try {
            if ("pageInit".equals(action)) {
                onPageInit(callback);
            } else if ("renderFinish".equals(action)) {
                onRenderFinish();
            } else if ("openUserCenter".equals(action)) {
                openUserCenter(params);
            } else if ("openGallery".equals(action)) {
                openGallery(params);
            } else if ("openImgGallery".equals(action)) {
                openImageGallery(params);
            } else if ("openTableDetail".equals(action)) {
                openTableDetail(params);
            } else if ("votePost".equals(action)) {
                // The callback is registered before the request so it is already in place when the
                // presenter answers; every registerCallback below keeps this order.
                presenter.registerCallback(VOTE_POST_CODE, callback);
                votePost(params);
            } else if ("fetchDiscussion".equals(action)) {
                presenter.registerCallback(FETCH_DISCUSSION_CODE, callback);
                fetchDiscussion(params);
            } else if ("getUrlTitles".equals(action)) {
                presenter.registerCallback(GET_URL_TITLES_CODE, callback);
                getUrlTitles(params);
            } else if ("showPostActions".equals(action)) {
                showMoreActions(params);
            } else if ("viewAttachment".equals(action)) {
                // The attachment dialog is started through the activity's onCompleted2, and
                // onViewAttachment ignores the string passed back.
                activity.onCompleted2((s -> onViewAttachment(params, s)));
            } else if ("alertMessage".equals(action)) {
                alertMessage(params);
            } else if ("login".equals(action)) {
                //登录
                login();
            } else if ("openPostUrl".equals(action)) {
                //推荐阅读
                openRecommendUrl(params);
            } else if ("eventStatistic".equals(action)) {
                trackEvent(params);
            } else if ("openTag".equals(action)) {
                //打开板块
                openBoardDetail(params);
            } else if ("openTags".equals(action)) {
                openLabelDialog(params);
            } else if ("getNetworkEnv".equals(action)) {
                //网络环境
                presenter.getNetworkInfo(callback);
            } else if ("openModal".equals(action)) {
                presenter.openCommentMenu(params);
            } else if ("isVideoRow".equals(action)) {
                // getBoolean throws when isScreenRow is missing, and the presenter flag is then
                // left unchanged.
                presenter.isScreenRow = params.getBoolean("isScreenRow");
            } else if ("showReplyModal".equals(action)) {
                presenter.registerCallback(SHOW_REPLY_MODAL_CODE, callback);
                presenter.replyFromJs(params);
            } else if ("pageScrollPosition".equals(action)) {
                boolean isTop = params.getBoolean("isTop");
                presenter.onVisibilityChanged(isTop);
            } else if ("editPage".equals(action)) {
                presenter.onEmptyJson(params);
            } else if ("postFollowBtnClick".equals(action)) {
                presenter.onFollowClick(callback);
            } else if ("webViewFollowBtnPosition".equals(action)) {
                presenter.onEmptyJson(params);
            } else if ("getInviteInfo".equals(action)) {
                presenter.onEmptyJs(callback);
            } else if ("sendInvite".equals(action)) {
                presenter.inviteUser(callback, params);
            } else if ("inviteDiscussion".equals(action)) {
                presenter.onInviteMore(callback, params);
            } else if ("getPostRecommend".equals(action)) {
                //获取页面推荐
                presenter.fetchRecommendReadPosts(params, callback);
            } else if ("closePostRecommend".equals(action)) {
                //关闭页面推荐
                presenter.cancelAdvertise();
            } else if ("clickPostRecommend".equals(action)) {
                //页面推荐点击统计
                presenter.onEmptyWithCallback(params, callback);
            } else if ("clickVExplanation".equals(action)) {
                presenter.onEmptyWithCallback(params, callback);
            } else if ("showFoldTips".equals(action)) {
                //折叠评论气泡
                showFoldTips();
            } else if ("showFoldDiscussion".equals(action)) {
                //折叠评论列表
                showFoldDiscussion();
            } else if ("lookMoreDiscussions".equals(action)) {
                //查看更多热门评论
                lookMoreDiscussions();
            } else if ("openSpecialDetail".equals(action)) {
                presenter.openSpecial(callback, params);
            } else if ("specialFollowBtnClick".equals(action)) {
                // 点击了专栏详情中的关注按钮
                presenter.registerCallback(SPECIAL_FOLLOW_BTN_CODE, callback);
                presenter.toggleSpecialFollow(params);
            } else if ("reportEvent".equals(action)) {
                // 数据埋点上报
                presenter.reportEvent(params);
            } else if ("unlockPost".equals(action)) {
                // 点击解锁帖子按钮
                presenter.registerCallback(UNLOCK_POST_CODE, callback);
                unlockPost(params);
            } else if ("fetchHotDiscussions".equals(action)) {
                //点击获取热门评论按钮
                presenter.displayHotPosts();
            } else if ("lookDiscussion".equals(action)) {
                // 点击查看相关讨论
                lookDiscussion(params);
            } else if ("openCaseTab".equals(action)) {
                // 查看相关病例按钮
                openCaseTab(params);
            } else if ("openUserIdentify".equals(action)) {
                //点击申请医生认证按钮
                openUserIdentify();
            } else if ("openSensitivePicture".equals(action)) {
                openSensitivePicture();
            } else if ("voteQuestion".equals(action)) {
                onVoteQuestion(params, callback);
            } else if ("replyFocus".equals(action)) {
                focusReply();
            } else if ("getRecommendations".equals(action)) {
                // 获取推荐列表
                presenter.getAdvertiseData(callback, params);
            } else if ("openPostDetail".equals(action)) {
                // 打开帖子详情(关联帖子)
                openPostDetail(params);
            } else if ("isDiscussionHeaderSticky".equals(action)) {
                // 讨论区头部是否吸顶
                updateStickyState(params);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onViewAttachment(JSONObject params, String s) {
        viewAttachment(params);
    }

    private void updateStickyState(JSONObject params) {
        // A missing isSticky counts as not sticky, and the shadow changes only when the host is a
        // PostDetailActivity.
        boolean isSticky = params.optBoolean("isSticky", false);
        if (activity instanceof PostDetailActivity) {
            ((PostDetailActivity) activity).setShadowLocked(isSticky);
        }
    }

    private void focusReply() {
        if (activity instanceof PostDetailActivity) {
            ((PostDetailActivity) activity).showCommentDialog();
        }
    }

    /**
     * The callback is registered on both paths. An action of 1 casts the vote at once. Any other
     * value, e.g. 0, only opens a one-item bottom sheet, and the vote is cancelled only if the
     * user picks that item.
     */
    private void onVoteQuestion(JSONObject params, JsCallback callback) throws JSONException {
        presenter.registerCallback(VOTE_QUESTION_CODE, callback);
        boolean vote = params.getInt("action") == 1;
        if (vote) {
            long postId = params.getLong("postId");
            long voteId = params.getLong("voteId");
            long itemId = params.getLong("itemId");
            presenter.vote(postId, itemId, voteId);
            PageEvent.newBuilder()
                    .event("app_e_click_post_vote")
                    .page("app_p_forum_detail")
                    .objectId("" + postId)
                    .send();
        } else {
            String[] items = {"取消投票"};
            new DUIBottomSheetListDialog.Builder().setItems(items, (dialog, which) -> onVoteItemSelected(params, dialog, which)).build().showDialog(activity.getSupportFragmentManager());
        }
    }

    /**
     * The ids are read again from the params captured by the lambda; which is ignored because the
     * sheet has a single entry.
     */
    private void onVoteItemSelected(JSONObject params, DialogInterface dialog, int which) {
        try {
            presenter.cancelVote(params.getLong("postId"), params.getLong("itemId"), params.getLong("voteId"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Page data is delivered at most once per presenter. The flag is set even while pageData is
     * still null, so a pageInit that arrives before setPageData gets no reply, and later pageInit
     * calls are not answered either.
     */
    private void onPageInit(JsCallback callback) {
        if (pageData != null && !presenter.pageInitialized) {
            callback.callback(pageData);
        }
        presenter.pageInitialized = true;
    }

    private void onRenderFinish() {
        presenter.onRenderFinish();
    }

    private void openBoardDetail(JSONObject params) throws JSONException {
        int labelId = params.getInt("id");
        BoardDetailActivity.launch(activity, labelId);
        PageEvent.create("app_e_board_belong", "app_p_forum_detail").objectId(params.getString("id")).send();
    }

    /**
     * The label dialog is shown on the platform fragment manager, not the support one used by the
     * other dialogs here.
     */
    private void openLabelDialog(JSONObject params) throws JSONException {
        LabelDialogFragment.newInstanceWithPostId(3,
                params.getLong("postId")).show(activity.getFragmentManager(), "LabelListDialog");
        PageEvent.create("app_e_forum_more_tag", "app_p_forum_detail").send();
    }


    /**
     * Any event name from the page is forwarded under the forum detail page. A missing eventName
     * or objectId drops the event silently.
     */
    private void trackEvent(JSONObject params) {
        try {
            String eventName = params.getString("eventName");
            String objectId = params.getString("objectId");
            PageEvent.create(eventName, "app_p_forum_detail").objectId(objectId).send();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The click event is sent before the url is read, so it is recorded even when the url is
     * missing or empty.
     */
    private void openRecommendUrl(JSONObject params) {
        try {
            PageEvent.create("app_e_forum_recommend_topic_click", "app_p_forum_detail").send();
            String url = params.getString("url");
            if (!TextUtils.isEmpty(url)) {
                UrlJumper.openUrl(activity, url);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The profile opens only for a non-empty username, but the event still depends on position:
     * textBody and reply send different events, and any other position sends none. A missing
     * position throws after the profile has already opened.
     */
    private void openUserCenter(JSONObject params) throws JSONException {
        String member = params.getString("username");
        if (!TextUtils.isEmpty(member)) {
            ProfileActivity.start(activity, member);
        }
        if ("textBody".equals(params.getString("position"))) {
            PageEvent.create("app_e_username_forum_author", "app_p_forum_detail")
                    .objectId(member)
                    .send();
        } else if ("reply".equals(params.getString("position"))) {
            PageEvent.create("app_e_username_forum_comment", "app_p_forum_detail")
                    .objectId(member)
                    .send();
        }
    }

    /**
     * The enlarge event is sent before the index check. A negative imgIndex aborts; otherwise
     * imgUrls is copied in order into a String array and the gallery opens at that index, e.g.
     * imgIndex 2 with three urls shows the third.
     */
    private void openGallery(JSONObject params) {
        PageEvent.create("app_e_enlarge_pic", "app_p_forum_detail")
                .objectId(presenter.getPostInfo().getPost().getPostId() + "")
                .send();
        try {
            int index = params.getInt("imgIndex");
            if (index < 0) {
                return;
            }
            JSONArray urls = params.getJSONArray("imgUrls");
            String[] imageUrls = new String[urls.length()];
            for (int i = 0; i < imageUrls.length; i++) {
                imageUrls[i] = urls.getString(i);
            }
            GalleryActivity.startImageUrls(activity, imageUrls, index);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each image here is an object whose optional fields fall back to 0 or empty strings. The post
     * id doubles as the attachment id passed to the gallery and is empty when no post is loaded.
     * optInt turns a missing imgIndex into 0, so only an explicit negative value aborts.
     */
    private void openImageGallery(JSONObject params) {
        String attachmentId = "";
        if (presenter.getPostInfo().getPost() != null) {
            attachmentId = presenter.getPostInfo().getPost().getPostId() + "";
        }
        PageEvent.create("app_e_enlarge_pic", "app_p_forum_detail")
                .objectId(attachmentId)
                .send();
        int index = params.optInt("imgIndex");
        if (index < 0) {
            return;
        }
        try {
            ArrayList<SensitiveImage> sensitiveImages = new ArrayList<>();
            JSONArray imageUrls = params.getJSONArray("imgUrls");
            for (int i = 0; i < imageUrls.length(); i++) {
                JSONObject jsonObject = imageUrls.getJSONObject(i);
                long dataFileCenterId = jsonObject.optLong("dataFileCenterId");
                String dataOsrc = jsonObject.optString("dataOsrc");
                String dataType = jsonObject.optString("dataType");
                String url = jsonObject.optString("url");
                String originUrl = jsonObject.optString("originUrl");
                sensitiveImages
                        .add(new SensitiveImage(dataFileCenterId, dataOsrc, dataType, url, originUrl));
            }
            GalleryActivity.startSensitiveImages(activity, sensitiveImages, index, attachmentId);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The table HTML is wrapped in a minimal page with collapsed 1px cell borders and shown in
     * WebViewActivity. Any failure, e.g. a missing tableHTML, is dropped without a trace.
     */
    private void openTableDetail(JSONObject params) {
        try {
            String tableHtml = params.getString("tableHTML");
            Intent intent = new Intent(activity, WebViewActivity.class);
            intent.putExtra("title", "表格详情");
            String content =
                    "<html><head><title>表格详情</title><style type=\"text/css\">table "
                            +
                            "{border-collapse: collapse;border-spacing: 0;margin-top: 2em;}td{border: 1px solid;}</style></head><body>"
                            + tableHtml + "</body></html>";
            intent.putExtra("content", content);
            activity.startActivity(intent);
        } catch (Exception e) {

        }
    }

    /**
     * The key here is postID with a capital ID; action 1 votes, and any other number removes the
     * vote.
     */
    private void votePost(JSONObject params) {
        try {
            long id = params.getLong("postID");
            int action = params.getInt("action");
            boolean isVote = action == 1 ? true : false;
            presenter.voteOnPost(id, isVote);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * An absent or JSON null order loads the page in default order with no event. Otherwise the
     * order goes to the presenter, and the event records its ranking value.
     */
    private void fetchDiscussion(JSONObject params) throws JSONException {
        int pageNum = params.getInt("page");
        if (params.isNull("order")) {
            presenter.loadPostPage(pageNum);
        } else {
            int order = params.getInt("order");
            presenter.loadPostPageWithType(pageNum, order);
            PageEvent.create("app_e_ranking_by", "app_p_forum_detail")
                    .objectId(getRankingValue(order)).send();
        }
    }

    /**
     * Maps the order to the value logged: 4 gives "1", 2 gives "2", and every other order, e.g. 1,
     * gives "3".
     */
    private String getRankingValue(int order) {
        if (order == 4) {
            return "1";
        } else if (order == 2) {
            return "2";
        } else {
            return "3";
        }
    }

    /**
     * Joins all urls with "||" into one string, e.g. [a, b, c] becomes "a||b||c". An empty array
     * makes getString(0) throw, so the presenter is not called and the registered callback gets no
     * reply from here.
     */
    private void getUrlTitles(JSONObject params) throws JSONException {
        JSONArray urls = params.getJSONArray("urls");
        StringBuilder sb = new StringBuilder(urls.getString(0));
        for (int i = 1; i < urls.length(); i++) {
            sb.append("||");
            sb.append(urls.getString(i));
        }
        presenter.loadBbsTitles(sb.toString());
    }

    private void showMoreActions(JSONObject params) throws JSONException {
        PageEvent.create("app_e_forum_more_operations", "app_p_forum_detail")
                .send();
        DetailMoreOperatingDialog dialog = DetailMoreOperatingDialog
                .newInstance(params.getLong("postID"), 18);
        // The presenter serves as the data source for the more-actions dialog.
        dialog.setDataProvider(presenter);
        FragmentUtils.showDialogSafely(activity.getSupportFragmentManager(), dialog,
                "DetailMoreOperatorDialog");
    }


    /**
     * The inner catch lets the type check run even when message is missing, and type 0 sends the
     * attachment topic event. A missing type is swallowed by the outer catch. The dialog can be
     * closed only through its OK button.
     */
    private void alertMessage(JSONObject params) {
        try {
            try {
                new AlertDialog.Builder(activity)
                        .setTitle("消息")
                        .setMessage(params.getString("message"))
                        .setPositiveButton(android.R.string.ok, PostDetailJsHandler::ignoreClick5)
                        .setCancelable(false).show();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (params.getInt("type") == 0) {
                PageEvent.create("app_e_forum_attachment_topic", "app_p_forum_detail")
                        .send();
            }
        } catch (Exception e) {
        }
    }

    /**
     * The checks run in order: a user level below 2 goes to certification, then a required login
     * opens the login screen, and only after both is the dialog built.
     */
    private void viewAttachment(JSONObject params) {
        if (UserManager.getInstance().getLevel() < 2) {
            presenter.onCertificationRequired();
            return;
        }

        if (UserManager.getInstance().needsLogin()) {
            activity.openLogin();
            return;
        }

        // Sized from the current attachment count as a capacity hint; entries are added only once
        // a download is confirmed.
        if (attachments == null) {
            attachments = new SparseArray<>(presenter.getAttachments().size());
        }
        if (downloader == null) {
            downloader = AttachmentDownloader.getInstance();
        }
        try {
            int attaId = params.getInt("attaID");
            int postId = params.getInt("postID");
            boolean isForeverMember = presenter.isForeverMember();
            // Only the first attachment with a matching attaId gets a dialog; with no match
            // nothing is shown.
            for (Attachment attachment : presenter.getAttachments()) {
                if (attaId == attachment.getAttaId()) {
                    // No charge applies when the file is free, the user is a forever member, or
                    // the file is already favorited. A price of 5 for a non-member who has not
                    // favorited the file selects the priced message showing 5.
                    boolean noNeedDingdang =
                            attachment.getFilePrice() == 0 || isForeverMember || attachment
                                    .getFavoriteStatus();
                    final String content;
                    final String positiveText;
                    if (noNeedDingdang) {
                        content = activity.getString(R.string.attachment_down_no_need_dingdang,
                                attachment.getLengthString());
                        positiveText = activity.getString(R.string.attachment_preview_right_now);
                    } else {
                        content = activity.getString(R.string.attachment_down_need_dingdang,
                                attachment.getFilePrice() + "",
                                attachment.getLengthString());
                        positiveText = "立即下载";
                    }

                    AlertDialog.Builder builder =
                            new AlertDialog.Builder(activity).setMessage(content).setPositiveButton(positiveText,
                                    (dialog, which) -> onDownloadConfirmed(noNeedDingdang, attachment, isForeverMember, attaId, postId, dialog, which))
                            .setNegativeButton(R.string.cancel,
                                    PostDetailJsHandler::ignoreClick4);
                    builder.show();
                    break;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The no-charge path only opens DocumentsActivity and starts no download. Otherwise the price
     * is compared with the local balance: a price of 10 against a balance of 8 without forever
     * membership shows the low-balance toast, while a price of 8 against 8 proceeds.
     */
    private void onDownloadConfirmed(boolean noNeedDingdang, Attachment attachment,
                                     boolean isForeverMember, int attaId, int postId,
                                     DialogInterface dialog, int which) {
        PageEvent.create("app_e_forum_attachment_get", "app_p_forum_detail").send();
        if (noNeedDingdang) {
            activity.startActivity(new Intent(activity, DocumentsActivity.class));
        } else {
            if (attachment.getFilePrice() > UserManager.getInstance().getDingdang()
                    && !isForeverMember) {
                ToastUtils2.showShort(activity, "你的丁当余额不足");
            } else {
                // The attachment must be stored before the request, because the response handler
                // looks it up in attachments by id.
                attachments.put(attaId, attachment);
                downloadAttachment(postId, attaId);
            }
        }
    }

    /**
     * Requests view_attachment. On success it fires favorite_file, resolves the Attachment from
     * the cache by the attaId in the response, and downloads from downloadAddress when that is
     * non-empty. A failed response shows the server message as a toast, and any parsing problem,
     * e.g. an attaId not in the cache, is caught and printed.
     */
    private void downloadAttachment(int postId, int attaId) {
        DataRepository.getSharedInstance().getJsonData(postId, attaId, "view_attachment").compose(Schedulers2.applySchedulers()).subscribe(new ErrorSubscriber(presenter) {
            @Override public void onNext(Object t) {
                JsonObject object = (JsonObject) t;
                handleResponse(object);
            }

            public void handleResponse(JsonObject object) {
                try {
                    if (object.getAsJsonPrimitive("success").getAsBoolean()) {
                        favoriteFile(attaId, postId);
                        Attachment attachment = attachments
                                .get(object.getAsJsonPrimitive("attaId").getAsInt());
                        String downloadAddress =
                                object.getAsJsonPrimitive("downloadAddress").getAsString();
                        if (!TextUtils.isEmpty(downloadAddress)) {
                            // Marking the attachment as favorited makes the next viewAttachment
                            // for it take the no-charge path.
                            attachment.setFavoriteStatus(true);
                            downloader
                                    .download(attachment.getAttaId(), downloadAddress,
                                            attachment.getAttaName(), new DownloadCallback() {
                                        @Override public void onComplete() {
                                            // When the download completes, the file price is
                                            // subtracted from the locally held balance; a balance
                                            // of 30 and a price of 10 leave 20.
                                            UserManager.getInstance().setDingdang(UserManager
                                                    .getInstance()
                                                    .getDingdang() -
                                                    attachment.getFilePrice());
                                            if (activity != null) {
                                                ToastUtils2.showShort
                                                        (activity,
                                                                "下载完成，请到我的附件中查看");
                                            }
                                        }
                                    });
                        }
                    } else {
                        ToastUtils2.showShort(activity,
                                object.getAsJsonPrimitive("message").getAsString());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override public boolean shouldInterceptError(ApiError apiError) {
                return false;
            }
        });
    }

    /**
     * Runs alongside the download. Its result goes straight to ErrorSubscriber's onNext and is not
     * used otherwise.
     */
    private void favoriteFile(int attaId, int postId) {
        DataRepository.getSharedInstance().getJsonData(postId, attaId, "favorite_file").compose(Schedulers2.applySchedulers()).subscribe(new ErrorSubscriber(presenter) {
            @Override public void onNext(Object t) {
                JsonObject object = (JsonObject) t;
                handleResponse(object);
            }

            public void handleResponse(JsonObject jsonObject) {
                super.onNext(jsonObject);
            }

            @Override public boolean shouldInterceptError(ApiError apiError) {
                return true;
            }
        });
    }

    private void login() {
        // The event is sent before the login screen opens.
        PageEvent.create("app_e_click_detail_login_button", "app_p_forum_detail")
                .send();
        activity.openLogin(10026);
    }

    private void showFoldTips() {
        new AlertDialog.Builder(activity)
                .setTitle(R.string.title_fold_comment_dialog)
                .setMessage(R.string.title_fold_comment_tips)
                .setPositiveButton(R.string.i_know_ok, PostDetailJsHandler::ignoreClick3)
                .show();
    }

    private void showFoldDiscussion() {
        // Shows the folded comments list sized by the presenter's foldCount; both comment list
        // dialogs share one tag.
        FragmentUtils.showDialogSafely(activity, CommentListDialog
                        .newFoldInstance(presenter.foldCount),
                "CommentListDialog");
    }

    private void lookMoreDiscussions() {
        // The event carries the presenter's postId and is sent before the hot comments list opens.
        PageEvent.create("app_e_show_more_trend", "app_p_forum_detail")
                .objectId(String.valueOf(presenter.postId))
                .send();
        FragmentUtils.showDialogSafely(activity, CommentListDialog
                        .newHotInstance(),
                "CommentListDialog");
    }

    /**
     * Acts only on code 701 or 702; a missing code defaults to 0 and nothing happens. For 702 the
     * balance must be strictly greater than requireEmoney before payment is offered: a balance of
     * 21 against 20 offers the unlock, while 20 against 20 shows the shortfall dialog with a link
     * to earn more. The pay event is sent for both 702 dialogs as soon as they are shown.
     */
    private void unlockPost(JSONObject params) {
        final String postId = String.valueOf(presenter.postId);
        final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        int errorCode = params.optInt("code", 0);
        if (errorCode == 701) {
            // 等级不达标
            Router.getInstance().build(activity, "nativejump/myGrade").navigate();
            PageEvent.create("app_e_update_lv", "app_p_forum_detail").objectId(postId).send();
        } else if (errorCode == 702) {
            // 丁当不足
            int dingdang = UserManager.getInstance().getDingdang();
            String content;
            if (dingdang > presenter.requireEmoney) {
                content = activity.getString(R.string.message_unlockpost_with_dingdang, dingdang,
                        presenter.requireEmoney);
                builder.setMessage(content).setPositiveButton(R.string.text_unlock_post,
                        (dialog, which) -> payDingdangNow(postId, dialog, which))
                        .setNegativeButton(R.string.cancel,
                                PostDetailJsHandler::ignoreClick2).show();
            } else {
                content = activity
                        .getString(R.string.message_unlockpost_with_dingdang_lack, dingdang);
                builder.setMessage(content).setPositiveButton(R.string.earn_emoney,
                        (dialog, which) -> goToTaskCenter(postId, dialog, which))
                        .setNegativeButton(R.string.cancel,
                                PostDetailJsHandler::ignoreClick).show();
            }
            PageEvent.create("app_e_pay_dd", "app_p_forum_detail").objectId(postId).send();
        }
    }

    /**
     * Unlocking is delegated to the presenter, and the event is sent after that call.
     */
    private void payDingdangNow(String postId, DialogInterface dialog, int which) {
        presenter.unlockPostWithDingdang();
        PageEvent.create("app_e_pay_dingdang_now", "app_p_forum_detail").objectId(postId)
                .send();
    }

    private void goToTaskCenter(String postId, DialogInterface dialog, int which) {
        Router.getInstance().build(activity, "nativejump/taskcenter").navigate();
        PageEvent.create("app_e_goto_dd", "app_p_forum_detail").objectId(postId).send();
    }

    /**
     * A missing postID passes 0 to CommentDetailActivity.
     */
    private void lookDiscussion(JSONObject params) {
        long post = params.optLong("postID", 0);
        CommentDetailActivity.start(activity, post, false);
        PageEvent.create("app_e_discuss_detail", "app_p_forum_detail").objectId(String.valueOf(post)).send();
    }

    /**
     * The key here is postId in lower case; a missing value passes 0.
     */
    private void openPostDetail(JSONObject params) {
        long post = params.optLong("postId", 0);
        PostDetailActivity.launchLocateComment(activity, post, false);
    }

    /**
     * The case category id, 0 when absent, opens the case list and is sent as the medcaseid extra,
     * while the event's object is the current post id.
     */
    private void openCaseTab(JSONObject params) {
        String postId = String.valueOf(presenter.postId);
        int caseId = params.optInt("caseCateId", 0);
        CaseListActivity.start(activity, caseId);
        Map<String, Object> variables = new HashMap<>();
        variables.put("medcaseid", caseId);
        PageEvent.create("app_e_click_medcase", "app_p_forum_detail").objectId(postId).extras(variables).send();
    }

    private void openUserIdentify() {
        PhysicianAuth.startForResult(activity, UrlConfig.identifyFromIdUrl(), 2, 10027);
        PageEvent.create("app_e_sensitive_picture_authentication", "app_p_forum_detail").objectId(String.valueOf(presenter.postId)).send();
    }

    /**
     * Only records the event; showing the picture is left to the page.
     */
    private void openSensitivePicture() {
        PageEvent.create("app_e_sensitive_picture", "app_p_forum_detail").objectId(String.valueOf(presenter.postId)).send();
    }

    /**
     * No-op click listeners for the dialogs' OK and cancel buttons; pressing an AlertDialog button
     * already closes it, so nothing more is needed.
     */
    private static void ignoreClick(DialogInterface dialog, int which) {

    }

    private static void ignoreClick2(DialogInterface dialog, int which) {

    }


    private static void ignoreClick3(DialogInterface dialog, int which) {

    }


    private static void ignoreClick4(DialogInterface dialog, int which) {

    }


    private static void ignoreClick5(DialogInterface dialog, int which) {

    }

}
