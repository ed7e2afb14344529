/*
 * Callbacks that the recommend presenter uses to push results to the view beyond AcademicView: the
 * operation event, dislike reasons for one item, follow results by position, and the logged-out
 * state.
 */
package cn.sylatec.idxyer.post.biz.academic.recommend

import cn.sylatec.idxyer.post.biz.academic.AcademicView
import cn.sylatec.idxyer.post.data.model.AcademicItemBean
import cn.sylatec.idxyer.post.data.model.OperationEvent
import cn.sylatec.idxyer.post.data.model.UnlikeReasonItem
import cn.sylatec.idxyer.user.data.model.TalentList

interface RecommendView : AcademicView {

	fun onOperationEvent(data: OperationEvent)

	fun showDislikeReasons(data: List<UnlikeReasonItem>, item: AcademicItemBean)

	fun onFollowSuccess(item: TalentList.TalentItem, position: Int)

	fun onUnfollowSuccess(item: TalentList.TalentItem, position: Int)

    fun showUnlogin()
}
