package cn.sylatec.idxyer.post.biz.detail

import app.jsbridge.JsCallback
import cn.sylatec.core.base.ui.BaseActivity
import cn.sylatec.idxyer.post.biz.commentdetail.CommentDetailPresenter
import org.json.JSONObject

/**
 * JS bridge of the discussion detail page (discussdetail.html): the post-detail calls, plus the
 * reply page's own. A call that waits for an answer registers its callback under one of the
 * CALLBACK_ codes, and the screen answers through CommentDetailPresenter.invokeCallback.
 */
open class PostJSBridge(activity: BaseActivity, private val commentPresenter: CommentDetailPresenter) : PostDetailJsHandler(activity, commentPresenter) {

    companion object {
        @JvmField
        val CALLBACK_LIKE = PostDetailJsHandler.VOTE_POST_CODE
        @JvmField
        val CALLBACK_DISCUSSION = PostDetailJsHandler.FETCH_DISCUSSION_CODE
        @JvmField
        val CALLBACK_DELETE = "deleteComment".hashCode()
        @JvmField
        val CALLBACK_LOADING = "hideLoading".hashCode()
    }

    override fun handleCall(method: String, params: JSONObject, callback: JsCallback) {
        try {
            val view = commentPresenter.getView()
            when (method) {
                "deleteComment" -> {
                    commentPresenter.registerCallback(CALLBACK_DELETE, callback)
                    commentPresenter.deletePost(params.getLong("postId"))
                }
                "hideLoading" -> {
                    commentPresenter.registerCallback(CALLBACK_LOADING, callback)
                    activity.hideLoading()
                    view?.hideLoadingView(JSONObject().put("code", 200))
                }
                "showCommentMenu" -> commentPresenter.openCommentMenu(params)
                "replyPost" -> commentPresenter.openReply(params.getLong("postId"))
                "rewardPost" -> view?.showRewardDialog(params.getLong("postId"))
                "reportPost" -> view?.showReportDialog(params.getLong("postId"))
                "nativeJump" -> view?.onNativeJump(params.getInt("type"), params.optInt("id"))
                "openSubject" -> view?.showSubjectDetail(params.getInt("id"))
                else -> super.handleCall(method, params, callback)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
