/*
 * Operations the post-publishing screen offers to the code driving it. They cover draft handling,
 * loading and upload state, keyboard and toolbar visibility, title and content, videos and
 * pictures, forum groups, votes, publish status and errors.
 */
package cn.sylatec.idxyer.post.biz.publish

import cn.sylatec.idxyer.post.data.model.EditPostDetail
import cn.sylatec.idxyer.post.data.model.ForumGroup
import cn.sylatec.idxyer.post.data.model.VoteDetail
import cn.sylatec.idxyer.post.data.model.VoteResult
import app.error.ApiError
import view.AppView

interface PublishView : AppView {

    fun clearDraft()
    fun finishPublish()
    /**
     * The result is nullable, so callers must handle null.
     */
    fun getLocalPath(videoId: String): String?
    fun hideKeyboard()
    fun hideLoading()
    fun containsTask(videoId: String): Boolean
    fun onCompleted2(error: ApiError?)
    /**
     * id2 and text default to null, so callers may pass only id.
     */
    fun releaseResult(id: Long?, id2: Long? = null, text: String? = null)
    fun saveDraft()
    fun setLoading(boolean: Boolean)
    fun setPublishEnabled(boolean: Boolean)
    fun setSubmitButton(boolean: Boolean)
    fun setToolbarVisible(boolean: Boolean)
    fun setUploading(boolean: Boolean)
    fun setWordLimit(int: Int)
    /**
     * Takes a nullable Boolean, so implementations must handle null as well as true and false.
     */
    fun showCompleteState(boolean: Boolean?)
    fun showContent(string: String)
    fun showDraftSaved()
    fun showEditPost(editPostDetail: EditPostDetail?)
    fun insertSelectedVideos()
    fun deleteVideo(videoId: String)
    fun showForumGroups(list: List<ForumGroup>)
    fun showKeyboard()
    fun insertPictures()
    fun showPostStatus(boolean: Boolean, id: Long)
    fun showPublishError()
    fun showPublishing()
    fun showSelectedImages(string: String, string2: String, list: List<String>?)
    fun showTitle(string: String)
    fun showVoteDetail(voteDetail: VoteDetail?)
    fun showVoteResult(voteResult: VoteResult?)
    fun showImages(strings: Array<String>)
    fun showWarning(error: ApiError?)
}
