/*
 * Drives a post detail screen whose content is drawn by a web page, turning repository results
 * into JSON for the view and for JS callbacks. A first load fetches the post type, picks the reply
 * order from it and then fetches the detail. onPostDetailLoaded stores the root post, board and
 * permission fields, then starts the moderator-authority, hot-reply and ad requests; the page is
 * only rendered once moderator authority arrives, which also clears firstLoad. Later page loads
 * skip the root post and append replies to the shared lists. Menu actions come in as numeric
 * operating ids, and their observers flip the local status flags after success.
 */
package cn.sylatec.idxyer.post.biz.detail;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.SparseArray;

import account.UserManager;
import analytics.PageEvent;
import app.jsbridge.JsCallback;
import errorcallback.DataCallback;
import cn.sylatec.core.CoreApplicationLike;
import cn.sylatec.core.base.data.db.ConfigPreferences;
import cn.sylatec.core.base.data.db.DatabaseOpenHelper;
import cn.sylatec.core.base.data.db.PreferencesHelper;
import cn.sylatec.core.model.BaseState;
import cn.sylatec.core.model.ItemsPageBeanMessage;
import cn.sylatec.core.model.PageBean2;
import cn.sylatec.core.model.ProfessionalBoard;
import cn.sylatec.core.model.ResultItem;
import cn.sylatec.core.model.ResultItemPage2;
import cn.sylatec.core.model.ResultItemsListPage2;
import cn.sylatec.idxyer.R;
import cn.sylatec.idxyer.board.data.model.BoardDetail;
import cn.sylatec.idxyer.caselib.data.remote.CaseLibRepository;
import cn.sylatec.idxyer.model.DetailOperating;
import cn.sylatec.idxyer.model.HcpInfo;
import cn.sylatec.idxyer.model.PostTypeBean;
import cn.sylatec.idxyer.model.RecommandAdver;
import cn.sylatec.idxyer.model.Status;
import cn.sylatec.idxyer.model.TaskResultBean;
import cn.sylatec.idxyer.model.Vote;
import cn.sylatec.idxyer.model.VoteOption;
import cn.sylatec.idxyer.model.VoteSyncEvent;
import cn.sylatec.idxyer.post.biz.detail.dialog.DraftListener;
import cn.sylatec.idxyer.post.biz.publish.PublishVideoService;
import cn.sylatec.idxyer.post.data.model.Adv;
import cn.sylatec.idxyer.post.data.model.Attachment;
import cn.sylatec.idxyer.post.data.model.DraftIdBean;
import cn.sylatec.idxyer.post.data.model.DraftItem;
import cn.sylatec.idxyer.post.data.model.ModeratorAuthority;
import cn.sylatec.idxyer.post.data.model.Post;
import cn.sylatec.idxyer.post.data.model.PostCommentDetailParams;
import cn.sylatec.idxyer.post.data.model.PostDetail;
import cn.sylatec.idxyer.post.data.model.PostDetailParams;
import cn.sylatec.idxyer.post.data.model.PostInfo;
import cn.sylatec.idxyer.post.data.model.RecommendReadPost;
import cn.sylatec.idxyer.post.data.model.SpecialInfo;
import cn.sylatec.idxyer.post.data.model.User;
import cn.sylatec.idxyer.post.data.model.VideoInfo;
import cn.sylatec.idxyer.post.data.model.ViewPerm;
import cn.sylatec.idxyer.subject.data.model.SubjectFollowStatus;
import cn.sylatec.library.dxycore.model.ResponseDataUnsure;
import cn.sylatec.library.dxycore.utils.AppStateUtils;
import collection.MapUtils;
import config.UrlConfig;
import app.data.PostRepository;
import app.error.ApiError;
import rx.functions.Func1;
import io.reactivex.functions.BiFunction;
import app.image.DetailOperatingParser;
import app.image.TimeUtils;
import presenter.BasePresenter;
import rx.Observable;
import prefs.PreferenceKeys;
import rx.Observable;
import app.rx.RxHelper;
import scheduler.Schedulers2;
import subject.di.SubjectRepository;
import app.subscriber.ErrorSubscriber;
import kotlin.Pair;
import app.data.repository.UserRepository;
import app.util2.AppConstants;
import app.util2.AppLogger;
import cn.sylatec.idxyer.util.JsonUtils;
import app.util2.NetworkUtils;
import app.util2.TimeFormatter;
import app.util2.ToastUtils2;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Abstract base for the detail presenters of view type T; subclasses override the empty hooks
 * onVote, onComment and onVisibilityChanged.
 */
public abstract class PostDetailPresenter<T extends BaseMvpView> extends DetailOperatingPresenter<T> {

    // 草稿id
    public Long draftId;
    // 第二个草稿id
    public Long secondDraftId;

    /**
     * Not assigned anywhere in this class, so it must be set before loadPostDetail, loadPost or
     * any other method that calls it.
     */
    public PostRepository postRepository;
    public UserRepository userRepository;
    public SubjectRepository subjectRepository;
    public CaseLibRepository caseLibRepository;
    public boolean loaded = false;
    // Set once the detail page has asked for its data; page data is pushed only after that.
    public boolean pageInitialized = false;
    /**
     * Null until the first detail response arrives, yet invite, reply, lock, silence, ads and
     * moderator-message calls read its board id without a null check.
     */
    protected BoardDetail board;
    protected SpecialInfo special;
    protected List<SpecialInfo> specialList;
    protected List<VideoInfo> videoList;
    protected ModeratorAuthority moderatorAuth;
    /**
     * The root post; onPostDetailLoaded sets it only while withRoot is true, and most methods
     * dereference it without a null check, so they need a loaded detail first.
     */
    protected PostInfo postInfo;
    /**
     * Taken from each detail response and flipped locally after a successful lock action; while
     * true, openReply refuses to open the reply dialog, and the page gets its negation as
     * "certificated".
     */
    public boolean lockStatus;
    protected boolean canVote;
    /**
     * Grows with every list passed to buildAttachments and is not cleared in this class, so each
     * render appends the attachments it serializes.
     */
    private List<Attachment> attachments = new ArrayList<>();
    // 回调集合
    private final SparseArray<JsCallback> callbackMap = new SparseArray<>(8);
    // 是否只看楼主，用于切换详情列表
    protected boolean onlyHost = false;
    // 是否首次初始化
    protected boolean firstLoad = true;
    // 热门回复列表
    protected List<PostInfo> hotPosts = new ArrayList<>();
    // 文章列表
    protected List<PostInfo> posts = new ArrayList<>();
    // 分页加载的回复列表
    protected List<PostInfo> commentPosts = new ArrayList<>();

    /**
     * Replaced by the page bean of each detail or page response, so the page number sent next is
     * the one the server last reported.
     */
    protected PageBean2 postPage = new PageBean2();
    /**
     * Hot and folded reply pages are asked for 20 at a time.
     */
    protected PageBean2 commentPage = new PageBean2(20);

    // 详情参数实体
    private PostDetailParams detailParams = new PostDetailParams();
    // 回复列表参数实体
    private PostCommentDetailParams commentParams = new PostCommentDetailParams();
    protected boolean hasMore = true;
    // 本地新增的回复数
    protected int appendedCount = 0;
    // 是否允许弹出通知权限提示
    protected boolean showPrompt = false;
    // 正序倒序字段
    protected int orderType = 4;
    // 是否带优质回复
    private boolean withGood = orderType == 4;
    // 是否携带rootId
    private boolean withRoot = true;

    public boolean enabled = true;
    protected boolean followed = false;
    /**
     * Copied from each detail or page response and echoed in every reply body sent to the page.
     */
    public int foldCount;
    protected boolean isAuthor = false;
    protected boolean videoStatus = false;
    protected boolean hasHotDiscussion = true;
    /**
     * Sent to the page as selectedPostID; loadPost sets it to the post it was asked for.
     */
    protected long selectedPostId;
    // 将帖子滚动到指定位置，用于相关回复定位
    protected long scrollToPostId;
    /**
     * Prefers the first video's screenshot, falls back to the root post's first image, and
     * otherwise keeps the value from an earlier load.
     */
    protected String shareImageUrl = null;
    // 置顶状态
    protected int topStatus;
    // 精华状态
    protected boolean archiveStatus;
    /**
     * The application context, taken when the presenter is built; used for toasts, the clipboard
     * and the history database, never for UI that needs an activity.
     */
    protected Context context = CoreApplicationLike.getInstance().getApplication().getApplicationContext();
    public long postId;
    public String postTitle;
    public String postContent;
    // 查看所需等级
    protected int requireLevel;
    // 查看所需丁当
    protected int requireEmoney;
    /**
     * Null when the response carries none; getApiError then reports a fresh object whose status is
     * true.
     */
    protected ViewPerm viewPerm;
    // 推广显示信息
    protected List<Adv> advList;
    protected boolean advShown;
    // 推荐广告列表
    private List<RecommandAdver> recommandAdvers;
    // 赞赏帖子
    private long rewardId;
    /**
     * Kept so the reward handler can subtract the same amount from the local balance when the
     * server reports success.
     */
    private int rewardAmount;
    // 赞踩帖子
    private long votePostId;
    // 推荐阅读算法模型编号
    private long recommAlgoModelNo;
    // 当前操作项
    private DetailOperating currentOperating;

    protected PostDetailPresenter() {
    }

    /**
     * False until moderator authority has loaded, so the general menu stays empty before then.
     */
    public boolean isPostPublished() {
        return moderatorAuth != null ? moderatorAuth.getPostIsPublish() : false;
    }

    /**
     * Builds menus by type: 1 is the general menu, 2 the moderator menu for the root post, 3 the
     * moderator menu for the reply with the given id; other types, a logged-out user or missing
     * moderator authority give null.
     */
    @Override
    public List<DetailOperating> getOperatingList(int operatingType, long id) {
        if (operatingType == 1) {
            List<DetailOperating> operatorList = new ArrayList<>();
            // An unpublished post, or one whose moderator authority has not loaded yet, gets an
            // empty menu rather than null.
            if (!isPostPublished()) {
                return operatorList;
            }
            // The author's id is compared with the stored user id; the author gets the self menu,
            // everyone else the other menu.
            if (postInfo.getUser().getUserId() == ConfigPreferences.getUserDxyId()) {
                operatorList = DetailOperatingParser.parseOperatingList(":",
                        R.array.post_operator_self);
                // Without moderator authority or without the identity code, the entry at index 2
                // is removed, which needs the self array to hold at least three entries.
                if (moderatorAuth == null || !UserManager.getInstance().hasIdentity(
                        UserManager.getInstance().getIdentities(), AppConstants.typeCode10)) {
                    operatorList.remove(2);
                }
            } else {
                operatorList = DetailOperatingParser.parseOperatingList(":",
                        R.array.post_operator_other);
            }
            // Entries are adjusted to the current state: id 17 shows the collected icon and title
            // when the root post is a favorite, id 20 shows "look all" while only the host's posts
            // are listed.
            for (DetailOperating item : operatorList) {
                // 指定已收藏图标
                if (item.getId() == 17 && postInfo.getPost().getFavoriteStatus()) {
                    item.setResIcon(R.drawable.more_collect_ok);
                    item.setResTitle(R.string.collected);
                }
                if (item.getId() == 20 && onlyHost) {
                    item.setResIcon(R.drawable.more_landlord_ok);
                    item.setResTitle(R.string.look_all);
                }
            }
            return operatorList;
        } else if (operatingType == 2 && UserManager.getInstance().isLogin()
                && moderatorAuth != null) {
            // Each permission flag adds one entry, so the menu order follows the order of these
            // checks; for example with only score and lock rights the list is 23 then 29.
            List<DetailOperating> moderatorList = new ArrayList<>();
            if (moderatorAuth.getAddScore()) {
                moderatorList.add(createOperating(23, R.drawable.more_star, R.string.score));
            }

            if (moderatorAuth.getAddEMoney()) {
                moderatorList.add(
                        createOperating(24, R.drawable.more_add_d, R.string.ding_dang));
            }

            if (moderatorAuth.getEditPost()) {
                moderatorList.add(createOperating(25, R.drawable.more_edit, R.string.edit));
            }

            if (moderatorAuth.getAllowComment()) {
                moderatorList.add(createOperating(26, R.drawable.more_mes,
                        R.string.moderator_level_message));
            }

            if (moderatorAuth.getBumpTopic()) {
                // Any nonzero topStatus offers the cancel entry, and 0 offers set-top; both share
                // id 27 so onOperatingSelected reads topStatus to decide.
                if (topStatus != 0) {
                    moderatorList.add(
                            createOperating(27, R.drawable.more_totop_ok, R.string.cancel_set_top));
                } else {
                    moderatorList.add(
                            createOperating(27, R.drawable.more_totop, R.string.set_top));
                }
            }
            if (moderatorAuth.getArchiveTopic()) {
                if (archiveStatus) {
                    moderatorList.add(createOperating(28, R.drawable.more_jing_ok,
                            R.string.cancel_add_elite));
                } else {
                    moderatorList.add(
                            createOperating(28, R.drawable.more_jing, R.string.add_elite));
                }
            }
            if (moderatorAuth.getLockTopic()) {
                if (lockStatus) {
                    moderatorList.add(createOperating(29, R.drawable.more_lock_ok,
                            R.string.unlock));
                } else {
                    moderatorList.add(createOperating(29, R.drawable.more_lock,
                            R.string.lock_post));
                }
            }
            if (moderatorAuth.getMoveTopic()) {
                moderatorList.add(createOperating(30, R.drawable.more_del, R.string.delete));
            }
            // 将文章加入到专题
            if (moderatorAuth.getAddSpecial()) {
                moderatorList.add(createOperating(34,
                        R.drawable.more_topic, R.string.include_subject));
            }

            if (moderatorAuth.getAllowGag()) {
                moderatorList.add(createOperating(31, R.drawable.more_forbid,
                        R.string.prohibited_words));
            }
            return moderatorList;
        } else if (operatingType == 3 && UserManager.getInstance().isLogin()
                && moderatorAuth != null) {
            List<DetailOperating> moderatorList = new ArrayList<>();
            // The id must belong to a post in one of the local lists, because the user check below
            // dereferences the result of findPost directly.
            PostInfo post = findPost(id);

            // For another user's reply the entries are fixed, with only gag depending on a
            // permission; on one's own reply the moderator gets just the message entry.
            if (post.getUser().getUserId() != UserManager.getInstance().getUserId()) {
                moderatorList.add(createOperating(23, R.drawable.more_star, R.string.score));
                moderatorList.add(
                        createOperating(24, R.drawable.more_add_d, R.string.ding_dang));
                moderatorList.add(createOperating(25, R.drawable.more_edit, R.string.edit));
                moderatorList.add(createOperating(26, R.drawable.more_mes,
                        R.string.moderator_level_message));
                moderatorList.add(createOperating(30, R.drawable.more_del, R.string.delete));
                if (moderatorAuth.getAllowGag()) {
                    moderatorList.add(createOperating(31, R.drawable.more_forbid,
                            R.string.prohibited_words));
                }
            } else {
                moderatorList.add(createOperating(26, R.drawable.more_mes,
                        R.string.moderator_level_message));
            }
            return moderatorList;
        }

        return null;
    }

    /**
     * Called after a vote on postId succeeds; voteStatus is the state before the vote.
     */
    protected void onVote(long postId, boolean voteStatus) {
    }

    /**
     * Opens the reply dialog for the "id" in the page's parameters; a missing or non-numeric id is
     * caught and nothing opens.
     */
    public void replyFromJs(JSONObject params) {
        try {
            long postId = params.getLong("id");
            openReply(postId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The callback is not used; the follow state reaches the view through setFollowed and
     * setFollowVisible.
     */
    void onFollowClick(JsCallback callback) {
        toggleFollow();
    }

    /**
     * Wraps an id, icon and title into one menu entry; ids are what onOperatingSelected switches
     * on.
     */
    protected DetailOperating createOperating(int id, int resIcon, int resTitle) {
        DetailOperating operating = new DetailOperating();
        operating.setId(id);
        operating.setResIcon(resIcon);
        operating.setResTitle(resTitle);
        return operating;
    }

    void onEmptyJson(JSONObject params) {
    }

    public void onEmptyJs(JsCallback callback) {
    }

    public void onEmptyWithCallback(JSONObject data, JsCallback callback) {
    }

    /**
     * Needs postInfo loaded. Asking for the root post restarts from page 0 as a first load; asking
     * for another post clears the list and makes it the scroll target and selection, while the
     * postId field, and so the requested post, stays the current one.
     */
    public void loadPost(long postId) {
        if (postInfo.getPost() != null && postInfo.getPost().getPostId() == postId) {
            postPage.reset();
            this.postId = postId;
            firstLoad = true;
            loadPostDetail(postId, recommAlgoModelNo, 0);
        } else {
            posts.clear();
            scrollToPostId = postId;
            selectedPostId = postId;
            loadPostDetail(postId, recommAlgoModelNo, 0);
        }
    }

    /**
     * 加载文章详情
     */
    @SuppressWarnings("unchecked")
    public void loadPostDetail(long postId, long recommAlgoModelNo, long endTime) {
        // 深度阅读推荐算法模型编号
        this.recommAlgoModelNo = recommAlgoModelNo;
        // The first load chains the type request into the detail request so orderType and withGood
        // are set before the detail parameters are built; it starts from page 0 and asks for
        // this.postId, not the argument.
        if (firstLoad) {
            postPage.setPageNo(0);
            postRepository.fetchPostType(this.postId)
                    .observeOn(Schedulers2.mainThread())
                    .flatMap((Func1<PostTypeBean, Observable<ResultItemPage2<PostDetail>>>) postTypeBean ->
                            onPostTypeLoaded(endTime, postTypeBean))
                    .observeOn(Schedulers2.mainThread())
                    .subscribe(new PostDetailObserver(this));
            // The argument only sets where the page scrolls; onPostDetailLoaded clears it again
            // when it equals the root post's id.
            this.scrollToPostId = postId;
        } else {
            // 帖子列表滑动时，不需要获取文章详情
            withRoot = false;
            postRepository.fetchPostDetail(buildDetailParams())
                    .observeOn(Schedulers2.mainThread())
                    .subscribe(new PostDetailObserver(this));
        }
    }

    /**
     * A topic with fewer than 10 replies uses order 4 with good replies; anything else uses 2
     * without. For example a topic with count 12 gets 2, a topic with count 3 gets 4, a non-topic
     * always gets 2.
     */
    private Observable<ResultItemPage2<PostDetail>> onPostTypeLoaded(long endTime, PostTypeBean postTypeBean) {
        // A null type result keeps the previous orderType and withGood and goes straight to the
        // detail request.
        if (postTypeBean != null) {
            orderType = postTypeBean.getTopic() && postTypeBean.getCount() < 10 ? 4 : 2;
            withGood = orderType == 4;
            // Only a trashed non-topic gets the trash message; a trashed topic loads silently.
            if (!postTypeBean.getTopic() && postTypeBean.getTrash()) {
                ToastUtils2.showShort(context, R.string.message_trash_post);
            }

            if (!postTypeBean.getTrash()) {
                // 弹出通知权限
                long notifyTime = PreferencesHelper.getInstance()
                        .getLong(PreferenceKeys.notifyPermissionDialogKey, 0L);
                // The permission prompt needs showPrompt, the app in the foreground and no
                // recorded time for the prompt key; a trashed post never prompts.
                if (showPrompt && !AppStateUtils.isInBackground()
                        && !TimeUtils.isRecorded(notifyTime)) {
                    getView2().showPromptDialog(1);
                }
            }
        }

        // The parameters are built here, after orderType was set above, so the detail request
        // carries the order chosen from the type.
        return postRepository.fetchPostDetailWithTimestamp(endTime, buildDetailParams());
    }

    /**
     * Starts over as a first load from page 0; withRoot is left as it is, while resetPostState
     * also restores it and clears the list.
     */
    public void refresh() {
        firstLoad = true;
        postPage.reset();
        loadPostDetail(postId, recommAlgoModelNo, 0);
    }

    /**
     * 加载更多回复
     */
    @SuppressWarnings("unchecked")
    public void loadComments(int pageNo, int type) {
        // Page -1 means start over: the comment page and the accumulated comment list are cleared,
        // and the observer is told to send the full comment JSON instead of a reply body.
        if (pageNo == -1) {
            commentPage.reset();
            commentPosts.clear();
        } else {
            commentPage.setPageNo(pageNo);
        }
        // Type 1 fetches folded replies and type 2 hot replies; any other type only changes the
        // page state and sends no request.
        if (type == 1) {
            // 更多数据
            postRepository.fetchFoldPostDetail(buildCommentParams())
                    .observeOn(Schedulers2.mainThread())
                    .subscribe(new PostCommentPageObserver(this,
                            pageNo == -1 ? true : false));
        } else if (type == 2) {
            // 热帖数据
            postRepository.fetchHotCommentPostList(buildCommentParams())
                    .observeOn(Schedulers2.mainThread())
                    .subscribe(new PostCommentPageObserver(this,
                            pageNo == -1 ? true : false));
        }
    }

    /**
     * Reuses one parameter object and overwrites each field, so every request carries the current
     * page, order, host filter, root and good-reply flags.
     */
    private Map<String, String> buildDetailParams() {
        detailParams.setPostId(postId);
        detailParams.setPage(postPage.getPageNo());
        detailParams.setSize(postPage.getPageSize());
        detailParams.setOrderType(orderType);
        detailParams.setOnlyHost(onlyHost);
        detailParams.setWithRoot(withRoot);
        detailParams.setWithGood(withGood);
        // The recommendation model number travels as a string, for example 0 becomes "0" when none
        // was given.
        detailParams.setRecommAlgoModelNo(String.valueOf(recommAlgoModelNo));
        return detailParams.getParams();
    }

    /**
     * Needs postInfo loaded, since the comment requests are keyed by the root post's id rather
     * than the postId field.
     */
    private Map<String, String> buildCommentParams() {
        commentParams.setPostId(postInfo.getPost().getPostId());
        commentParams.setPage(commentPage.getPageNo());
        commentParams.setSize(commentPage.getPageSize());

        return commentParams.getParams();
    }

    /**
     * Copies the response's state into the fields, then branches on firstLoad: a first load
     * replaces the list and starts the follow-up requests, a later load appends and renders at
     * once.
     */
    public void onPostDetailLoaded(PostDetail postDetail, PageBean2 page) {
        this.lockStatus = postDetail.getLockStatus();
        this.canVote = postDetail.getCanVote();
        // The response's page bean replaces the local one, so the next page number comes from the
        // server.
        this.postPage = page;
        // 版块信息
        this.board = postDetail.getBoard();
        // 话题信息
        this.special = postDetail.getSpecial();
        this.specialList = postDetail.getSpecialList();
        // 视频信息
        this.videoList = postDetail.getVideoList();
        this.topStatus = postDetail.getTop();
        this.archiveStatus = postDetail.getArchiveStatus();

        foldCount = postDetail.getFoldCount();
        this.videoStatus = postDetail.getVideoStatus();
        this.requireLevel = postDetail.getRequireLevel();
        this.requireEmoney = postDetail.getRequireEmoney();
        this.viewPerm = postDetail.getViewPerm();
        this.hasHotDiscussion = postDetail.getHasHotDiscussion();
        this.advList = postDetail.getAdv();
        // With withRoot set the first returned post is the root; it is removed so the reply list
        // never holds the root post, and the response must hold at least one post.
        if (withRoot) {
            this.postInfo = postDetail.getPosts().get(0);
            postDetail.getPosts().remove(0);
        }
        if (postDetail.getVideoList() != null
                && !postDetail.getVideoList().isEmpty()) {
            // 取第一个视频封面
            shareImageUrl = postDetail.getVideoList().get(0).getScreenshotUrl();
        } else if (postInfo != null && postInfo.getPost() != null
                && !TextUtils.isEmpty(postInfo.getPost().getFirstImageUrl())) {
            shareImageUrl = postInfo.getPost().getFirstImageUrl();
        }

        // 判断楼主的关注状态
        this.followed = postInfo.getUser().getFollowedStatus();
        this.isAuthor = postInfo.getUser().getUserId() == UserManager.getInstance().getUserId();
        // The page is not rendered here on a first load; loadModeratorAuthority renders it once
        // rights arrive, so menus and board-holder flags are ready when the page shows.
        if (firstLoad) {
            this.posts.clear();
            this.posts.addAll(postDetail.getPosts());

            loadRecommandAdvers();
            // 加载版主权限
            loadModeratorAuthority();
            // 获取热评回复
            loadFirstComments();
            // The root post needs no scrolling, so a target pointing at it is cleared before the
            // first render.
            if (postInfo.getPost().getPostId() == scrollToPostId) {
                scrollToPostId = 0;
            }
            // 写入阅读历史
            saveReadHistory(postInfo.getPost().getPostId(),
                    postInfo.getPost().getSubject(),
                    postInfo.getUser().getUsername()
            );
        } else {
            // Later pages append to posts and the whole list is rendered again, not only the new
            // page.
            this.posts.addAll(postDetail.getPosts());
            renderPosts(this.posts);
        }
    }

    /**
     * Opens the database for one insert and closes it through try-with-resources; the table is
     * created if missing.
     */
    private void saveReadHistory(Long postId, String title, String postAuthor) {
        try (SQLiteDatabase db = DatabaseOpenHelper.newInstance(context).getWritableDatabase()) {
            // the history's table, made here when missing (as the app's earlier database helper made it)
            db.execSQL("CREATE TABLE IF NOT EXISTS read_history (post_id INTEGER PRIMARY KEY, post_type INTEGER, "
                    + "post_title TEXT NOT NULL, post_author TEXT, post_summary TEXT, create_time INTEGER, current_user TEXT)");
            // Only post id, time, title, author and user are written; type and summary stay empty.
            ContentValues values = new ContentValues();
            values.put("post_id", postId);
            values.put("create_time", System.currentTimeMillis());
            values.put("post_title", title);
            values.put("post_author", postAuthor);
            values.put("current_user", UserManager.getInstance().getUserId());
            // With post_id as primary key and CONFLICT_IGNORE, a post already in the history keeps
            // its first row and its first create_time.
            db.insertWithOnConflict("read_history", null, values,
                    SQLiteDatabase.CONFLICT_IGNORE);
        }
    }

    /**
     * 获取版主权限
     */
    protected void loadModeratorAuthority() {
        // Success with a non-null result stores the rights, renders the page and ends the
        // first-load phase; a null result leaves firstLoad true, so the next load again goes
        // through the first-load path.
        postRepository.fetchModeratorAuthority(postId)
                .observeOn(Schedulers2.mainThread())
                .subscribe(new ErrorSubscriber<ModeratorAuthority>(this) {
                    @Override
                    public void onNext(ModeratorAuthority moderatorAuthority) {
                        if (isViewAttached() && moderatorAuthority != null) {
                            PostDetailPresenter.this.moderatorAuth = moderatorAuthority;

                            renderPosts(posts);
                            firstLoad = false;
                        }
                    }

                    @Override
                    public boolean shouldInterceptError(ApiError error) {
                        return false;
                    }
                });
    }

    /**
     * 获取下面的文章推荐列表
     */
    public void fetchRecommendReadPosts(JSONObject params, final JsCallback callback) {
        // A null parameter object returns without calling back; missing keys become empty strings.
        if (params == null) {
            return;
        }
        String postId = params.optString("postId", "");
        String boardId = params.optString("boardId", "");

        // Builds {"data":[...]} with one object per post; medium and userInfo are added only when
        // present, and a JSONException means the callback is never called.
        subscribeData(postRepository.fetchPostRecommendRead(postId, boardId), new DataCallback<List<RecommendReadPost>>() {
            @Override
            public void onSuccess(List<RecommendReadPost> data) {
                try {
                    JSONObject object = new JSONObject();
                    JSONArray dataArray = new JSONArray();
                    RecommendReadPost item;
                    for (int i = 0; i < data.size(); i++) {
                        item = data.get(i);
                        JSONObject itemObj = new JSONObject();
                        itemObj.put("id", item.getId());
                        itemObj.put("read", item.getRead());
                        itemObj.put("title", item.getTitle());
                        if (item.getMedium() != null) {
                            JSONObject mediumObj = new JSONObject();
                            mediumObj.put("mediumType", item.getMedium().getMediumType());
                            mediumObj.put("mediumUrl", item.getMedium().getMediumUrl());
                            itemObj.put("medium", mediumObj);
                        }

                        if (item.getUserInfo() != null) {
                            JSONObject userInfoObj = new JSONObject();
                            userInfoObj.put("avatar", item.getUserInfo().getAvatar());
                            userInfoObj.put("bbsLevel", item.getUserInfo().getBbsLevel());
                            userInfoObj.put("bbsStatusTitle", item.getUserInfo().getBbsStatusTitle());
                            userInfoObj.put("intelligent", item.getUserInfo().getIntelligent());
                            userInfoObj.put("nickname", item.getUserInfo().getNickname());
                            userInfoObj.put("userId", item.getUserInfo().getUserId());
                            userInfoObj.put("userLevel", item.getUserInfo().getUserLevel());
                            userInfoObj.put("username", item.getUserInfo().getUsername());
                            itemObj.put("userInfo", userInfoObj);
                        }
                        dataArray.put(itemObj);
                    }
                    object.put("data", dataArray);
                    callback.callback(object);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public boolean shouldInterceptError(ApiError error) {
                return super.shouldInterceptError(error);
            }
        });
    }

    /**
     * 加载粉丝提醒数量
     */
    public void loadNoticedFansCount(String username) {
        // Passes the count to updateCount only while the view is attached.
        userRepository.getNoticedFansCount(username)
                .observeOn(Schedulers2.mainThread())
                .subscribe(new ErrorSubscriber<Integer>() {
                    @Override
                    public void onNext(Integer count) {
                        if (isViewAttached()) {
                            getView2().updateCount(count);
                        }
                    }

                    @Override
                    public boolean shouldInterceptError(ApiError error) {
                        return false;
                    }
                });
    }

    /**
     * Needs "postID" and "username" in the parameters, else the JSONException goes to the caller;
     * a logged-out user gets error code 10026 and no request.
     */
    public void inviteUser(JsCallback callback, JSONObject params) throws JSONException {
        if (UserManager.getInstance().isLoggedOut()) {
            getView2().showErrorCode(10026);
            return;
        }
        final long postId = params.getLong("postID");
        String username = params.getString("username");
        postRepository.sendInvite(username, postId)
                .observeOn(Schedulers2.mainThread())
                .subscribe(new ErrorSubscriber<Status<Void>>(this) {
                    @Override
                    public void onNext(Status<Void> status) {
                        super.onNext(status);
                        // On success the page callback receives {"code":200} and a toast confirms;
                        // any other status only shows the failure toast.
                        if (status.isSuccess()) {
                            // 给h5 callback函数发送一条消息
                            try {
                                JSONObject data = new JSONObject();
                                data.put("code", 200);
                                callback.callback(data);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            ToastUtils2.showShort(CoreApplicationLike.getInstance().getApplication(),
                                    R.string.invite_success);
                        } else {
                            ToastUtils2.showShort(CoreApplicationLike.getInstance().getApplication(),
                                    R.string.invite_fail);
                        }
                    }

                    @Override
                    public boolean shouldInterceptError(ApiError error) {
                        return false;
                    }
                });
        // The analytics event is sent right after the request starts, without waiting for its
        // result, and uses the postId field rather than the page's postID.
        PageEvent.newBuilder("app_e_forum_invite_user", "app_p_forum_detail")
                .setObjId(String.valueOf(this.postId))
                .setExt(MapUtils.mapOf(
                        new Pair("invited_userid", username)
                ))
                .send();
    }

    /**
     * Logged-out users get error code 10026; otherwise the invite dialog opens for the loaded
     * board and root post, so both must be loaded.
     */
    public void onInviteMore(JsCallback callback, JSONObject params) {
        if (UserManager.getInstance().isLoggedOut()) {
            getView2().showErrorCode(10026);
            return;
        }
        PageEvent.newBuilder("app_e_forum_invite_user_more", "app_p_forum_detail")
                .setObjId(String.valueOf(postId))
                .send();
        getView2().showInviteDialog(board.getBoardId(), postInfo.getPost().getPostId());
    }

    /**
     * Only a non-empty ad list replaces recommandAdvers, so an empty answer keeps ads from an
     * earlier load.
     */
    public void loadRecommandAdvers() {
        postRepository.fetchRecommandAdver(board.getBoardId(), postInfo.getPost().getPostId())
                .observeOn(Schedulers2.mainThread())
                .subscribe(new ErrorSubscriber<ItemsPageBeanMessage<RecommandAdver>>(this) {
                    @Override
                    public boolean shouldInterceptError(ApiError error) {
                        return true;
                    }

                    @Override
                    public void onNext(
                            ItemsPageBeanMessage<RecommandAdver> itemsPageBeanMessage) {
                        if (isViewAttached() && itemsPageBeanMessage != null && itemsPageBeanMessage.items != null
                                && !itemsPageBeanMessage.items.isEmpty()) {
                            PostDetailPresenter.this.recommandAdvers = itemsPageBeanMessage.items;
                        }
                    }
                });
    }

    /**
     * 获取热门回复
     */
    @SuppressWarnings("unchecked")
    protected void loadFirstComments() {
        // Restarts the comment paging and fills hotPosts with the first hot page; nothing is shown
        // until displayHotPosts is called.
        commentPage.reset();
        postRepository.fetchHotCommentPostList(buildCommentParams())
                .observeOn(Schedulers2.mainThread())
                .subscribe(new ErrorSubscriber<ResultItemsListPage2<PostInfo>>() {
                    @Override
                    public boolean shouldInterceptError(ApiError error) {
                        return true;
                    }

                    @Override
                    public void onNext(ResultItemsListPage2<PostInfo> commentList) {
                        // The response's page bean is not stored, so commentPage stays at its
                        // reset state after this call.
                        if (isViewAttached() && commentList.getItems() != null) {
                            hotPosts.clear();
                            hotPosts.addAll(commentList.getItems());
                        }
                    }
                });
    }

    /**
     * 显示热门文章
     */
    public void displayHotPosts() {
        // Shows nothing when no hot reply has loaded yet.
        if (isViewAttached() && !hotPosts.isEmpty()) {
            getView2().showHotPosts(hotPosts);
        }
    }

    /**
     * Answers {"code":200,"data":{"show":...,"items":[...]}} with show true only when at least one
     * ad is listed; for example no loaded ads gives show false and an empty items array.
     */
    public void getAdvertiseData(JsCallback callback, JSONObject params) {
        try {
            JSONObject object = new JSONObject();
            object.put("code", 200);

            JSONObject data = new JSONObject();
            JSONArray itemsArray = new JSONArray();
            if (recommandAdvers != null) {
                for (int i = 0; i < recommandAdvers.size(); i++) {
                    JSONObject advertiseObj = new JSONObject();
                    advertiseObj.put("id", recommandAdvers.get(i).getId());
                    advertiseObj.put("linkUrl", recommandAdvers.get(i).getLinkUrl());
                    advertiseObj.put("imageUrl", recommandAdvers.get(i).getImageUrl());
                    advertiseObj.put("advText", recommandAdvers.get(i).getAdvText());
                    itemsArray.put(advertiseObj);
                }
            }
            if (itemsArray.length() > 0) {
                data.put("show", true);
            } else {
                data.put("show", false);
            }
            data.put("items", itemsArray);
            object.put("data", data);
            callback.callback(object);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the cancel event first, then asks the server to delete the ad; the answer is ignored
     * and recommandAdvers is not cleared.
     */
    public void cancelAdvertise() {
        Map<String, Object> ext = new HashMap<>();
        ext.put("post_id", postInfo.getPost().getPostId());
        PageEvent.newBuilder("app_e_post_ad_cancel", "app_p_forum_detail")
                .setExt(ext).send();

        postRepository.deleteRecommandAdver(board.getBoardId(),
                postInfo.getPost().getPostId())
                .observeOn(Schedulers2.mainThread())
                .subscribe(new ErrorSubscriber<Status<Void>>(this) {
                    @Override
                    public boolean shouldInterceptError(ApiError error) {
                        return true;
                    }

                    @Override
                    public void onNext(Status<Void> status) {
                    }
                });
    }

    public void openLink(JsCallback callback, JSONObject params) throws JSONException {
        // optString gives an empty string for a missing key, so nothing opens then.
        String linkUrl = params.optString("linkUrl");
        if (!TextUtils.isEmpty(linkUrl)) {
            getView2().openUrl(linkUrl);
        }
    }

    public void openBoard(JsCallback callback, JSONObject params) {
        // Missing values default to 0 for both type and board id.
        int boardType = params.optInt("type");
        int boardId = params.optInt("boardId", 0);
        getView2().openBoardPage(boardType, boardId);
    }

    public void openSpecial(JsCallback callback, JSONObject params) {
        int specialId = params.optInt("specialId", 0);
        getView2().openSpecialPage(specialId);
    }

    /**
     * 关注/取关 专题
     */
    public void toggleSpecialFollow(JSONObject params) {
        // Logged-out users get error code 10026. The request sends the opposite of the page's
        // current followStatus, which defaults to false, so a missing flag means follow.
        if (UserManager.getInstance().isLoggedOut()) {
            getView2().showErrorCode(10026);
            return;
        }
        final int specialId = params.optInt("specialId");
        boolean status = params.optBoolean("followStatus", false);
        subscribeData(subjectRepository.setSubjectFollow(specialId, !status),
                new DataCallback<SubjectFollowStatus>() {
                    @Override
                    public void onSuccess(SubjectFollowStatus status) {
                        // The answer goes to the callback registered for the special-follow button
                        // code, then to updateCount; a null status sends nothing.
                        if (status != null) {
                            try {
                                JSONObject data = new JSONObject();
                                data.put("code", 200);
                                data.put("specialId", specialId);
                                data.put("followStatus", status.getFollowStatus());
                                sendToCallback(data, PostDetailJsHandler.SPECIAL_FOLLOW_BTN_CODE);
                                getView2().updateCount(status.getFollowStatus());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public boolean shouldInterceptError(ApiError error) {
                        return false;
                    }
                });
    }

    /**
     * Shows the task tip only when a result arrives and getView2 is non-null; errors are
     * intercepted with nothing shown.
     */
    public void loadTaskResult(final String task) {
        userRepository.finishDailyTask(task)
                .observeOn(Schedulers2.mainThread())
                .subscribe(new ErrorSubscriber<TaskResultBean>() {
                    @Override
                    public boolean shouldInterceptError(ApiError error) {
                        return true;
                    }

                    @Override
                    public void onNext(TaskResultBean taskResultBean) {
                        if (taskResultBean != null && getView2() != null) {
                            getView2().showTaskTip(task,
                                    taskResultBean.getTipMsg());
                        }
                    }
                });
    }

    /**
     * 加载文章页面数据
     */
    public void loadPostPage(int pageNo) {
        // Loads one page of replies without the root post; the answer goes through
        // PostDetailPageObserver to onCommentPageLoaded, not to onPostDetailLoaded.
        postPage.setPageNo(pageNo);
        withRoot = false;
        postRepository.fetchPostDetail(buildDetailParams())
                .observeOn(Schedulers2.mainThread())
                .subscribe(new PostDetailPageObserver(this));
    }

    /**
     * 加载文章页面数据
     */
    public void loadPostPageWithType(int pageNo, int type) {
        // The order chosen here stays in effect for later requests; only order 4 asks for good
        // replies, so type 2 turns withGood off.
        this.withGood = type == 4;
        this.orderType = type;
        postPage.setPageNo(pageNo);
        withRoot = false;
        postRepository.fetchPostDetail(buildDetailParams())
                .observeOn(Schedulers2.mainThread())
                .subscribe(new PostDetailPageObserver(this));
    }

    /**
     * 回复分页加载至本地
     */
    protected void onCommentPageLoaded(PostDetail postDetail, PageBean2 page) {
        // Page 1 replaces the reply list and any later page appends; only the new page's posts are
        // sent to showComments, with the page and fold counts from the response.
        this.postPage = page;
        this.foldCount = postDetail.getFoldCount();
        if (this.postPage.getPageNo() == 1) {
            this.posts.clear();
        }
        this.posts.addAll(postDetail.getPosts());

        try {
            JSONObject data = new JSONObject();
            data.put("code", 200);
            data.put("data", buildReplyBody(postDetail.getPosts(), postPage));
            getView2().showComments(data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Assembles {"options":"","data":{...}} for showPostDetail from the root post, the given reply
     * list and the stored flags; any exception on the way, a null field included, is caught and
     * nothing is shown.
     */
    protected void renderPosts(List<PostInfo> posts) {
        JSONObject json = new JSONObject();
        try {
            JSONObject postDetail = new JSONObject();

            // 文章不是自己发布的文章，才去处理关注按钮显示状态
            if (postInfo.getUser().getUserId() != UserManager.getInstance().getUserId()) {
                postDetail.put("showFollowBtn", true);
                postDetail.put("followed", followed);
            }
            postDetail.put("scrollToPostID", scrollToPostId);
            postDetail.put("canVote", canVote);
            postDetail.put("rootID", postInfo.getPost().getRootId());
            postDetail.put("postType", postInfo.getPost().getType().getContentType());
            postDetail.put("pageType", 0);
            postDetail.put("actived", ConfigPreferences.isUserActive());
            // The page reads lock state inverted: a locked post is sent as certificated false.
            postDetail.put("certificated", !lockStatus);
            postDetail.put("logined", UserManager.getInstance().isLogin());
            postDetail.put("selectedPostID", selectedPostId);
            postDetail.put("foldCount", foldCount);
            postDetail.put("requireLevel", requireLevel);
            postDetail.put("requireEmoney", requireEmoney);
            postDetail.put("hasHotDiscussion", hasHotDiscussion);

            // 文章是投票文章
            if (postInfo.getPost().getVoteinfo() != null) {
                JSONObject voteObj = buildVoteJson(postInfo.getPost().getVoteinfo());
                if (voteObj != null) {
                    postDetail.put("voteInfo", voteObj);
                }
            }
            JSONObject userJson = new JSONObject();
            userJson.put("id", UserManager.getInstance().getUserId());
            userJson.put("username", UserManager.getInstance().getUsername());
            // 判断是否是版块版主
            if (moderatorAuth != null) {
                userJson.put("isBoardHolder", moderatorAuth.getManageReply());
            }
            postDetail.put("user", userJson);

            final JSONObject textBody = new JSONObject();
            textBody.put("id", postInfo.getPost().getPostId());
            textBody.put("title", postInfo.getPost().getSubject());
            // Newlines become <br/> for the HTML page and U+2028 line separators become spaces, so
            // the body reaches the page with no raw line breaks.
            textBody.put("content", postInfo.getPost().getBody().replace("\n", "<br/>").replace("\u2028", " "));
            textBody.put("vote", postInfo.getPost().getVotes());
            textBody.put("reads", postInfo.getPost().getReads());
            textBody.put("voted", postInfo.getPost().getVoteStatus());
            textBody.put("dislikeStatus", postInfo.getPost().getDislikeStatus());
            textBody.put("favoriteStatus", postInfo.getPost().getFavoriteStatus());
            textBody.put("favorites", postInfo.getPost().getFavorites());
            // 文章更新时间
            if (DateUtils.isToday(postInfo.getPost().getPostTime())) {
                textBody.put("postTime", TimeFormatter.formatDate(
                        new Date(postInfo.getPost().getPostTime()), "HH:mm"));
            } else if (TimeFormatter.isSameYear(postInfo.getPost().getPostTime())) {
                textBody.put("postTime", TimeFormatter.formatDate(
                        new Date(postInfo.getPost().getPostTime()), "MM-dd HH:mm"));
            } else {
                textBody.put("postTime", TimeFormatter.formatDate(
                        new Date(postInfo.getPost().getPostTime()), "yyyy-MM-dd"));
            }

            // The tags array holds at most one entry, the board, and stays empty before a board is
            // known.
            JSONArray tagsArray = new JSONArray();
            if (board != null) {
                JSONObject tagsObj = new JSONObject();
                tagsObj.put("id", board.getBoardId());
                tagsObj.put("name", board.getBoardShortTitle());
                tagsArray.put(tagsObj);
            }
            textBody.put("tags", tagsArray);

            // 文章作者信息
            if (postInfo.getUser() != null) {
                boolean isManagerAnony = false;
                // 是否是版主匿名
                if (postInfo.getPost().getMask() != null && postInfo.getPost().getMask()
                        .getAnonymousTopicByOperator()) {
                    isManagerAnony = true;
                }
                textBody.put("user", buildUserJson(postInfo.getUser(), isManagerAnony));
            } else {
                // A missing author is sent as an empty string rather than an object.
                textBody.put("user", "");
            }

            // 附件列表
            textBody.put("attachments", buildAttachments(postInfo.getPost().getAttachments()));

            if (postInfo.getPost().getCasePost() != null) {
                JSONObject caseObj = new JSONObject();
                caseObj.put("casePostFlag",
                        postInfo.getPost().getCasePost().getCasePostFlag());
                caseObj.put("caseCateId", postInfo.getPost().getCasePost().getCaseCateId());
                caseObj.put("caseCateName",
                        postInfo.getPost().getCasePost().getCaseCateName());
                textBody.put("casePost", caseObj);
            } else {
                // Without case data the page gets an empty string instead of an object.
                textBody.put("casePost", "");
            }

            // 文章标签
            JSONObject postLabelJson = new JSONObject();
            // isCase is only present for case posts; isDigest comes from the locally tracked
            // archive status, so it follows successful elite actions.
            if (postInfo.getPost().getCasePost() != null) {
                postLabelJson.put("isCase", postInfo.getPost().getCasePost().getCasePostFlag());
            }
            postLabelJson.put("isDigest", archiveStatus);
            postLabelJson.put("isQuality", postInfo.getPost().getGoodStatus());
            textBody.put("postTags", postLabelJson);

            postDetail.put("textBody", textBody);
            // The reply body is built from the list passed in, with the root post filtered out by
            // buildPostArray.
            postDetail.put("replyBody", buildReplyBody(posts, postPage));

            // 话题信息
            if (special != null) {
                JSONObject specialObj = new JSONObject();
                specialObj.put("specialId", special.getSpecialId());
                specialObj.put("specialName", special.getSpecialName());
                postDetail.put("special", specialObj);
            }
            // specialList 加入H5页面
            postDetail.put("specialList", buildSpecialList());
            // videoList 加入H5页面
            postDetail.put("videoList", buildVideoList());
            // 帖子权限相关信息
            if (viewPerm != null) {
                postDetail.put("viewPerm", buildViewPerm());
            }
            // 推广信息
            if (advList != null) {
                JSONArray array = new JSONArray();
                for (int i = 0; i < advList.size(); ++i) {
                    Adv adv = advList.get(i);
                    JSONObject obj = new JSONObject();
                    obj.put("id", adv.getId());
                    obj.put("postId", adv.getPostId());
                    obj.put("title", adv.getTitle());
                    obj.put("intro", adv.getIntro());
                    obj.put("guideIntro", adv.getGuideIntro());
                    obj.put("buttonTxt", adv.getButtonTxt());
                    obj.put("guideButtonTxt", adv.getGuideButtonTxt());
                    obj.put("linkUrl", adv.getLinkUrl());
                    obj.put("imgUrl", adv.getImgUrl());
                    obj.put("remark", adv.getRemark());
                    obj.put("effectStatus", adv.getEffectStatus());
                    obj.put("createTime", adv.getCreateTime());
                    obj.put("effectTime", adv.getEffectTime());
                    obj.put("modifyTime", adv.getModifyTime());
                    obj.put("expireTime", adv.getExpireTime());
                    array.put(obj);
                }
                postDetail.put("adv", array);
            }

            json.put("options", "");
            json.put("data", postDetail);

            // The JSON is built even when the view is gone, but only an attached view receives it.
            if (isViewAttached()) {
                getView2().showPostDetail(json);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Wraps a reply list with the current order, paging and fold count, the shape the page expects
     * for replyBody.
     */
    protected JSONObject buildReplyBody(List<PostInfo> posts, PageBean2 pb2) throws JSONException {
        JSONObject replyBody = new JSONObject();
        replyBody.put("order", orderType);
        replyBody.put("items", buildPostArray(posts));

        replyBody.put("pages", buildPageJson(pb2));
        replyBody.put("foldCount", foldCount);

        return replyBody;
    }

    /**
     * Serializes each reply in order but skips any entry with the root post's id, so the root
     * never appears twice; this.postInfo must be loaded.
     */
    public JSONArray buildPostArray(List<PostInfo> posts) throws JSONException {
        JSONArray itemsJson = new JSONArray();
        for (PostInfo postInfo : posts) {
            if (postInfo.getPost().getPostId() == this.postInfo.getPost().getPostId()) {
                // 跳过楼主
                continue;
            }
            JSONObject postJson = buildPostJson(postInfo);
            itemsJson.put(postJson);
        }

        return itemsJson;
    }

    /**
     * Unlike the root post, a reply's body is sent as it is, without the newline replacement.
     */
    public JSONObject buildPostJson(PostInfo postInfo) throws JSONException {
        JSONObject postJson = new JSONObject();
        Post p = postInfo.getPost();
        postJson.put("id", p.getPostId());
        postJson.put("good", p.getGoodStatus());
        postJson.put("content", p.getBody());
        postJson.put("vote", p.getVotes());
        postJson.put("voted", p.getVoteStatus());
        postJson.put("reward", p.getRewardMoney());
        postJson.put("rewarded", p.getRewardStatus());
        // 更新时间
        if (DateUtils.isToday(p.getPostTime())) {
            postJson.put("postTime", TimeFormatter.formatDate(
                    new Date(p.getPostTime()), "HH:mm"));
        } else if (TimeFormatter.isSameYear(p.getPostTime())) {
            postJson.put("postTime", TimeFormatter.formatDate(
                    new Date(p.getPostTime()), "MM-dd HH:mm"));
        } else {
            postJson.put("postTime", TimeFormatter.formatDate(
                    new Date(p.getPostTime()), "yyyy-MM-dd"));
        }

        if (postInfo.getUser() != null) {
            boolean isManagerAnony = false;
            // 是否是版主匿名
            if (p.getMask() != null && p.getMask()
                    .getAnonymousTopicByOperator()) {
                isManagerAnony = true;
            }
            JSONObject userJson = buildUserJson(postInfo.getUser(), isManagerAnony);
            postJson.put("user", userJson);
        } else {
            postJson.put("user", "");
        }

        // 附件列表
        postJson.put("attachments", buildAttachments(p.getAttachments()));

        // showTalk and talkCount are copied so the page can decide whether to show the discussion
        // entry.
        postJson.put("showTalk", p.getShowTalk());
        postJson.put("talkCount", p.getTalkCount());

        return postJson;
    }

    /**
     * 构建专题列表数据
     */
    private JSONArray buildSpecialList() throws JSONException {
        // Returns an empty array, never null, when there are no specials.
        JSONArray arrayList = new JSONArray();
        if (specialList != null && !specialList.isEmpty()) {
            SpecialInfo specialInfo;
            for (int i = 0; i < specialList.size(); i++) {
                specialInfo = specialList.get(i);

                JSONObject specialObj = new JSONObject();
                specialObj.put("specialId", specialInfo.getSpecialId());
                specialObj.put("specialName", specialInfo.getSpecialName());
                specialObj.put("type", specialInfo.getType());
                specialObj.put("followCount", specialInfo.getFollowCount());
                specialObj.put("postCount", specialInfo.getPostCount());
                specialObj.put("followStatus", specialInfo.getFollowStatus());
                arrayList.put(specialObj);
            }
        }
        return arrayList;
    }

    /**
     * 构建视频列表数据
     */
    private JSONArray buildVideoList() throws JSONException {
        // Returns an empty array when no videos came with the post.
        JSONArray arrayList = new JSONArray();
        if (videoList != null && !videoList.isEmpty()) {
            VideoInfo videoInfo;
            for (int i = 0; i < videoList.size(); i++) {
                videoInfo = videoList.get(i);

                JSONObject videoObj = new JSONObject();
                videoObj.put("videoId", videoInfo.getVideoId());
                videoObj.put("postId", videoInfo.getPostId());
                videoObj.put("boardId", videoInfo.getBoardId());
                videoObj.put("userId", videoInfo.getUserId());
                videoObj.put("videoUrl", videoInfo.getVideoUrl());
                videoObj.put("screenshotUrl", videoInfo.getScreenshotUrl());
                videoObj.put("size", videoInfo.getSize());
                videoObj.put("duration", videoInfo.getDuration());
                arrayList.put(videoObj);
            }
        }
        return arrayList;
    }

    /**
     * Needs viewPerm non-null; renderPosts checks it before calling.
     */
    private JSONObject buildViewPerm() throws JSONException {
        JSONObject obj = new JSONObject();
        obj.put("postId", viewPerm.getPostId());
        obj.put("code", viewPerm.getCode());
        obj.put("msg", viewPerm.getMsg());
        obj.put("status", viewPerm.getStatus());
        return obj;
    }

    /**
     * 构建用户信息
     */
    protected JSONObject buildUserJson(User user, boolean isManagerAnony)
            throws JSONException {
        // The user object the page uses for root post and replies alike; anonymity comes from the
        // caller's mask check.
        JSONObject userJson = new JSONObject();
        userJson.put("id", user.getUserId());
        userJson.put("username", user.getUsername());
        userJson.put("nickname", user.getNickname());
        userJson.put("avatarURL", user.getAvatar());
        userJson.put("isDoctor", user.getDoctorStatus());
        userJson.put("isExpert", user.getExpertStatus());
        userJson.put("level", user.getBbsStatusTitle());
        userJson.put("anonymous", isManagerAnony);
        userJson.put("levelNew", user.getLevelNew());
        userJson.put("levelStatus", user.getLevelStatus());
        userJson.put("talentStatus", user.getTalentStatus());
        userJson.put("professional", user.getProfessional());
        userJson.put("lzFlag", user.getLzFlag());

        JSONArray jsonArr = new JSONArray();
        // Professional boards become an empty array when the user has none.
        if (user.getProfessionalBoards() != null) {
            for (ProfessionalBoard professionalBoard : user.getProfessionalBoards()) {
                JSONObject json2 = new JSONObject();
                json2.put("boardId", professionalBoard.getBoardId());
                json2.put("boardName", professionalBoard.getBoardTitle());
                json2.put("boardShortTitle", professionalBoard.getBoardShortTitle());
                jsonArr.put(json2);
            }
        }
        userJson.put("professionalBoards", jsonArr);
        return userJson;
    }

    /**
     * Builds the header fields plus the reply body for a fresh comment list; exceptions are
     * caught, so a partially filled object may be returned.
     */
    private JSONObject buildCommentJson(List<PostInfo> commentPosts) {
        JSONObject data = new JSONObject();
        try {
            data.put("canVote", canVote);
            data.put("rootID", postInfo.getPost().getRootId());
            data.put("postType", postInfo.getPost().getType().getContentType());
            data.put("pageType", 0);
            data.put("actived", ConfigPreferences.isUserActive());
            data.put("certificated", !lockStatus);
            data.put("logined", UserManager.getInstance().isLogin());

            data.put("replyBody", buildReplyBody(commentPosts, commentPage));
            // 默认选中第11条回复
            if (commentPosts.size() > 10 && commentPosts.get(10).getPost() != null) {
                data.put("selectedPostID", commentPosts.get(10).getPost().getPostId());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * Each attachment is serialized and the whole list is also added to the attachments field that
     * getAttachments returns.
     */
    protected JSONArray buildAttachments(List<Attachment> attachments) throws JSONException {
        JSONArray attachJson = new JSONArray();
        if (attachments != null && !attachments.isEmpty()) {
            for (Attachment a : attachments) {
                JSONObject o = new JSONObject();
                o.put("attaID", a.getAttaId());
                o.put("extension", a.getExtension());
                o.put("length", a.getLength());
                o.put("lengthString", a.getLengthString());
                o.put("name", a.getAttaName());
                attachJson.put(o);
            }

            this.attachments.addAll(attachments);
        }
        return attachJson;
    }

    protected JSONObject buildPageJson(PageBean2 pb2) throws JSONException {
        JSONObject page = new JSONObject();
        // p-total is the total count minus one, so a total of 5 is sent as 4 and a total of 0 as
        // -1.
        page.put("p-total", pb2.getTotalCount() - 1);
        page.put("p-limit", pb2.getPageSize());
        page.put("p-cur", pb2.getPageNo());

        return page;
    }

    void onCertificationRequired() {
        // Shows the certification dialog only while the view is attached.
        if (isViewAttached()) {
            getView2().showCertificationDialog();
        }
    }

    @Override
    public void onOperatingSelected(DetailOperating operating, long id) {
        // Stored before dispatch so that the observers started below can read its title and id
        // when their answer comes.
        currentOperating = operating;
        switch (operating.getId()) {
            // 收藏
            case 17:
                // Each action that needs an account shows error code 10026 when logged out and
                // stops there.
                if (UserManager.getInstance().isLoggedOut()) {
                    getView2().showErrorCode(10026);
                    break;
                }
                PageEvent.newBuilder("app_e_forum_fav", "app_p_forum_detail")
                        .send();
                // The current favorite state decides the request: a favorited post is
                // un-favorited. The request is keyed by the root id as a string.
                final boolean cancel = postInfo.getPost().getFavoriteStatus();
                postRepository.toggleFavoritePost(postInfo.getPost().getRootId() + "", cancel)
                        .observeOn(Schedulers2.mainThread())
                        .subscribe(new FavoriteObserver(this, cancel));
                break;
            case 18:
                if (UserManager.getInstance().isLoggedOut()) {
                    getView2().showErrorCode(10026);
                    break;
                }
                PageEvent.newBuilder("app_e_forum_invite", "app_p_forum_detail")
                        .send();
                getView2().showInviteDialog(board.getBoardId(), postInfo.getPost().getPostId());
                break;
            // 回复
            case 19:
                if (UserManager.getInstance().isLoggedOut()) {
                    getView2().showErrorCode(10026);
                    break;
                }
                getView2().showReplyPost(id);
                break;
            // 楼主
            case 20:
                // Flips the host-only filter and clears the list before reloading; after the first
                // load this goes through the paging path with the current page number and without
                // the root post.
                onlyHost = !onlyHost;
                posts.clear();
                loadPostDetail(postInfo.getPost().getPostId(), recommAlgoModelNo, 0);
                break;
            // 复制文章地址
            case 21:
                copyLink(id);
                break;
            // 分享
            case 22:
                getView2().showSharePost(postInfo.getPost().getPostId());
                break;
            // 加分
            case 23:
                openScoreDialog(id);
                break;
            // 叮当
            case 24:
                openDingdangSelector(id);
                break;
            // 编辑
            case 25:
                openReply(id);
                break;
            // 管理留言
            case 26:
                // Remembered so the page scrolls back to the post the message was left on.
                scrollToPostId = id;
                getView2().showModeratorMessage(id, board.getBoardId());
                break;
            // 置顶
            case 27:
                // Setting top first opens a dialog, while cancelling calls setTopStatus with -1
                // directly.
                if (topStatus == 0) {
                    getView2().showTopDialog();
                    PageEvent.newBuilder("app_e_board_manager_top_topic", "app_p_forum_detail")
                            .send();
                } else {
                    setTopStatus(-1);
                    PageEvent.newBuilder("app_e_board_manager_untop_topic", "app_p_forum_detail")
                            .send();
                }
                break;
            // 加精
            case 28:
                // The event name follows the archive permission flag, not archiveStatus; the
                // request always goes to setOperationEssence and archiveStatus flips in the
                // observer on success.
                if (moderatorAuth != null && moderatorAuth.getArchiveTopic()) {
                    PageEvent.newBuilder("app_e_board_manager_highlight_topic", "app_p_forum_detail")
                            .send();
                } else {
                    PageEvent.newBuilder("app_e_board_manager_unhighlight_topic", "app_p_forum_detail")
                            .send();
                }
                // Uses the postId field, not the menu id, so it acts on the loaded post.
                postRepository.setOperationEssence(postId)
                        .observeOn(Schedulers2.mainThread())
                        .subscribe(new ModeratorActionObserver(this));
                break;
            // 锁定文章
            case 29:
                if (lockStatus) {
                    PageEvent.newBuilder("app_e_board_manager_lock_topic", "app_p_forum_detail")
                            .send();
                } else {
                    PageEvent.newBuilder("app_e_board_manager_unlock_topic", "app_p_forum_detail")
                            .send();
                }
                // The id from the menu is locked; lockPost's handler flips lockStatus on success.
                lockPost(id);
                break;
            // 删除
            case 30:
                // Deleting the root post asks for confirmation first; a reply is deleted without
                // asking.
                if (postInfo.getPost().getPostId() == id) {
                    getView2().showDeletePost(id);
                } else {
                    deletePost(id);
                }
                break;
            // 禁言
            case 31:
                PageEvent.newBuilder("app_e_board_manager_silent_topic", "app_p_forum_detail")
                        .send();
                // The silence dialog needs the post to be found locally, else nothing opens.
                PostInfo p = findPost(id);
                if (p != null) {
                    getView2().showSilentDialog(board.getBoardId(), p.getUser().getUsername());
                }
                break;
            // 版块设置
            case 32:
                getView2().showBoardSettings();
                break;
            case 33:
                Map<String, Object> extras = new HashMap<>();
                extras.put("userid", UserManager.getInstance().getUserId());
                extras.put("post_id", postId);

                PageEvent.newBuilder("app_e_forum_fans_alert", "app_p_forum_detail").setExt(extras).send();
                getView2().showFansAlert();
                break;
            // Opens the include-in-special flow for the given id; moderators see this entry only
            // with the addSpecial right.
            case 34:
                getView2().showIncludeSubject(id);
                break;
            default:
                break;
        }
    }

    /**
     * 关注或取关楼主
     */
    void toggleFollow() {
        // Does nothing while detached; logged-out users get error code 10026, otherwise the
        // current followed flag picks follow or unfollow after the matching event is sent.
        if (isViewAttached()) {
            if (UserManager.getInstance().isLoggedOut()) {
                getView2().showErrorCode(10026);
            } else if (followed) {
                PageEvent.newBuilder("app_e_user_follow_cancel", "app_p_forum_detail").setObjId(
                        String.valueOf(postInfo.getUser().getUserId())
                ).send();
                unfollowAuthor();
            } else {
                PageEvent.newBuilder("app_e_user_follow", "app_p_forum_detail").setObjId(String.valueOf(
                        postInfo.getUser().getUserId())).send();
                followAuthor();
            }
        }
    }

    /**
     * On error the view is reset to the stored followed flag, which was not changed. A success
     * result sets followed true, any other result false.
     */
    private void followAuthor() {
        userRepository.followUser(postInfo.getUser().getUserId(), postInfo.getUser().getUsername())
                .observeOn(Schedulers2.mainThread())
                .subscribe(new ErrorSubscriber<BaseState>(this) {
                    @Override
                    public boolean shouldInterceptError(ApiError error) {
                        if (isViewAttached()) {
                            getView2().setFollowed(PostDetailPresenter.this.followed);
                        }
                        return true;
                    }

                    @Override
                    public void onNext(BaseState baseState) {
                        super.onNext(baseState);
                        if (baseState != null && baseState.isSuccess()) {
                            followed = true;
                        } else {
                            followed = false;
                        }

                        if (isViewAttached()) {
                            getView2().setFollowed(PostDetailPresenter.this.followed);
                            getView2().setFollowVisible(PostDetailPresenter.this.followed);
                            // The permission prompt is skipped only for an author below level 5
                            // whose talent status is not 7, 8 or 9; for example level 3 with
                            // status 8 prompts, level 3 with status 2 does not.
                            boolean showPermissionDialog = !(postInfo.getUser()
                                    .getLevelNew() < 5 && postInfo.getUser().getTalentStatus() != 7
                                    && postInfo.getUser().getTalentStatus() != 8
                                    && postInfo.getUser().getTalentStatus() != 9);
                            // 弹出通知权限
                            long notifyTime = PreferencesHelper.getInstance()
                                    .getLong(PreferenceKeys.notifyPermissionDialogKey, 0L);
                            // Like the other prompts, it needs the app in the foreground and no
                            // recorded time for the prompt key.
                            if (!AppStateUtils.isInBackground() && !TimeUtils.isRecorded(notifyTime) && showPermissionDialog) {
                                getView2().showPromptDialog(2);
                            }
                        }
                    }
                });
    }

    /**
     * A failed unfollow leaves followed true; errors reset the view to the stored flag.
     */
    private void unfollowAuthor() {
        userRepository.unfollowUser((long) postInfo.getUser().getUserId())
                .observeOn(Schedulers2.mainThread())
                .subscribe(new ErrorSubscriber<BaseState>(this) {
                    @Override
                    public boolean shouldInterceptError(ApiError error) {
                        if (isViewAttached()) {
                            getView2().setFollowed(PostDetailPresenter.this.followed);
                        }
                        return true;
                    }

                    @Override
                    public void onNext(BaseState baseState) {
                        super.onNext(baseState);
                        if (baseState != null && baseState.isSuccess()) {
                            followed = false;
                        } else {
                            followed = true;
                        }
                        if (isViewAttached()) {
                            getView2().setFollowed(PostDetailPresenter.this.followed);
                            getView2().setFollowVisible(PostDetailPresenter.this.followed);
                        }
                    }
                });
    }

    /**
     * 设置版主操作属性
     */
    public void setModeratorProperty(long postId, int param) {
        // The moderator property code is the parameter plus 100000; for example 5 is sent as
        // 100005.
        postRepository.setOperationProperty(postId, param + 100000)
                .observeOn(Schedulers2.mainThread())
                .subscribe(new ModeratorActionObserver(this));
    }

    /**
     * 版主打分
     */
    public void rateModerator(final long postId, final int score) {
        // Sends the score through the same property call without an offset. Any answer that
        // reaches onNext shows the success toast and the score result; the status is not read.
        postRepository.setOperationProperty(postId, score)
                .observeOn(Schedulers2.mainThread())
                .subscribe(new ErrorSubscriber<Status<Void>>(this) {
                    @Override
                    public void onNext(Status<Void> status) {
                        if (isViewAttached()) {
                            try {
                                ToastUtils2.showShort(context, R.string.moderator_rate_success);
                                JSONObject data = new JSONObject();
                                data.put("score", score);
                                data.put("postID", postId);
                                getView2().showScoreResult(data);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public boolean shouldInterceptError(ApiError error) {
                        return false;
                    }
                });
    }

    /**
     * 文章置顶
     */
    public void setTopStatus(int param) {
        // The value is boxed and sent as is; the menu passes -1 to cancel, and
        // ModeratorActionObserver switches topStatus between 0 and 5 on success.
        postRepository.setOperationTop(postId, Integer.valueOf(param))
                .observeOn(Schedulers2.mainThread())
                .subscribe(new ModeratorActionObserver(this));
    }

    /**
     * 锁定文章
     */
    public void lockPost(long postId) {
        // Uses the loaded board's id; lockStatus flips only when the current operation is 29, so a
        // lock started by another path shows the toast without changing the flag.
        postRepository.lockModeratorPost(postId, board.getBoardId())
                .observeOn(Schedulers2.mainThread())
                .subscribe(new ErrorSubscriber<BaseState>(this) {
                    @Override
                    public void onNext(BaseState baseState) {
                        if (baseState.isSuccess()) {
                            ToastUtils2.showShort(context,
                                    context.getString(currentOperating.getResTitle())
                                            + context.getString(R.string.moderator_success));
                            if (currentOperating.getId() == 29) {
                                lockStatus = !lockStatus;
                            }
                        } else {
                            ToastUtils2.showShort(context,
                                    context.getString(currentOperating.getResTitle())
                                            + context.getString(R.string.moderator_fail) + "，"
                                            + baseState.getErrorBody());
                        }
                    }

                    @Override
                    public boolean shouldInterceptError(ApiError error) {
                        return false;
                    }
                });
    }

    /**
     * The options come from moderator rights as a comma-separated list; for example "5,10,20"
     * gives three choices. Inner spaces are not trimmed, so "5, 10" yields "5" and " 10".
     */
    private void openDingdangSelector(long postID) {
        String option = moderatorAuth.getEmoneyOption().trim();
        if (TextUtils.isEmpty(option)) {
            ToastUtils2.showShort(context, R.string.moderator_board_no_dingdang);
        } else {
            String[] options = option.trim().split(",");
            PostInfo post = findPost(postID);
            if (post != null && isViewAttached()) {
                getView2().showDingdangDialog(options, post);
            }
        }
        // The event is sent whether or not a dialog opened.
        PageEvent.newBuilder("app_e_board_manager_dingdang_topic", "app_p_forum_detail").send();
    }

    /**
     * Opens the score dialog only for a post found locally and an attached view.
     */
    private void openScoreDialog(long postID) {
        PostInfo post = findPost(postID);
        if (post != null && isViewAttached()) {
            getView2().showScoreDialog(post);
        }
        PageEvent.newBuilder("app_e_board_manager_score_topic", "app_p_forum_detail").send();
    }

    /**
     * 赞赏帖子
     */
    public void rewardPost(long postId, int emoney) {
        // Stores id and amount in fields for the handler. A reply with success true subtracts the
        // amount from the local balance, for example 100 minus 20 leaves 80.
        rewardId = postId;
        rewardAmount = emoney;
        postRepository.fetchRewardUrl(rewardId, rewardAmount)
                .observeOn(Schedulers2.mainThread())
                .subscribe(new ErrorSubscriber<JsonObject>(this) {
                    @Override
                    public boolean shouldInterceptError(ApiError error) {
                        return false;
                    }

                    @Override
                    public void onNext(JsonObject jsonObject) {
                        if (!isViewAttached()) {
                            return;
                        }

                        PageEvent.newBuilder("app_e_forum_reward_topic",
                                "app_p_forum_detail").send();
                        if (jsonObject.getAsJsonPrimitive("success").getAsBoolean()) {
                            UserManager.getInstance().setEmoney(
                                    UserManager.getInstance().getEmoney() - rewardAmount);
                        }

                        // The reply must hold success and message primitives; a non-empty message
                        // is shown whether the reward worked or not.
                        String msg = jsonObject.getAsJsonPrimitive("message").getAsString();
                        if (!TextUtils.isEmpty(msg)) {
                            ToastUtils2.showShort(context, msg);
                        }
                    }
                });
    }

    /**
     * 赞踩文章
     */
    public void voteOnPost(long postId, final boolean isVoteUp) {
        // isVoteUp is the post's vote state before this call, so true means the request takes the
        // vote back; logged-out users get error code 10026.
        if (UserManager.getInstance().isLoggedOut()) {
            getView2().showErrorCode(10026);
            return;
        }
        votePostId = postId;

        postRepository.voteBbsPost(String.valueOf(postId), isVoteUp)
                .observeOn(Schedulers2.mainThread())
                .subscribe(new ErrorSubscriber<Status<Void>>(this) {
                    @Override
                    public void onNext(Status<Void> status) {
                        if (!isViewAttached()) {
                            return;
                        }
                        if (status == null) {
                            ToastUtils2.showShort(context,
                                    context.getString(R.string.moderator_dingdang_fail));
                            return;
                        }
                        // On success the local count moves by one and the state flips; for example
                        // 7 votes not yet voted become 8 and voted. Taking back a vote from 0
                        // would give -1 and is clamped to 0.
                        if (status.isSuccess()) {
                            ToastUtils2.showShort(context, isVoteUp
                                    ? R.string.vote_cancel_success : R.string.vote_success);
                            PostInfo tmp = findPost(votePostId);
                            // When the post is not found locally the view gets 1 as the vote
                            // count.
                            int votes = 1;
                            if (tmp != null) {
                                if (isVoteUp) {
                                    votes = tmp.getPost().getVotes() - 1;
                                } else {
                                    votes = tmp.getPost().getVotes() + 1;
                                }
                                tmp.getPost().setVoteStatus(!isVoteUp);
                                if (isVoteUp && votes < 0) {
                                    votes = 0;
                                }
                                tmp.getPost().setVotes(votes);
                            }

                            getView2().updateVoteState(votePostId, !isVoteUp, votes);
                            onVote(votePostId, isVoteUp);
                        } else {
                            // Code 318 only shows the has_voted message; any other failure resets
                            // the view state with -1 as the count and shows the server message.
                            if (status.getErrorCode() == 318) {
                                ToastUtils2.showShort(context, R.string.has_voted);
                            } else {
                                getView2().updateVoteState(votePostId, isVoteUp, -1);
                                ToastUtils2.showShort(context, status.getMessage());
                            }
                        }
                    }

                    @Override
                    public boolean shouldInterceptError(ApiError error) {
                        if (!isViewAttached()) {
                            return true;
                        }
                        // Any error resets the view to not voted; only "locked_vote" is answered
                        // with its own message and claimed as handled.
                        getView2().updateVoteState(votePostId, false, -1);
                        if (error.getContent().equals("locked_vote")) {
                            ToastUtils2.showShort(context, context.getString(
                                    R.string.message_locked_vote));
                            return true;
                        }
                        return false;
                    }
                });
    }

    /**
     * 获取文章入库状态
     */
    public void loadCaseLibState() {
        // Any answer marks the post as in the case library and any error as not; the answer's
        // content is not read.
        caseLibRepository.checkCaseLib(postId)
                .observeOn(Schedulers2.mainThread())
                .subscribe(new ErrorSubscriber<ResultItem<Long>>() {
                    @Override
                    public boolean shouldInterceptError(ApiError error) {
                        if (isViewAttached()) {
                            getView2().setCaseLibState(false);
                        }
                        return false;
                    }

                    @Override
                    public void onNext(ResultItem<Long> longResultItem) {
                        if (isViewAttached()) {
                            getView2().setCaseLibState(true);
                        }
                    }
                });
    }

    /**
     * 获取标题列表
     */
    public void loadBbsTitles(final String type) {
        // Errors send {"code":-1,"dataList":[]} so the page always hears back; success copies
        // data.dataList from Gson to org.json through its string form.
        postRepository.fetchBbsTitles(type)
                .observeOn(Schedulers2.mainThread())
                .subscribe(new ErrorSubscriber<JsonObject>(this) {
                    @Override
                    public boolean shouldInterceptError(ApiError error) {
                        if (isViewAttached()) {
                            try {
                                JSONObject data = new JSONObject();
                                data.put("code", -1);

                                data.put("dataList", new JSONArray());
                                getView2().showDataList(data);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        return true;
                    }

                    @Override
                    public void onNext(JsonObject data) {
                        if (isViewAttached()) {
                            try {
                                JSONObject titles = new JSONObject();
                                titles.put("code", 200);

                                String dataArray = data.getAsJsonObject("data")
                                        .getAsJsonArray("dataList")
                                        .toString();
                                titles.put("dataList", new JSONArray(dataArray));
                                getView2().showDataList(titles);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }

    /**
     * 发帖设置
     */
    public void onPostSettings() {
        // Shows the post settings only while attached.
        if (isViewAttached()) {
            getView2().showPostSettings();
        }
    }

    /**
     * 删除主题帖
     */
    public void deleteTopic() {
        // Moves the post by calling transferBoard with 206; ModeratorActionObserver posts the
        // deleted event only when the current operation id is 30.
        postRepository.transferBoard(postId, 206)
                .observeOn(Schedulers2.mainThread())
                .subscribe(new ModeratorActionObserver(this));
        PageEvent.newBuilder("app_e_board_manager_delete_topic", "app_p_forum_detail")
                .send();
    }

    /**
     * Nothing happens, not even the event, when the id is not found locally. The answer's status
     * is not read: any onNext closes the page for the root post or removes the reply item.
     */
    public void deletePost(final long targetId) {
        final PostInfo post = findPost(targetId);
        if (post == null) {
            return;
        }
        postRepository.deletePost(post.getPost().getPostId())
                .observeOn(Schedulers2.mainThread())
                .subscribe(new ErrorSubscriber<Status<Void>>(this) {
                    @Override
                    public boolean shouldInterceptError(ApiError error) {
                        return false;
                    }

                    @Override
                    public void onNext(Status<Void> status) {
                        if (!isViewAttached()) {
                            return;
                        }
                        if (targetId == postInfo.getPost().getPostId()) {
                            getView2().finishPost();
                        } else {
                            getView2().removePostItem();
                        }
                        ToastUtils2.showShort(context, "删除" + context.getString(R.string.moderator_success));
                    }
                });
        PageEvent.newBuilder("app_e_forum_delete_topic", "app_p_forum_detail")
                .send();
    }

    /**
     * 回复文章
     */
    public void openReply(long postId) {
        // A locked post only shows the locked message; otherwise the dialog needs board and
        // postInfo loaded.
        if (lockStatus) {
            ToastUtils2.showShort(context, context.getString(R.string.moderator_post_locked_not_reply));
        } else if (isViewAttached()) {
            getView2().showReplyDialog(postId, board.getBoardId(), postInfo.getPost().getRootId());
        }
    }

    /**
     * Copies the topic URL of the given id with the topic host as the clip label, then confirms
     * with a toast.
     */
    protected void copyLink(long postId) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(
                Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText(UrlConfig.topicHost,
                UrlConfig.topicUrl(String.valueOf(postId)));
        clipboard.setPrimaryClip(clip);

        ToastUtils2.showShort(context, R.string.already_copied);
    }

    public PostInfo getPostInfo() {
        return postInfo;
    }

    public BoardDetail getBoard() {
        return board;
    }

    public SpecialInfo getSpecial() {
        return special;
    }

    /**
     * Returns the live list that buildAttachments fills, not a copy.
     */
    public List<Attachment> getAttachments() {
        return attachments;
    }

    @Override
    public void detachView() {
        super.detachView();
    }

    /**
     * 获取网络信息
     */
    public void getNetworkInfo(JsCallback callback) {
        // Answers {"code":200,"network":type} at once.
        try {
            int type = NetworkUtils.getNetworkType(context);
            JSONObject data = new JSONObject();
            data.put("code", 200);
            data.put("network", type);
            callback.callback(data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 回复操作菜单
     */
    public void openCommentMenu(JSONObject params) {
        // A missing id or any other exception is caught; no menu opens for a post not found
        // locally.
        try {
            long postId = params.getLong("id");
            PostInfo po = findPost(postId);
            if (po != null) {
                int array = getCommentMenuRes(po);
                getView2().showCommentMenu(po, array);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Picks one of four menus from the manageReply right and whether the reply is the user's own;
     * moderatorAuth must be loaded, since it is read without a null check.
     */
    private int getCommentMenuRes(PostInfo pi) {
        int array = 0;
        if (moderatorAuth.getManageReply()) {
            if (pi.getUser().getUserId() == UserManager.getInstance().getUserId()) {
                // 版主，自己的回复
                array = R.array.post_comment_manage_sel;
            } else {
                // 版主，他人的回复
                array = R.array.post_comment_manage_other;
            }
        } else if (pi.getUser().getUserId() == UserManager.getInstance().getUserId()) {
            // 自己的回复
            array = R.array.post_comment_sel;
        } else {
            // 别人的回复
            array = R.array.post_comment_other;
        }
        return array;
    }

    /**
     * Needs postInfo loaded.
     */
    public boolean isOwnPost() {
        return getPostInfo().getUser().getUserId() == UserManager.getInstance().getUserId();
    }

    /**
     * The subscriber is built with a null presenter and never checks isViewAttached, so its toasts
     * also appear after the view is gone.
     */
    public void reportPost(long postId, String reason) {
        postRepository.fetchPostAbuseUrl(postId, reason)
                .observeOn(Schedulers2.mainThread())
                .subscribe(new ErrorSubscriber<JsonObject>(null) {
                    @Override
                    public boolean shouldInterceptError(ApiError error) {
                        return false;
                    }

                    @Override
                    public void onNext(JsonObject result) {
                        // Nothing is shown unless both keys are present. A failure with a message
                        // shows that message; success, or a failure with an empty message, shows
                        // the fixed confirmation.
                        if (result.has("success") && result.has("message")) {
                            String msg = result.getAsJsonPrimitive("message").getAsString();
                            if (!TextUtils.isEmpty(msg) && !result.getAsJsonPrimitive("success").getAsBoolean()) {
                                ToastUtils2.showShort(context, msg);
                            } else {
                                ToastUtils2.showShort(context, "已投诉");
                            }
                        }
                    }
                });
    }

    /**
     * 获取当前账号信息
     */
    public void loadCurrentUser() {
        userRepository.getCurrentUser()
                .observeOn(Schedulers2.mainThread())
                .subscribe(new ErrorSubscriber<cn.sylatec.core.model.User>(this) {
                    @Override
                    public boolean shouldInterceptError(ApiError error) {
                        return false;
                    }

                    @Override
                    public void onNext(cn.sylatec.core.model.User user) {
                    }
                });
    }

    /**
     * 获取认证信息
     */
    public void loadHcpInfo(final String type) {
        // A null answer is reported as an error with code 200; API errors pass their own code;
        // both carry the caller's type through.
        userRepository.getHcpInfo()
                .observeOn(Schedulers2.mainThread())
                .subscribe(new ErrorSubscriber<HcpInfo>(this) {
                    @Override
                    public boolean shouldInterceptError(ApiError error) {
                        if (isViewAttached()) {
                            getView2().showHcpError(error.getCode(), type);
                        }
                        return true;
                    }

                    @Override
                    public void onNext(HcpInfo hcpInfo) {
                        super.onNext(hcpInfo);
                        if (hcpInfo != null) {
                            if (isViewAttached()) {
                                getView2().showHcpInfo(hcpInfo, type);
                            }
                        } else {
                            if (isViewAttached()) {
                                getView2().showHcpError(200, type);
                            }
                        }
                    }
                });
    }

    /**
     * 发送回调消息
     */
    public void sendToCallback(JSONObject obj, int type) {
        // Sends only to the callback registered for that code; without one the message is dropped.
        JsCallback callback = callbackMap.get(type);
        if (callback != null) {
            callback.callback(obj);
        }
    }

    /**
     * 加入回调函数
     */
    public void registerCallback(int type, JsCallback callback) {
        // Null callbacks are ignored, so they cannot clear a registered one.
        if (callback != null) {
            callbackMap.put(type, callback);
        }
    }

    /**
     * 根据编号查找文章
     */
    public PostInfo findPost(long postId) {
        // Searches root, hot replies, posts and comment posts in that order and returns the first
        // match, so a reply held in several lists comes back as its hot copy; postInfo must be
        // loaded.
        if (postId == postInfo.getPost().getPostId()) {
            return postInfo;
        }
        for (PostInfo p : hotPosts) {
            if (postId == p.getPost().getPostId()) {
                return p;
            }
        }
        for (PostInfo p : posts) {
            if (postId == p.getPost().getPostId()) {
                return p;
            }
        }
        for (PostInfo p : commentPosts) {
            if (postId == p.getPost().getPostId()) {
                return p;
            }
        }
        return null;
    }

    /**
     * Adds a locally built reply to posts and the view and counts it in appendedCount; the
     * notification prompt is checked even when the reply could not be built.
     */
    public void onPostAdded(Long postId, Long parentId, String quotedText) {
        if (!isViewAttached()) {
            return;
        }

        PostInfo post = buildNewPostInfo(postId, parentId, quotedText);
        if (post != null) {
            posts.add(post);
            appendedCount += 1;
            getView2().addPost(post);
        }

        // 弹出通知权限
        long notifyTime = PreferencesHelper.getInstance()
                .getLong(PreferenceKeys.notifyPermissionDialogKey, 0L);
        if (!AppStateUtils.isInBackground() && !TimeUtils.isRecorded(notifyTime)) {
            getView2().showPromptDialog(0);
        }
    }

    /**
     * Builds a placeholder reply from the logged-in user so the new reply shows before any reload;
     * a missing user or any exception yields null.
     */
    protected PostInfo buildNewPostInfo(Long postId, Long parentId, String quotedText) {
        try {
            cn.sylatec.core.model.User user = UserManager.getInstance().getUser();
            if (user == null) {
                return null;
            }

            // The floor number is shown only when the reply answers another reply, not the root
            // post.
            boolean showFloorNum = parentId != postInfo.getPost().getPostId();
            // The root post's id is passed as the root, and the post time is now.
            Post post = new Post(postId, "", quotedText, 0,
                    "", parentId, postInfo.getPost().getPostId(),
                    System.currentTimeMillis(), 0, 0, 0, 0, 0, 0,
                    false, false, false, false, null, null,
                    null, null, false, showFloorNum, 0,
                    null, null);

            // The user id is narrowed to int for this model.
            User u = new User((int) UserManager.getInstance().getUserId(), user.getInfoUsername(),
                    user.getNickname(), user.getInfoAvatar(),
                    "", user.getLevelInterests(), 0,
                    user.getSection(), UserManager.getInstance().getAuthLevel(),
                    UserManager.getInstance().getAuthType(),
                    false, user.getMoney(), user.getLevelNew(), user.getLevelStatus(),
                    user.getTalentStatus(), user.getProfessional(), user.getProfessionalBoards(), false);
            return new PostInfo(post, u);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public void onVisibilityChanged(boolean visible) {
    }

    /**
     * Forwards an event from the page; missing id, page or object default to empty strings, and
     * ext is added only when it is a JSON object.
     */
    public void reportEvent(JSONObject obj) {
        if (obj == null) {
            return;
        }
        AppLogger.debug("reportEvent", obj.toString());
        String eventId = obj.optString("eventId", "");
        String pageName = obj.optString("pageName", "");
        String objectId = obj.optString("objectId", "");
        JSONObject extData = obj.optJSONObject("ext");
        PageEvent.Builder builder = PageEvent.newBuilder(eventId, pageName).setObjId(objectId);
        if (extData != null) {
            builder.setExt(JsonUtils.fromJsonToMap(extData.toString()));
        }
        builder.send();
    }

    /**
     * Logged-out users get error code 10026. A returned vote goes to the callback registered for
     * the vote code, and a VoteSyncEvent is posted even when the item is null.
     */
    public void vote(long postId, long itemId, long questionId) {
        if (UserManager.getInstance().isLoggedOut()) {
            getView2().showErrorCode(10026);
            return;
        }
        postRepository.voteOption(postId, itemId, questionId)
                .observeOn(Schedulers2.mainThread())
                .subscribe(new ErrorSubscriber<ResultItem<Vote>>() {
                    @Override
                    public boolean shouldInterceptError(ApiError error) {
                        return false;
                    }

                    @Override
                    public void onNext(ResultItem<Vote> voteResultItem) {
                        super.onNext(voteResultItem);
                        if (voteResultItem.getItem() != null) {
                            JSONObject data = buildVoteJson(voteResultItem.getItem());
                            if (data != null) {
                                try {
                                    JSONObject res = new JSONObject();
                                    res.put("res", data);
                                    sendToCallback(res, PostDetailJsHandler.VOTE_QUESTION_CODE);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        // 同步其他页面的投票状态
                        EventBus.getDefault().post(new VoteSyncEvent(voteResultItem.getItem()));
                    }
                });
    }

    /**
     * The same flow as vote but takes the choice back; the page and other screens get the updated
     * counts.
     */
    public void cancelVote(long postId, long itemId, long questionId) {
        if (UserManager.getInstance().isLoggedOut()) {
            getView2().showErrorCode(10026);
            return;
        }
        postRepository.cancelVote(postId, itemId, questionId)
                .observeOn(Schedulers2.mainThread())
                .subscribe(new ErrorSubscriber<ResultItem<Vote>>() {
                    @Override
                    public boolean shouldInterceptError(ApiError error) {
                        return false;
                    }

                    @Override
                    public void onNext(ResultItem<Vote> voteResultItem) {
                        super.onNext(voteResultItem);
                        if (voteResultItem.getItem() != null) {
                            JSONObject data = buildVoteJson(voteResultItem.getItem());
                            if (data != null) {
                                try {
                                    JSONObject res = new JSONObject();
                                    res.put("res", data);
                                    sendToCallback(res, PostDetailJsHandler.VOTE_QUESTION_CODE);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        // 同步其他页面的投票状态
                        EventBus.getDefault().post(new VoteSyncEvent(voteResultItem.getItem()));
                    }
                });
    }

    /**
     * Copies the vote header and its options; "items" is left out when the vote has no option
     * list.
     */
    private JSONObject buildVoteJson(Vote voteinfo) {
        JSONObject voteJson = null;
        try {
            voteJson = new JSONObject();
            voteJson.put("voteId", voteinfo.getVoteId());
            voteJson.put("voteTitle", voteinfo.getVoteTitle());
            voteJson.put("voteTotalNum", voteinfo.getVoteTotalNum());
            voteJson.put("tipMsg", voteinfo.getTipMsg());
            voteJson.put("endFlag", voteinfo.getEndFlag());
            JSONArray array = new JSONArray();
            if (voteinfo.getItems() != null) {
                for (int i = 0; i < voteinfo.getItems().size(); i++) {
                    VoteOption o = voteinfo.getItems().get(i);

                    JSONObject op = new JSONObject();
                    op.put("itemId", o.getItemId());
                    op.put("itemName", o.getItemName());
                    op.put("voteNum", o.getVoteNum());
                    op.put("isVote", o.isVote());
                    array.put(op);
                }

                voteJson.put("items", array);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return voteJson;
    }

    /**
     * 保存草稿
     */
    public void saveDraft(final String title, final String body,
            final Long postId, final int postType) {

        // Nothing is saved when both title and body are empty.
        if (TextUtils.isEmpty(title) && TextUtils.isEmpty(body)) {
            return;
        }

        // Passes the current draftId, null for a first save, and keeps the id that comes back, so
        // later saves carry it.
        RxHelper.subscribe(postRepository.saveDraft(draftId, title, body, postId, postType),
                new DataCallback<DraftIdBean>() {
                    @Override
                    public void onSuccess(DraftIdBean obj) {
                        draftId = obj.getId();
                    }

                    @Override
                    public boolean shouldInterceptError(ApiError error) {
                        return true;
                    }
                });
    }

    /**
     * 丢弃两个草稿箱内容
     */
    public void discardDrafts() {
        // Drops the first draft and then the second; each id is cleared only after its delete
        // succeeds.
        discardDraft();
        if (secondDraftId != null) {
            RxHelper.subscribe(postRepository.deleteDraft(secondDraftId), new DataCallback<ResponseDataUnsure>() {
                @Override
                public void onSuccess(ResponseDataUnsure responseDataUnsure) {
                    secondDraftId = null;
                }

                @Override
                public boolean shouldInterceptError(ApiError error) {
                    return true;
                }
            });
        }
    }

    /**
     * 丢弃草稿箱内容
     */
    public void discardDraft() {
        // Does nothing when no draft id is known; a failed delete keeps the id.
        if (draftId != null) {
            RxHelper.subscribe(postRepository.deleteDraft(draftId), new DataCallback<ResponseDataUnsure>() {
                @Override
                public void onSuccess(ResponseDataUnsure responseDataUnsure) {
                    draftId = null;
                }

                @Override
                public boolean shouldInterceptError(ApiError error) {
                    return true;
                }
            });
        }
    }

    public void loadDrafts(final DraftListener listener) {
        // Fetches both draft boxes at once; each map step also remembers its box's first draft id,
        // so discardDrafts can delete both later.
        subscribeData(io.reactivex.Observable.zip(
                postRepository.fetchDraftList(1, 1).map(list -> rememberDraftId(list)),
                postRepository.fetchDraftList(1, 2).map(list -> rememberSecondDraftId(list)),
                new BiFunction<List<DraftItem>, List<DraftItem>, List<DraftItem>>() {
                    @Override
                    public List<DraftItem> apply(
                            List<DraftItem> firstDrafts, List<DraftItem> secondDrafts)
                            throws Exception {
                        // 第二个草稿箱优先
                        if (secondDrafts.size() > 0) {
                            return secondDrafts;
                        }

                        if (firstDrafts.size() > 0) {
                            return firstDrafts;
                        }
                        return new ArrayList<>();
                    }

                }
        ), new DataCallback<List<DraftItem>>() {
            @Override
            public void onSuccess(List<DraftItem> obj) {
                // Only the first draft of the chosen list reaches the listener; an empty result
                // calls nothing.
                if (listener != null && obj.size() > 0) {
                    listener.onDraftSelected(obj.get(0));
                }
            }

            @Override
            public boolean shouldInterceptError(ApiError error) {
                return true;
            }
        });
    }

    private List<DraftItem> rememberDraftId(List<DraftItem> list) throws Exception {
        if (list.size() > 0) {
            draftId = list.get(0).getId();
        }
        return list;
    }

    private List<DraftItem> rememberSecondDraftId(List<DraftItem> list) throws Exception {
        if (list.size() > 0) {
            secondDraftId = list.get(0).getId();
        }
        return list;
    }

    /**
     * Handles detail answers for first and later loads and forwards them to onPostDetailLoaded.
     */
    private class PostDetailObserver extends ErrorSubscriber<ResultItemPage2<PostDetail>> {

        public PostDetailObserver(BasePresenter presenter) {
            super(presenter);
        }

        @Override
        public boolean shouldInterceptError(ApiError error) {
            // Any status other than 500 shows the error content and claims the error; a 500 is
            // left to ErrorSubscriber.
            if (error.getStatus() != 500) {
                if (isViewAttached()) {
                    getView2().showErrorMessage(error.getContent());
                }
                return true;
            }
            return false;
        }

        @Override
        public void onNext(ResultItemPage2<PostDetail> result) {
            if (isViewAttached()) {
                // A null result or a result without an item changes nothing.
                if (result != null && result.getItem() != null) {
                    onPostDetailLoaded(result.getItem(),
                            result.getPageBean());
                }
            }
        }
    }

    /**
     * Handles reply pages from loadPostPage and loadPostPageWithType.
     */
    private class PostDetailPageObserver
            extends ErrorSubscriber<ResultItemPage2<PostDetail>> {

        public PostDetailPageObserver(BasePresenter presenter) {
            super(presenter);
        }

        @Override
        public boolean shouldInterceptError(ApiError error) {
            return false;
        }

        @Override
        public void onNext(ResultItemPage2<PostDetail> result) {
            if (isViewAttached()) {
                if (result.getItem() != null) {
                    onCommentPageLoaded(result.getItem(), result.getPageBean());
                }
            }
        }
    }

    /**
     * Handles folded and hot reply pages; reset is true when the request started over with page
     * -1.
     */
    private class PostCommentPageObserver
            extends ErrorSubscriber<ResultItemsListPage2<PostInfo>> {
        private boolean reset;

        public PostCommentPageObserver(BasePresenter presenter, boolean reset) {
            super(presenter);
            this.reset = reset;
        }

        @Override
        public boolean shouldInterceptError(ApiError error) {
            return false;
        }

        @Override
        public void onNext(ResultItemsListPage2<PostInfo> result) {
            if (isViewAttached() && result.getItems() != null) {
                // The new page is appended to commentPosts and the whole accumulated list is sent,
                // not only this page.
                commentPage = result.getPageBean();
                commentPosts.addAll(result.getItems());
                try {
                    JSONObject data = new JSONObject();
                    data.put("code", 200);
                    // A fresh list gets the full comment JSON with header fields and the eleventh
                    // reply preselected; a later page gets just the reply body.
                    if (reset) {
                        data.put("data", buildCommentJson(commentPosts));
                    } else {
                        data.put("data", buildReplyBody(commentPosts, commentPage));
                    }
                    getView2().showMoreComments(data);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Shared by essence, top, property and delete-topic calls; the toast title and the flag to
     * flip come from currentOperating.
     */
    private class ModeratorActionObserver extends ErrorSubscriber<Status<Void>> {

        public ModeratorActionObserver(BasePresenter presenter) {
            super(presenter);
        }

        @Override
        public void onNext(Status<Void> status) {
            if (!isViewAttached()) {
                return;
            }
            if (status.isSuccess()) {
                ToastUtils2.showShort(context,
                        context.getString(currentOperating.getResTitle())
                                + context.getString(R.string.moderator_success));
                // Id 28 flips archiveStatus, 29 flips lockStatus, 27 switches topStatus, for
                // example 0 to 5 and 5 to 0, and 30 posts a sticky deleted event for the postId
                // field.
                if (currentOperating.getId() == 28) {
                    archiveStatus = !archiveStatus;
                } else if (currentOperating.getId() == 29) {
                    lockStatus = !lockStatus;
                } else if (currentOperating.getId() == 27) {
                    topStatus = topStatus == 0 ? 5 : 0;
                } else if (currentOperating.getId() == 30) {
                    EventBus.getDefault().postSticky(new PublishVideoService.PostDeletedEvent(postId));
                }
            } else {
                // A failed status only shows the server message and leaves every flag as it was.
                ToastUtils2.showShort(context, status.getMessage());
            }
        }

        @Override
        public boolean shouldInterceptError(ApiError error) {
            return false;
        }
    }

    /**
     * isCancel is the state the request was started with, so the same observer serves both adding
     * and removing a favorite.
     */
    public class FavoriteObserver extends ErrorSubscriber<BaseState> {
        private boolean isCancel;

        public FavoriteObserver(BasePresenter presenter, boolean isCancel) {
            super(presenter);
            this.isCancel = isCancel;
        }

        @Override
        public boolean shouldInterceptError(ApiError error) {
            return false;
        }

        @Override
        public void onNext(BaseState state) {
            if (state == null) {
                return;
            }
            // Error code 0 updates the root post's favorite flag and the view; 314 shows the
            // already-favorited message; any other code shows the error body.
            if (state.getIdxyer_error() == 0) {
                if (isCancel) {
                    ToastUtils2.showShort(context, R.string.fav_cancel_success);
                    postInfo.getPost().setFavoriteStatus(false);
                } else {
                    ToastUtils2.showShort(context, R.string.fav_success);
                    postInfo.getPost().setFavoriteStatus(true);
                }
                if (isViewAttached()) {
                    getView2().setFavorited(!isCancel);
                }
            } else if (state.getIdxyer_error() == 314) {
                ToastUtils2.showShort(context, R.string.has_fav);
            } else {
                ToastUtils2.showShort(context, state.getErrorBody());
            }
        }
    }

    // The members the detail screens (PostVideoActivity, the JS handlers, the comment dialog) ask for.

    /**
     * True once a detail response has brought the root post.
     */
    public boolean isPostLoaded() {
        // False before the first detail response and after any response that carried no root post.
        return postInfo != null && postInfo.getPost() != null;
    }

    /**
     * Whether the user may see the post: status false with code 701 (a level is needed) or 702
     * (ding-dang is needed). A post that came without one may be seen.
     */
    public ViewPerm getApiError() {
        // A fresh default object is made on each call while no permission was stored.
        return viewPerm != null ? viewPerm : new ViewPerm(postId, 0, "", true);
    }

    /** The ding-dang price of a post locked with 702. */
    public int getVideoIndex() {
        return requireEmoney;
    }

    /** The level a post locked with 701 needs. */
    public int getPageState() {
        return requireLevel;
    }

    /**
     * Called after a reply of this device was added to the post.
     */
    protected void onComment(boolean create) {
    }

    /**
     * After the user's state changed (certification): the next load starts over with the root post.
     */
    public void resetPostState() {
        // withRoot and firstLoad are set together so the next load takes the root post from the
        // response and replaces the list.
        firstLoad = true;
        withRoot = true;
        posts.clear();
    }

    /** A topic (专题) named in the page opens. */
    public void openTopic(String topicId) {
        // Only 1 to 9 digits are accepted, so parseInt cannot overflow: the largest, 999999999, is
        // below 2147483647.
        if (isViewAttached() && topicId != null && topicId.matches("\\d{1,9}")) {
            getView2().openSpecialPage(Integer.parseInt(topicId));
        }
    }

    /**
     * Same as buildPostArray, so the root post is left out here too.
     */
    public JSONArray buildPostJsonList(List<PostInfo> postInfos) throws JSONException {
        return buildPostArray(postInfos);
    }

    /** The page has drawn the post. */
    public void onRenderFinish() {
        // Tells the view the page finished only while attached.
        if (isViewAttached()) {
            getView2().onPageLoaded();
        }
    }

    /** A published reply (from the reply dialog) joins the post's list. */
    public void onReplyPublished(Long postId, Long parentId, String quotedText) {
        // The reply is added first, then the subclass hook runs with create set to true.
        onPostAdded(postId, parentId, quotedText);
        onComment(true);
    }

    /** Before the full editor opens, the drafts of the reply dialog are dropped: the editor takes the text. */
    public void prepareEditPage() {
        // Both draft boxes are discarded, not just the first.
        discardDrafts();
    }

    /** The reply dialog hands itself in to get its last draft back. */
    public void attachView(DraftListener listener) {
        // Asks both draft boxes and hands the chosen draft to the listener.
        loadDrafts(listener);
    }

    // Whether the page's video row is on screen, as the page reports it (isVideoRow).
    public boolean isScreenRow;

    /** A member downloads attachments without ding-dang. */
    public boolean isForeverMember() {
        // Reads membership from UserManager on each call.
        return UserManager.getInstance().isMember();
    }

    /** The user pays the post's ding-dang price (702) to see it. */
    public void unlockPost() {
        // Delegates to unlockPostWithDingdang.
        unlockPostWithDingdang();
    }

    /** Pays the ding-dang price of a post locked with 702; the page and the screen hear whether it worked. */
    public void unlockPostWithDingdang() {
        // The page callback for the unlock code gets 200 or -1 even when detached, and the view
        // hears the result only while attached; on error only the view hears false, the page
        // callback is not called.
        postRepository.unlockPost(postId)
                .observeOn(Schedulers2.mainThread())
                .subscribe(new ErrorSubscriber<Status<Void>>(this) {
                    @Override
                    public void onNext(Status<Void> status) {
                        try {
                            sendToCallback(new JSONObject().put("code", status.isSuccess() ? 200 : -1),
                                    PostDetailJsHandler.UNLOCK_POST_CODE);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if (isViewAttached()) {
                            getView2().onUnlockResult(status.isSuccess());
                        }
                    }

                    @Override
                    public boolean shouldInterceptError(ApiError error) {
                        if (isViewAttached()) {
                            getView2().onUnlockResult(false);
                        }
                        return true;
                    }
                });
    }
}
