/*
 * Callbacks through which UserTopicPresenter delivers topic pages, academic items, like and vote
 * results, and errors to the screen.
 */
package cn.sylatec.idxyer.user.biz.person

import cn.sylatec.idxyer.post.data.model.AcademicItemBean
import cn.sylatec.idxyer.model.Status
import cn.sylatec.idxyer.model.UserTopic
import app.error.ApiError
import view.AppView

interface UserTopicView : AppView {
    fun showUserTopics(topics: List<UserTopic>?)

    fun showRefreshError(pRestError: ApiError?)

    fun showMoreUserTopics(topics: List<UserTopic>?)

    /**
     * A default empty body means implementations need not override this error callback.
     */
    fun showLoadMoreError(pRestError: ApiError?) {}

    fun showRefreshErrorUnused(pRestError: ApiError?) {}

    fun showAcademicItems(items: List<AcademicItemBean>)

    fun onLikeResult(pLike: Boolean, pPosition: Int, statusResponse: Status<Void>?)

    fun showToast(error: String)

    fun onVoteSuccess(position: Int)

    fun onCancelVoteSuccess(position: Int)
}
