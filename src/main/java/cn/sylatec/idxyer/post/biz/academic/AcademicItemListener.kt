package cn.sylatec.idxyer.post.biz.academic

import cn.sylatec.idxyer.model.Vote
import cn.sylatec.idxyer.post.data.model.AcademicItemBean
import cn.sylatec.idxyer.user.data.model.TalentList

/**
 * Click actions from a feed item, reported with the adapter position.
 */
interface AcademicItemListener {


    fun onSubjectClick(subjectId: Int, isCms: Boolean = false)

    fun onCircleClick(position: Int)

    fun onAvatarClick(bean: AcademicItemBean?, position: Int)
    fun onTalentClick(talent: TalentList.TalentItem, position: Int)
    fun onTagClick(tag: String?)

    /**
     * isFavor defaults to false when the caller omits it.
     */
    fun onClickFavorPost(bean: AcademicItemBean?, position: Int, isFavor: Boolean = false)
    fun onClickLikePost(bean: AcademicItemBean?, position: Int, isLike: Boolean = false)
    /**
     * postId may be null.
     */
    fun onVoteOptionClick(articleId: Long, vote: Vote, postId: Int?, position: Int)

    fun onItemClick(item: AcademicItemBean?, position: Int)

    fun onMoreClick(bean: AcademicItemBean?, position: Int)
    fun onShareClick()
    fun onCommentClick()
    fun onRetryClick()
    fun onRefreshClick() {}
    fun onLoginRequired() {}
    fun onLikeClick(bean: AcademicItemBean?, position: Int)

    /** The play button of a video row. */
    fun onClickLikePostOrPlay(bean: AcademicItemBean?, position: Int)
    fun onOpenSubject(subjectId: Int)
    fun onPositionChanged(firstVisible: Int)
    fun onHeaderClick()
    fun onFooterClick()
    fun onRecommendMoreClick()
    fun onSearchClick()
    fun onCloseClick()
    fun onFollowClick()
    fun onGuideClick()

}
