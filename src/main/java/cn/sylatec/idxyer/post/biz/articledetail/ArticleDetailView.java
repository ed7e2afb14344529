package cn.sylatec.idxyer.post.biz.articledetail;

import org.json.JSONObject;

import view.AppView;

/**
 * View contract for the article detail page; the two render methods receive JSON that is built by
 * ArticleDetailPresenter.
 */
public interface ArticleDetailView extends AppView {

    void setLiked(boolean liked);

    void setLikeCount(int likeCount);

    void setCommentCount(int commentCount);

    void shareArticle();

    void showToastRes(int resId);

    void detachView();

    void showToast(String msg);

    void renderArticle(JSONObject jsonObject);

    void renderComments(JSONObject jsonObject);

}
