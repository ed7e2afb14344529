package cn.sylatec.idxyer.post.biz.commentdetail

import cn.sylatec.idxyer.post.biz.detail.PostDetailPresenter
import cn.sylatec.idxyer.post.data.model.PostInfo
import org.json.JSONObject

/**
 * Presenter of the discussion (reply) detail screen. It is the post-detail presenter loading one
 * reply as its root post; the calls below are the screen's names for that work.
 */
class CommentDetailPresenter : PostDetailPresenter<CommentDetailMvpView>() {

    val isLocked: Boolean
        get() = lockStatus

    fun init(postId: Long, recommAlgoModelNo: Long, endTime: Long) {
        this.postId = postId
        loadPostDetail(postId, recommAlgoModelNo, endTime)
    }

    /**
     * Answers the page's call that registered under type; a type nobody registered is dropped.
     */
    fun invokeCallback(result: JSONObject?, type: Int) {
        sendToCallback(result, type)
    }

    fun toJson(postInfo: PostInfo): JSONObject = buildPostJson(postInfo)

    fun addScore(postId: Long, score: Int) = rateModerator(postId, score)

    fun rewardDingdang(postId: Long, dingdang: Int) = rewardPost(postId, dingdang)

    fun editPost(postId: Long) {
        getView()?.onPostEdited(postId)
    }

    fun releaseResult(topicId: Long?, parentPostId: Long?, postBody: String?) {
        onPostAdded(topicId, parentPostId, postBody)
    }

    /**
     * Loads another reply (the one just published as a quote) into the emptied page.
     */
    fun loadReply(topicId: Long) {
        postId = topicId
        refresh()
    }

    fun refreshUserInfo() = loadCurrentUser()
}
