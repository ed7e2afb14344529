package cn.sylatec.idxyer.post.biz.academic

import cn.sylatec.idxyer.model.Vote
import cn.sylatec.idxyer.post.data.model.AcademicItemBeanUpdate

/**
 * Click actions from update cards; some pass the bean rather than a position.
 */
interface AcademicUpdateListener {

    fun onUpdateItemAvatar(bean: AcademicItemBeanUpdate, position: Int)

    fun onUpdateItemMore(bean: AcademicItemBeanUpdate, position: Int)

    fun enterSubjectDetailUpdate(position: Int, isFavor: Boolean = false)
    fun onClickFavorPostUpdate(bean: AcademicItemBeanUpdate, isLike: Boolean = false)
    fun onUpdateVoteOption(articleId: Long, vote: Vote, postId: Int?, position: Int)

    /**
     * item may be null, matching the nullable update entries.
     */
    fun onUpdateItemView(item: AcademicItemBeanUpdate?)
    fun onUpdateLoginRequired()
    fun onUpdateItemClick(item: AcademicItemBeanUpdate?)
    fun onUpdateItemFavor(bean: AcademicItemBeanUpdate, position: Int, isFavor: Boolean)

    fun onUpdateItemAction(item: AcademicItemBeanUpdate, position: Int)
    fun onUpdateShare()
    fun onUpdateDetail()
    fun onUpdateBack()
    fun onUpdateRetry()
    fun onUpdateRefresh()
    /**
     * isFollowed defaults to false.
     */
    fun enterUserProfileUpdate(username: String, isFollowed: Boolean = false)
    fun onSubjectUpdateLike(position: Int, isLike: Boolean)
}
