/*
 * Declares what the article presenter may ask of its screen. The methods the presenter calls have
 * default implementations that forward to the screen's own methods, for example renderArticle to
 * onDataLoaded, renderComments to onCommentsLoaded and detachView to onClose with a null message,
 * so an implementing screen only has to supply the abstract methods.
 */
package cn.sylatec.idxyer.post.biz.articledetail;

import org.json.JSONObject;

import view.AppView;

public interface ArticleDetailView extends AppView {

    // The article's like state shows in its page (renderArticle), not natively.
    default void setLiked(boolean liked) {
    }

    /**
     * Also empty; the like count reaches the page as textBody "vote" and through vote replies.
     */
    default void setLikeCount(int likeCount) {
    }

    default void setCommentCount(int commentCount) {
        setReplyCount(commentCount);
    }

    default void shareArticle() {
        share();
    }

    void showToastRes(int resId);

    default void detachView() {
        onClose(null);
    }

    void showToast(String msg);

    default void renderArticle(JSONObject jsonObject) {
        onDataLoaded(jsonObject);
    }

    default void renderComments(JSONObject jsonObject) {
        onCommentsLoaded(jsonObject);
    }

    // What the article screen (ArticleDetailActivity) shows, under its own names.

    void setReplyState(boolean isReplyCount);

    void share();

    void onDataLoaded(JSONObject data);

    void onClose(String message);

    void onStateChanged(long relation, boolean state, int followType);

    void onCommentsLoaded(JSONObject data);

    void setReplyCount(int count);
}
