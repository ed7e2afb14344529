/*
 * Drives an article detail screen that is drawn as a web page. It fetches the article with a page
 * of comments, builds the JSON the page expects and hands it to the view, and it answers page
 * actions such as likes, comment votes and loading more comments. loadComments must run first,
 * because it sets articleId and articleInfo, and vote, postComment, loadMoreComments and the
 * collect action all read them. liked and collected are cached from checkLiked and checkCollected
 * and are then kept in step by the like and collect requests, while commentPage tracks the last
 * comment page fetched.
 */
package cn.sylatec.idxyer.post.biz.articledetail;

import account.UserManager;

import android.text.TextUtils;
import android.text.format.DateUtils;

import app.data.ArticleRepository;
import app.error.ApiError;
import app.image.DetailOperatingParser;
import app.image.ListUtils;
import app.util2.TimeFormatter;

import analytics.PageEvent;

import errorcallback.DataCallback;
import app.jsbridge.JsCallback;

import cn.sylatec.core.base.data.db.ConfigPreferences;
import cn.sylatec.core.model.PageBean2;
import cn.sylatec.idxyer.R;
import cn.sylatec.idxyer.model.ArticleBaseState;
import cn.sylatec.idxyer.model.ArticleComments;
import cn.sylatec.idxyer.model.ArticleContent;
import cn.sylatec.idxyer.model.ArticleInfo;
import cn.sylatec.idxyer.model.ArticleLike;
import cn.sylatec.idxyer.model.DetailOperating;
import cn.sylatec.idxyer.post.data.model.Label;
import cn.sylatec.idxyer.model.Ppt;
import cn.sylatec.idxyer.post.biz.detail.DetailOperateListener;

import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ArticleDetailPresenter extends DetailOperateListener<ArticleDetailView> {

    /**
     * Repository for every network call made here; set from outside by
     * ArticleDetailPresenterMembersInjector, so it is null until injection has run.
     */
    public ArticleRepository api;

    /**
     * Anchor passed to getArticleInfo; kept so that the reload after postComment asks for the same
     * anchor.
     */
    private long anchorId;
    /**
     * Whether the user likes the article; set by checkLiked, flipped by successful vote requests,
     * and written into the page as textBody "voted".
     */
    private boolean liked;
    /**
     * Whether the article is in the user's collection; decides whether toggleCollect adds or
     * removes it, and which icon and title the menu shows.
     */
    private boolean collected;

    private String articleId;
    private ArticleInfo articleInfo;
    /**
     * Comment paging state; its page number, size and total are copied from server responses, and
     * loadMoreComments compares the page number against the page count.
     */
    private PageBean2 commentPage = new PageBean2(16);

    /**
     * Page kind chosen in showArticle, sent to the page as "pageType" and read back through
     * getPageType.
     */
    private int pageType;

    public void checkLiked(String articleId) {
        // Like state is queried with type 2, and a status of 0 is read as liked; on error liked
        // keeps its current value.
        subscribe(api.getLikeState(Long.parseLong(articleId), 2), new DataCallback<ArticleBaseState>() {
            @Override
            public void onSuccess(ArticleBaseState data) {
                liked = data.getStatus() == 0;
            }

            @Override
            public boolean onError(ApiError e) {
                return true;
            }
        });
    }

    public void checkCollected(String articleId) {
        // The same state query with type 1 reads the collection state, and status 0 marks the
        // article as collected.
        subscribe(api.getLikeState(Long.parseLong(articleId), 1), new DataCallback<ArticleBaseState>() {
            @Override
            public void onSuccess(ArticleBaseState data) {
                collected = data.getStatus() == 0;
            }

            @Override
            public boolean onError(ApiError e) {
                return true;
            }
        });
    }

    // eid 与文章 id 相同时为文章点赞，否则为评论点赞
    public void vote(final long eid, final int position, final JsCallback callback) {
        // articleId comes from loadComments, so that method must have run before any vote, or
        // Long.parseLong receives null and throws.
        if (eid == Long.parseLong(articleId)) {
            // The cached liked flag picks the direction, so repeated article votes toggle: when
            // liked an unlike request goes out, otherwise a like request.
            if (liked) {
                subscribe(api.unlikeArticle(eid, 2), new DataCallback<ArticleLike>() {
                    @Override
                    public void onSuccess(ArticleLike data) {
                        if (!isAttached()) {
                            return;
                        }
                        if (data.getSuccess()) {
                            liked = false;
                            // The count is adjusted locally by one rather than fetched again, e.g.
                            // 12 likes become 11, and that new number is what the page receives.
                            articleInfo.getContent().setLikes(articleInfo.getContent().getLikes() - 1);
                            sendVoteResult(200, articleInfo.getContent().getLikes(), callback);
                        }
                    }

                    @Override
                    public boolean onError(ApiError e) {
                        // On failure the page gets code -1 together with the current, unchanged
                        // like count.
                        sendVoteResult(-1, articleInfo.getContent().getLikes(), callback);
                        return false;
                    }
                });
            } else {
                subscribe(api.likeArticle(eid, 2), new DataCallback<ArticleLike>() {
                    @Override
                    public void onSuccess(ArticleLike data) {
                        if (!isAttached()) {
                            return;
                        }
                        if (data.getSuccess()) {
                            liked = true;
                            articleInfo.getContent().setLikes(articleInfo.getContent().getLikes() + 1);
                            sendVoteResult(200, articleInfo.getContent().getLikes(), callback);
                        }
                    }

                    @Override
                    public boolean onError(ApiError e) {
                        sendVoteResult(-1, articleInfo.getContent().getLikes(), callback);
                        return false;
                    }
                });
            }
        } else {
            // position 0 is an upvote and any other value withdraws one; the same test picks
            // request type 1 or 2 here and the +1 or -1 applied to the comment below.
            subscribe(api.digComment(eid, position == 0 ? 1 : 2), new DataCallback<ArticleLike>() {
                @Override
                public void onSuccess(ArticleLike data) {
                    // If several comments share the id, the last match wins; if none matches,
                    // comment stays null and the lines below throw. Comments from later pages are
                    // appended to the list by loadMoreComments.
                    ArticleComments.Comment comment = null;
                    for (ArticleComments.Comment temp : articleInfo.getComments().getList()) {
                        if (temp.getId() == eid) {
                            comment = temp;
                        }
                    }
                    if (position == 0) {
                        comment.setDigg(comment.getDigg() + 1);
                    } else {
                        comment.setDigg(comment.getDigg() - 1);
                    }
                    sendVoteResult(200, comment.getDigg(), callback);
                }

                @Override
                public boolean onError(ApiError e) {
                    sendVoteResult(-1, 0, callback);
                    return false;
                }
            });
        }
    }

    /**
     * Replies to the page with {"code": code, "count": count}; callers send 200 for a successful
     * request and -1 for a failed one.
     */
    private void sendVoteResult(int code, int count, JsCallback callback) {
        try {
            JSONObject result = new JSONObject();
            result.put("code", code);
            result.put("count", count);
            callback.callback(result);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Collecting reuses the article like endpoints with type 1. On success the cached flag flips
     * and a toast confirms the new state; on error nothing changes.
     */
    private void toggleCollect(String articleId) {
        if (collected) {
            subscribe(api.unlikeArticle(Long.parseLong(articleId), 1), new DataCallback<ArticleLike>() {
                @Override
                public void onSuccess(ArticleLike data) {
                    if (!isAttached()) {
                        return;
                    }
                    if (data.getSuccess()) {
                        collected = false;
                        view().showToastRes(R.string.collection_delete);
                    }
                }

                @Override
                public boolean onError(ApiError e) {
                    return false;
                }
            });
        } else {
            subscribe(api.likeArticle(Long.parseLong(articleId), 1), new DataCallback<ArticleLike>() {
                @Override
                public void onSuccess(ArticleLike data) {
                    if (!isAttached()) {
                        return;
                    }
                    if (data.getSuccess()) {
                        collected = true;
                        view().showToastRes(R.string.collection_success);
                    }
                }

                @Override
                public boolean onError(ApiError e) {
                    return false;
                }
            });
        }
    }

    /**
     * articleInfo must already be loaded because its title is sent with the comment. After success
     * the whole article and comment page are reloaded with the stored anchorId so the new comment
     * appears.
     */
    public void postComment(final String articleId, String content, String refCmtId) {
        subscribe(api.postComment(articleId, articleInfo.getContent().getTitle(), content, refCmtId), new DataCallback<ArticleBaseState>() {
            @Override
            public void onSuccess(ArticleBaseState data) {
                if (!isAttached()) {
                    return;
                }
                if (data.getSuccess()) {
                    view().showToast("评论成功");
                    loadComments(articleId, anchorId);
                } else {
                    view().showToast(data.getMessage());
                }
            }

            @Override
            public boolean onError(ApiError e) {
                return false;
            }
        });
    }

    /**
     * Loads the article with one page of comments; the page number comes from commentPage and the
     * size is fixed at 16. The response replaces articleInfo outright, resets commentPage from the
     * server's limit, total and page number, updates the count and re-renders the whole article.
     */
    public void loadComments(final String articleId, long anchorId) {
        this.articleId = articleId;
        this.anchorId = anchorId;
        subscribe(api.getArticleInfo(this.articleId, commentPage.getPageNo(), 16, anchorId), new DataCallback<ArticleInfo>() {
            @Override
            public void onSuccess(ArticleInfo data) {
                if (!isAttached()) {
                    return;
                }
                articleInfo = data;
                commentPage.setPageSize(data.getComments().getLimit());
                commentPage.setTotalCount(data.getComments().getTotal());
                commentPage.setPageNo(data.getComments().getPge());
                view().setCommentCount(data.getComments().getTotal());
                showArticle(data);
            }

            @Override
            public boolean onError(ApiError e) {
                return true;
            }
        });
    }

    public void loadMoreComments(String articleId) {
        // No request is sent once the last fetched page number equals the page count.
        if (commentPage.getPageNo() == commentPage.getPageCount()) {
            return;
        }
        // Asks for the page after the last one fetched; commentPage only advances when the
        // response arrives.
        subscribe(api.getArticleComments(articleId, commentPage.getPageNo() + 1, 16), new DataCallback<ArticleComments.Message>() {
            @Override
            public void onSuccess(ArticleComments.Message data) {
                // The new page is sent to the page to append, and articleInfo's comment list is
                // extended so votes on these comments find a match.
                commentPage.setPageNo(data.getPge());
                if (articleInfo != null && articleInfo.getComments() != null) {
                    articleInfo.getComments().getList().addAll(data.getList());
                }
                try {
                    JSONObject json = new JSONObject();
                    json.put("code", 200);
                    json.put("data", buildCommentsJson(data));
                    view().renderComments(json);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public boolean onError(ApiError e) {
                // A failed load still answers the page, with code 0 and empty data.
                try {
                    JSONObject json = new JSONObject();
                    json.put("code", 0);
                    json.put("data", "");
                    if (isAttached()) {
                        view().renderComments(json);
                    }
                } catch (JSONException e2) {
                    e2.printStackTrace();
                }
                return true;
            }
        });
    }

    /**
     * Builds the one JSON object the page renders: {"options": "", "data": {...}}, where data
     * holds the voting flag, root id, pageType, activation and login state, then textBody for the
     * article and replyBody for the comments. Any exception, including a wxhelper body that does
     * not parse as a JSON array, is caught and printed, and then nothing is rendered.
     */
    public void showArticle(ArticleInfo articleInfo) {
        // 页面类型：1 公众号，2 wxhelper，3 cms，4 多图
        if (articleInfo.getContent().getPpt()) {
            pageType = 4;
        } else if ("wxpub".equals(this.articleInfo.getContent().getSourceChannel())) {
            pageType = 1;
        } else if ("wxhelper".equals(this.articleInfo.getContent().getSourceChannel())) {
            pageType = 2;
        } else if ("cms".equals(this.articleInfo.getContent().getSourceChannel())) {
            pageType = 3;
        }

        JSONObject json = new JSONObject();
        try {
            JSONObject data = new JSONObject();
            data.put("canVote", true);
            data.put("rootID", this.articleInfo.getContent().getId());
            data.put("pageType", pageType);
            data.put("actived", ConfigPreferences.isUserActive());
            data.put("logined", UserManager.getInstance().isLogin());

            JSONObject textBody = new JSONObject();
            ArticleContent content = articleInfo.getContent();
            textBody.put("id", content.getId());
            textBody.put("title", content.getTitle());
            textBody.put("vote", content.getLikes());
            // voted comes from the cached liked flag, so checkLiked's answer only shows if it
            // arrived before this render.
            textBody.put("voted", liked);
            // A non-empty modifier is shown as the editor in place of the author.
            if (TextUtils.isEmpty(content.getModifier())) {
                textBody.put("editor", content.getAuthor());
            } else {
                textBody.put("editor", content.getModifier());
            }

            // The content key depends on the type: empty text plus a ppts array for picture sets,
            // a string for types 1 and 3, a parsed array for type 2, and no content key at all
            // when pageType is 0.
            if (pageType == 4) {
                textBody.put("content", "");
                // 多图
                textBody.put("imgNum", content.getPpts().size());
                JSONArray ppts = new JSONArray();
                for (Ppt ppt : content.getPpts()) {
                    JSONObject pptJson = new JSONObject();
                    pptJson.put("title", ppt.getTitle());
                    pptJson.put("imgsrc", ppt.getImgsrc());
                    pptJson.put("pos", ppt.getPos());
                    ppts.put(pptJson);
                }
                textBody.put("ppts", ppts);
            } else if (pageType == 1 || pageType == 3) {
                // 公众号、cms：正文为字符串
                textBody.put("content", content.getBody().replace("\u2028", " "));
            } else if (pageType == 2) {
                // wxhelper：正文为 JSON 数组
                textBody.put("content", new JSONArray(content.getBody().replace("\u2028", " ")));
            }

            JSONArray tags = new JSONArray();
            Label expertLabel = null;
            // A tag of category 15 becomes the expert label, and when several match the last one
            // wins; every tag, that one included, also goes into the tags array.
            if (!ListUtils.isNullOrEmpty(content.getTags())) {
                for (int i = 0, size = content.getTags().size(); i < size; i++) {
                    Label tag = content.getTags().get(i);
                    if (tag.getCategoryId() == 15) {
                        expertLabel = tag;
                    }
                    JSONObject tagJson = new JSONObject();
                    tagJson.put("id", tag.getId());
                    tagJson.put("name", tag.getName());
                    tags.put(tagJson);
                }
            }
            textBody.put("tags", tags);
            // tagInfo is added only when an expert label was found.
            if (expertLabel != null) {
                JSONObject authorInfoJson = new JSONObject();
                authorInfoJson.put("id", expertLabel.getId());
                authorInfoJson.put("subscribed", expertLabel.getFollowed());
                authorInfoJson.put("tagName", expertLabel.getName());
                authorInfoJson.put("desc", expertLabel.getDescription());
                authorInfoJson.put("subscribeNum", expertLabel.getFollowings());
                authorInfoJson.put("avatarURL", expertLabel.getAvatar());
                textBody.put("tagInfo", authorInfoJson);
            }

            JSONObject user = new JSONObject();
            // user stays an empty object for picture sets and for wxpub articles without an expert
            // label.
            if (pageType == 1 && expertLabel != null) {
                // 公众号文章以分类 15 的标签作为作者
                user.put("id", expertLabel.getId());
                user.put("username", expertLabel.getName());
                user.put("avatarURL", expertLabel.getAvatar());
            } else if (pageType == 2 || pageType == 3) {
                // wxhelper、cms 使用文章作者
                user.put("username", content.getAuthor());
            }

            textBody.put("user", user);
            // The time format depends on age: today gives HH:mm, earlier this year MM-dd HH:mm,
            // anything older yyyy-MM-dd.
            if (DateUtils.isToday(content.getPublishDate())) {
                textBody.put("postTime", TimeFormatter.formatDate(new Date(content.getPublishDate()), "HH:mm"));
            } else if (TimeFormatter.isSameYear(content.getPublishDate())) {
                textBody.put("postTime", TimeFormatter.formatDate(new Date(content.getPublishDate()), "MM-dd HH:mm"));
            } else {
                textBody.put("postTime", TimeFormatter.formatDate(new Date(content.getPublishDate()), "yyyy-MM-dd"));
            }
            data.put("textBody", textBody);
            // replyBody is built from the freshly loaded comment page through the same helper
            // loadMoreComments uses.
            data.put("replyBody", buildCommentsJson(articleInfo.getComments()));
            json.put("options", "");
            json.put("data", data);
            view().renderArticle(json);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Converts a comment page into the page's reply format. A null page yields {"all": {"count":
     * 0}} instead of items and pages. quote is added only when a comment references another, and
     * user only when the username is non-empty. p-limit is always 16, matching the request size.
     */
    private JSONObject buildCommentsJson(ArticleComments.Message comments) throws JSONException {
        JSONObject replyBody = new JSONObject();
        if (comments != null) {
            JSONArray items = new JSONArray();
            for (ArticleComments.Comment item : comments.getList()) {
                JSONObject reply = new JSONObject();
                reply.put("id", item.getId());
                reply.put("content", item.getBody());
                JSONObject quote = new JSONObject();
                if (item.getRefComment() != null) {
                    quote.put("quoteUsername", item.getRefComment().getUsername());
                    quote.put("quoteContent", item.getRefComment().getBody());
                    reply.put("quote", quote);
                }
                if (!TextUtils.isEmpty(item.getUsername())) {
                    JSONObject user = new JSONObject();
                    user.put("username", item.getUsername());
                    user.put("avatarURL", item.getHead());
                    user.put("nickname", item.getNickname());
                    user.put("isDoctor", item.getDoctorStatus());
                    user.put("isExpert", item.getExpertStatus());
                    reply.put("user", user);
                }
                // Keeps the characters at indexes 5 to 15 of the creation string; a string shorter
                // than 16 characters makes substring throw.
                reply.put("postTime", item.getCreated().substring(5, 16));
                reply.put("vote", item.getDigg());
                reply.put("voted", item.getIslike());
                items.put(reply);
            }
            replyBody.put("items", items);
            JSONObject pageJson = new JSONObject();
            pageJson.put("p-total", comments.getTotal());
            pageJson.put("p-limit", 16);
            pageJson.put("p-cur", comments.getPge());
            replyBody.put("pages", pageJson);
        } else {
            JSONObject all = new JSONObject();
            all.put("count", 0);
            replyBody.put("all", all);
        }
        return replyBody;
    }

    @Override
    public void onOperatingClick(DetailOperating operating, long data) {
        // 21 shares, 17 toggles the collection and records an analytics event, and 32 closes the
        // screen; other ids do nothing.
        switch (operating.getId()) {
            case 21:
                view().shareArticle();
                break;
            case 17:
                toggleCollect(String.valueOf(articleInfo.getContent().getId()));
                // The event is recorded on every tap, before the collect request has answered.
                PageEvent.newBuilder("app_e_cms_fav", "app_p_cms_article_detail").setArticleId(articleId).track();
                break;
            case 32:
                view().detachView();
                break;
        }
    }

    @Override
    public List<DetailOperating> createOperatingItems(int type, long data) {
        // Only type 1 builds a menu, parsed from the article_operator array with ":" as separator;
        // other types return null. When the article is collected, the first item gets the
        // collected icon and the remove title.
        if (type == 1) {
            List<DetailOperating> operatings = DetailOperatingParser.parseOperatingList(":", R.array.article_operator);
            if (collected) {
                operatings.get(0).setResIcon(R.drawable.more_collect_ok);
                operatings.get(0).setResTitle(R.string.collection_delete);
            }
            return operatings;
        }
        return null;
    }

    public ArticleInfo getArticleInfo() {
        return articleInfo;
    }

    public int getPageType() {
        return pageType;
    }

    public String getArticleId() {
        return articleId;
    }

    /**
     * Forwards to the view, whose default setLiked does nothing.
     */
    public void showLiked(boolean liked) {
        view().setLiked(liked);
    }

    /**
     * Forwards to the view, whose default setLikeCount does nothing.
     */
    public void showLikeCount(int count) {
        view().setLikeCount(count);
    }
}
