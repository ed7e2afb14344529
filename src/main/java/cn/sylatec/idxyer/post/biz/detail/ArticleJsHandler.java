package cn.sylatec.idxyer.post.biz.detail;

import android.util.SparseArray;

import org.json.JSONObject;

import app.jsbridge.JsBridgeHandler;
import app.jsbridge.JsCallback;
import cn.sylatec.idxyer.post.biz.articledetail.ArticleDetailPresenter;

/**
 * The bridge of the article page (ArticleDetailActivity): the page asks for the article when it is
 * ready ("pageInit"), says when it has drawn it ("renderFinish"), asks for the next comments
 * ("loadMoreComments", answered through appendData with TYPE_COMMENTS) and likes a comment
 * ("voteComment").
 */
public class ArticleJsHandler extends JsBridgeHandler {

    public static final int TYPE_COMMENTS = 1;

    private final ArticleDetailActivity activity;
    private final ArticleDetailPresenter presenter;
    private final SparseArray<JsCallback> callbacks = new SparseArray<>();
    private String articleId;
    private JSONObject articleData;
    private JsCallback pageInitCallback;

    public ArticleJsHandler(ArticleDetailActivity activity, ArticleDetailPresenter presenter) {
        this.activity = activity;
        this.presenter = presenter;
    }

    public void setArticleId(String articleId) {
        this.articleId = articleId;
    }

    /** The article's data; a page that asked for it before it came gets it now. */
    public void setArticleData(JSONObject articleData) {
        this.articleData = articleData;
        if (pageInitCallback != null) {
            pageInitCallback.callback(articleData);
            pageInitCallback = null;
        }
    }

    /** Data the page asked for with a type's request (TYPE_COMMENTS). */
    public void appendData(JSONObject data, int type) {
        JsCallback callback = callbacks.get(type);
        if (callback != null) {
            callback.callback(data);
        }
    }

    @Override
    public void handleCall(String method, JSONObject params, JsCallback callback) {
        if ("pageInit".equals(method)) {
            if (articleData != null) {
                callback.callback(articleData);
            } else {
                pageInitCallback = callback;
            }
        } else if ("renderFinish".equals(method)) {
            activity.removeLoadingView();
        } else if ("loadMoreComments".equals(method)) {
            callbacks.put(TYPE_COMMENTS, callback);
            presenter.loadMoreComments(articleId);
        } else if ("voteComment".equals(method)) {
            presenter.vote(params.optLong("id"), params.optInt("position"), callback);
        }
    }
}
