package cn.sylatec.idxyer.post.biz.detail;

import org.json.JSONObject;

import app.jsbridge.JsCallback;
import cn.sylatec.core.base.ui.BaseActivity;

/**
 * The bridge of a comment panel's page (CommentListDialog): the page asks for its replies page by
 * page ("fetchComments", pageNo -1 starts over) and gets them back on its callback when the
 * presenter has them (COMMENT_LIST_LOADED_CODE); the rest is the post page's bridge.
 */
public class CommentJsHandler extends PostDetailJsHandler {

    public static final int COMMENT_LIST_LOADED_CODE = "fetchComments".hashCode();

    // the panel's list: the hot replies or the folded ones (CommentListDialog's type)
    private final int type;

    public CommentJsHandler(BaseActivity activity, PostDetailPresenter presenter, int type) {
        super(activity, presenter);
        this.type = type;
    }

    @Override
    public void handleCall(String action, JSONObject params, JsCallback callback) {
        if ("fetchComments".equals(action)) {
            presenter.registerCallback(COMMENT_LIST_LOADED_CODE, callback);
            presenter.loadComments(params.optInt("pageNo", -1), type);
        } else {
            super.handleCall(action, params, callback);
        }
    }
}
