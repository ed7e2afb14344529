package cn.sylatec.idxyer.post.biz.commentdetail

import cn.sylatec.idxyer.post.biz.detail.BaseMvpView
import cn.sylatec.idxyer.post.data.model.PostInfo
import org.json.JSONObject

/**
 * What the discussion (reply) detail screen shows. The post-detail presenter it shares drives it
 * through BaseMvpView; those calls are handed on here to the screen's own names, and the ones the
 * reply page has no part for (board, share, invite, moderator panels) show nothing.
 */
interface CommentDetailMvpView : BaseMvpView {

    fun finishView()

    fun updatePostFollowStatus(followed: Boolean)

    fun updateCollectStatus(collectStatus: Boolean)

    fun updatePostLockStatus(locked: Boolean)

    fun showSubscribeUserTips(isSubscribe: Boolean)

    fun showSubscribeUserEntryTips()

    fun dismissSubscribeUserEntryTips()

    fun hideCommentLoading(result: JSONObject?)

    fun showLikeResult(postId: Long, userLocked: Boolean, likeCount: Int)

    fun onNativeJump(type: Int, id: Int)

    fun showNotifyPermission(from: Int)

    fun deleteCommentAction()

    fun quoteTopic(topicId: Long, boardId: Int, rootId: Long)

    fun showDiscussion(result: JSONObject?)

    fun showFetchedDiscussion(posts: PostInfo)

    fun showSubjectDetail(subjectId: Int)

    fun showEmptyList(post: MutableList<PostInfo>)

    fun openBrowser(url: String?)

    fun showRewardDialog(postId: Long)

    fun showMoneyUpgradeDialog()

    fun showScore(result: JSONObject?)

    fun showReportDialog(replyId: Long)

    fun showSpecialSubscribeTips(isSubscribe: Boolean)

    fun onPostOperated(type: Int, postId: Long)

    fun showOperateResult(code: Int, message: String?)

    fun updatePostState(postId: Long, state: Int)

    fun showMessageDialog(title: String?, message: String?)

    fun showOperateError(code: Int, message: String?)

    fun onPostDeleted(postId: Long)

    fun onPostEdited(postId: Long)

    fun updateCommentCount(count: Int)

    fun showTipMessage(message: String?)

    fun hideLoadingView(result: JSONObject?)

    override fun showComments(data: JSONObject?) = hideCommentLoading(data)

    override fun showMoreComments(data: JSONObject?) = hideCommentLoading(data)

    override fun showHotPosts(posts: MutableList<PostInfo>) {
        if (posts.isEmpty()) showEmptyList(posts)
    }

    override fun showDataList(data: JSONObject?) = showDiscussion(data)

    override fun addPost(post: PostInfo) = showFetchedDiscussion(post)

    override fun removePostItem() = deleteCommentAction()

    override fun finishPost() = finishView()

    override fun openUrl(url: String?) = openBrowser(url)

    override fun openBoardPage(boardType: Int, boardId: Int) {}

    override fun openSpecialPage(specialId: Int) = showSubjectDetail(specialId)

    override fun showErrorCode(code: Int) = showOperateError(code, null)

    override fun showErrorMessage(message: String?) = showTipMessage(message)

    override fun showPromptDialog(type: Int) = showNotifyPermission(type)

    override fun showTaskTip(task: String?, tipMessage: String?) = showTipMessage(tipMessage)

    override fun updateCount(count: Int) = updateCommentCount(count)

    override fun updateCount(followStatus: Boolean) = updatePostFollowStatus(followStatus)

    override fun updateVoteState(postId: Long, voted: Boolean, votes: Int) = showLikeResult(postId, false, votes)

    override fun setFollowed(followed: Boolean) = updatePostFollowStatus(followed)

    override fun setFollowVisible(isVisible: Boolean) {}

    override fun setFavorited(favorited: Boolean) = updateCollectStatus(favorited)

    override fun setCaseLibState(inCaseLib: Boolean) {}

    override fun showReplyPost(postId: Long) {}

    override fun showReplyDialog(postId: Long, boardId: Int, rootId: Long) = quoteTopic(postId, boardId, rootId)

    override fun showSharePost(postId: Long) {}

    override fun showModeratorMessage(postId: Long, boardId: Int) {}

    override fun showTopDialog() {}

    override fun showDeletePost(postId: Long) = onPostDeleted(postId)

    override fun showSilentDialog(boardId: Int, username: String?) {}

    override fun showBoardSettings() {}

    override fun showFansAlert() {}

    override fun showIncludeSubject(postId: Long) {}

    override fun showInviteDialog(boardId: Int, postId: Long) {}

    override fun showScoreResult(data: JSONObject?) = showScore(data)

    override fun showCertificationDialog() {}

    override fun showPostSettings() {}

    override fun showHcpError(code: Int, type: String?) = showOperateError(code, type)
}
