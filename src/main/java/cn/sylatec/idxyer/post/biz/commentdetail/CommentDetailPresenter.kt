package cn.sylatec.idxyer.post.biz.commentdetail

import app.error.ApiError
import app.subscriber.ErrorSubscriber
import cn.sylatec.idxyer.post.biz.detail.PostDetailPresenter
import cn.sylatec.idxyer.post.data.model.PostCommentDetail
import cn.sylatec.idxyer.post.data.model.PostCommentDetailParams
import cn.sylatec.idxyer.post.data.model.PostInfo
import org.json.JSONObject
import scheduler.Schedulers2

/**
 * Presenter of the discussion (reply) detail screen. It is the post-detail presenter with one
 * reply (a discussion) as its root post and the replies to it as its list; the calls below are
 * the screen's names for that work.
 */
class CommentDetailPresenter : PostDetailPresenter<CommentDetailMvpView>() {

    val isLocked: Boolean
        get() = lockStatus

    /** The author or a moderator edits the reply or one of its replies. */
    fun editPost(postId: Long) {
        val post = findPost(postId)?.post ?: return
        getView()?.openEditPost(postId, board?.boardId ?: 0, post.rootId)
    }

    /**
     * Loads the reply and the first page of the replies to it (the comment detail), renders them,
     * then the moderator rights on it, which render the page again once known.
     */
    fun init(postId: Long, recommAlgoModelNo: Long, endTime: Long) {
        this.postId = postId
        val params = PostCommentDetailParams()
        params.postId = postId
        postRepository.fetchCommentDetail(params.getParams())
                .observeOn(Schedulers2.mainThread())
                .subscribe(object : ErrorSubscriber<PostCommentDetail>(this) {
                    override fun onNext(detail: PostCommentDetail) {
                        val reply = detail.replyPost
                        if (!isViewAttached || reply == null) {
                            return
                        }
                        postInfo = reply
                        board = detail.item?.board
                        lockStatus = detail.item?.lockStatus ?: false
                        posts.clear()
                        detail.item?.posts?.let { posts.addAll(it) }
                        renderPosts(posts)
                        loadModeratorAuthority()
                    }

                    override fun shouldInterceptError(error: ApiError): Boolean = false
                })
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

    fun releaseResult(topicId: Long?, parentPostId: Long?, postBody: String?) {
        onPostAdded(topicId, parentPostId, postBody)
    }

    /**
     * Loads another reply (the one just published as a quote) into the emptied page.
     */
    fun loadReply(topicId: Long) {
        init(topicId, 0L, 0L)
    }

    /**
     * Reloads this reply (after a login or an identity check), not a post.
     */
    override fun refresh() {
        init(postId, 0L, 0L)
    }

    fun refreshUserInfo() = loadCurrentUser()
}
