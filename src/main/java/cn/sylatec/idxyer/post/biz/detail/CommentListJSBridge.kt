package cn.sylatec.idxyer.post.biz.detail

import app.jsbridge.JsCallback
import cn.sylatec.core.base.ui.BaseActivity
import cn.sylatec.idxyer.post.biz.commentdetail.CommentDetailPresenter
import org.json.JSONObject

/**
 * JS bridge of a comment-list dialog's page (foldposts.html). type is the dialog's list: 1 the
 * folded replies, 2 the hot ones. The page asks for a page of its list with fetchComments (pageNo
 * -1 starts over) and gets it back under CALLBACK_COMMENTS; other calls are the reply page's.
 */
class CommentListJSBridge(activity: BaseActivity, private val listPresenter: CommentDetailPresenter, private val type: Int) : PostJSBridge(activity, listPresenter) {

    companion object {
        @JvmField
        val CALLBACK_COMMENTS = "fetchComments".hashCode()
    }

    override fun handleCall(method: String, params: JSONObject, callback: JsCallback) {
        if (method == "fetchComments") {
            listPresenter.registerCallback(CALLBACK_COMMENTS, callback)
            listPresenter.loadComments(params.optInt("pageNo", -1), type)
        } else {
            super.handleCall(method, params, callback)
        }
    }
}
