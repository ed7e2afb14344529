/*
 * Defines what the video detail screen must offer and fills in most of the generic post detail
 * view contract. It does this by forwarding each generic call to one of the screen's own methods,
 * so an implementer writes only the abstract members. Several forwards adapt arguments on the way:
 * null texts become empty strings, ids the screen does not take are dropped, and a hot post list
 * is copied. A few generic calls have empty bodies and so have no effect on this screen.
 */
package cn.sylatec.idxyer.post.biz.videodetail

import cn.sylatec.idxyer.model.HcpInfo
import cn.sylatec.idxyer.post.biz.detail.BaseMvpView
import cn.sylatec.idxyer.post.data.model.AcademicVideoBean
import cn.sylatec.idxyer.post.data.model.PostInfo
import org.json.JSONObject

interface VideoView : BaseMvpView {
    // 702: the video needs ding-dang to unlock (the presenter hands the price); 701: a level.
    fun setPageState(state : Int) = showUnlockByLevelDialog(state)
    fun showRecommendVideos(recommendVideos: List<AcademicVideoBean>)
    fun showVideoAt(index: Int) = showUnlockByDingdangDialog(index)
    fun showCommentState(allCommentCount: Long) = openTopicVideo(allCommentCount)
    fun sharePage() = checkShareReminder()
    fun collectPost() = onFocusReply()
    fun refreshDetail() = showUnlikeDialog()
    fun detachView()

    // What the video screen shows, under its own names (PostVideoActivity).
    fun onInitData(jsonObject: JSONObject?)
    fun reloadPage()
    fun finishPage()
    fun openTopic(topicId: String?)
    fun showOpenFailedDialog(hcpInfo: HcpInfo?, openFailedMessage: String)
    fun showPostMenu(postInfo: PostInfo, items: Int)
    fun checkShareReminder()
    fun onPostDeleted()
    fun showUpgradeLevelDialog()
    fun onJsResult(jsonObj: JSONObject?)
    fun showPostOpenError(code: Int, openFailedMessage: String)
    fun updateFollowStatus(followed: Boolean)
    fun showSubscribeUserResult(isSubscribed: Boolean)
    fun showNotifyFansDialog()
    fun showUnlockByLevelDialog(level: Int)
    fun showUnlockByDingdangDialog(cost: Int)
    fun openUserRights(type: Int, activeType: Int)
    fun showReportDialog(postId: Long)
    fun showRewardDialog(postId: Long)
    fun showAddDingdangDialog(options: Array<String>?, postInfo: PostInfo?)
    /**
     * Redeclared without a body, so every implementer must supply it whatever BaseMvpView offers.
     */
    override fun onPageLoaded()
    fun showAddScoreDialog(postInfo: PostInfo?)
    fun showTopDaysDialog()
    fun showInviteToDiscussDialog(topicId: Int, parentPostId: Long)
    fun showFansNoticeCount(count: Int)
    fun showInviteDialog2(topicId: Int, authorname: String?)
    fun openWriteMessage(id: Long, boardId: Int)
    fun openIncludeToSubject(specialId: Long)
    fun showDeletePostDialog(postId: Long)
    /**
     * Also abstract here, so implementers must override it themselves.
     */
    override fun openEditPost(postId: Long, position: Int, rootId: Long)
    fun sendScoreToJs(jsonObj: JSONObject?)
    fun sendUrlTitlesToJs(jsonObj: JSONObject?)
    fun onVoteResult(postId: Long, isOk: Boolean, code: Int)
    fun onCommentListLoaded(jsonObj: JSONObject?)
    fun showShareDialog()
    fun showUnlikeDialog()
    fun onFocusReply()
    fun openSubject(topicId: Int)
    fun showNotifyPermissionDialog(type: Int)
    fun openTopicVideo(id: Long)
    fun updateCollectStatus(isCollected: Boolean)
    fun onTaskResult(type: String?, msg: String?)
    /**
     * Abstract as well; the implementing screen decides how an unlock result is shown.
     */
    override fun onUnlockResult(isOk: Boolean)
    fun showTemporaryDiscussion(postInfo: PostInfo)
    fun showSubscribeSpecialResult(isSubscribed: Boolean)
    fun showHotDiscussions(postInfos: MutableList<PostInfo>)

    // What the post detail presenter asks (BaseMvpView), handed to the names above.
    override fun showPostDetail(data: JSONObject?) = onInitData(data)
    override fun showComments(data: JSONObject?) = onCommentListLoaded(data)
    override fun showMoreComments(data: JSONObject?) = onCommentListLoaded(data)
    /**
     * toMutableList builds a new list, so the screen may change it without touching the
     * presenter's list.
     */
    override fun showHotPosts(posts: List<PostInfo>) = showHotDiscussions(posts.toMutableList())
    override fun showDataList(data: JSONObject?) = sendUrlTitlesToJs(data)
    override fun addPost(post: PostInfo) = showTemporaryDiscussion(post)
    override fun removePostItem() = onPostDeleted()
    override fun finishPost() = finishPage()
    override fun openBoardPage(boardType: Int, boardId: Int) = openUrl("app-scheme://nativejump/board?boardId=$boardId")
    override fun openSpecialPage(specialId: Int) = openSubject(specialId)
    // 10026: the action needs a signed-in user, which the error dialog offers as code 600.
    override fun showErrorCode(code: Int) = showPostOpenError(if (code == 10026) 600 else code, code.toString())
    /**
     * With no code to report, -1 is passed, and a null message becomes an empty string.
     */
    override fun showErrorMessage(message: String?) = showPostOpenError(-1, message ?: "")
    override fun showPromptDialog(type: Int) = showNotifyPermissionDialog(type)
    override fun showTaskTip(task: String?, tipMessage: String?) = onTaskResult(task, tipMessage)
    override fun updateCount(count: Int) = showFansNoticeCount(count)
    /**
     * Overloaded by parameter type: the Int form goes to the fan notice count, the Boolean form to
     * the subscription result.
     */
    override fun updateCount(followStatus: Boolean) = showSubscribeSpecialResult(followStatus)
    override fun updateVoteState(postId: Long, voted: Boolean, votes: Int) = onVoteResult(postId, voted, votes)
    override fun setFollowed(followed: Boolean) = updateFollowStatus(followed)
    /**
     * Empty body, so follow button visibility requests have no effect here.
     */
    override fun setFollowVisible(isVisible: Boolean) {}
    override fun setFavorited(favorited: Boolean) = updateCollectStatus(favorited)
    /**
     * Case library state is dropped on this screen.
     */
    override fun setCaseLibState(inCaseLib: Boolean) {}
    override fun showCommentMenu(post: PostInfo, menuRes: Int) = showPostMenu(post, menuRes)
    /**
     * Both reply calls ignore their ids and only call onFocusReply.
     */
    override fun showReplyPost(postId: Long) = onFocusReply()
    override fun showReplyDialog(postId: Long, boardId: Int, rootId: Long) = onFocusReply()
    /**
     * The post id is ignored; only showShareDialog is called.
     */
    override fun showSharePost(postId: Long) = showShareDialog()
    override fun showModeratorMessage(postId: Long, boardId: Int) = openWriteMessage(postId, boardId)
    override fun showTopDialog() = showTopDaysDialog()
    override fun showDeletePost(postId: Long) = showDeletePostDialog(postId)
    override fun showSilentDialog(boardId: Int, username: String?) = showInviteDialog2(boardId, username)
    /**
     * Board settings have no counterpart on this screen, so the call does nothing.
     */
    override fun showBoardSettings() {}
    override fun showFansAlert() = showNotifyFansDialog()
    override fun showIncludeSubject(postId: Long) = openIncludeToSubject(postId)
    override fun showInviteDialog(boardId: Int, postId: Long) = showInviteToDiscussDialog(boardId, postId)
    override fun showDingdangDialog(options: Array<String>?, post: PostInfo?) = showAddDingdangDialog(options, post)
    override fun showScoreDialog(post: PostInfo?) = showAddScoreDialog(post)
    override fun showScoreResult(data: JSONObject?) = sendScoreToJs(data)
    override fun showCertificationDialog() = showUpgradeLevelDialog()
    /**
     * Post settings are likewise ignored here.
     */
    override fun showPostSettings() {}
    /**
     * A null type is turned into an empty string before reaching the screen, as in showHcpError.
     */
    override fun showHcpInfo(hcpInfo: HcpInfo?, type: String?) = showOpenFailedDialog(hcpInfo, type ?: "")
    override fun showHcpError(code: Int, type: String?) = showPostOpenError(code, type ?: "")
}
