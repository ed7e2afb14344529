package cn.sylatec.idxyer.post.biz.academic

import cn.sylatec.idxyer.model.Vote
import cn.sylatec.idxyer.post.data.model.AcademicItemBeanUpdate

/**
 * Click actions from update cards; some pass the bean rather than a position.
 */
interface AcademicUpdateListener {

    fun onUpdateItemAvatar(bean: AcademicItemBeanUpdate?, position: Int)

    fun onUpdateItemMore(bean: AcademicItemBeanUpdate?, position: Int)

    fun onSubjectUpdateClick(subjectId: Int, isFavor: Boolean = false) {}
    fun onUpdateItemLike(bean: AcademicItemBeanUpdate?, isLike: Boolean = false)
    fun onUpdateVoteOption(articleId: Long, vote: Vote, postId: Int?, position: Int)

    /**
     * item may be null, matching the nullable update entries.
     */
    fun onUpdateItemView(item: AcademicItemBeanUpdate)
    fun onUpdateLoginRequired() {}
    fun onUpdateItemClick(item: AcademicItemBeanUpdate?, position: Int = -1)
    fun onUpdateItemFavor(bean: AcademicItemBeanUpdate?, position: Int = -1, navigateToCommend: Boolean = false)

    fun onUpdateItemAction(item: AcademicItemBeanUpdate, position: Int)
    fun onUpdateShare() {}
    fun onNoMoreSuggest() {}
    fun onUpdateBack() {}
    fun onUpdateRetry()
    fun onUpdateRefresh() {}
    /**
     * isFollowed defaults to false.
     */
    fun onUserUpdateClick(username: String?, isCms: Boolean = false)
    fun onSubjectUpdateLike(position: Int, isLike: Boolean)
}
