package cn.sylatec.idxyer.post.biz.academic

import cn.sylatec.idxyer.subject.data.model.SubjectList
import view.AppView

/**
 * Callbacks for the academic tab host screen.
 */
interface SubjectTabView : AppView {


    fun setFollowUpdate(hasUpdate: Boolean)
    /**
     * Sum of notification and message counts.
     */
    fun setUnreadCount(sum: Int)
    fun showLoginGift(show: Boolean)
    fun showFollowGift(show: Boolean)
    fun showSubjects(viewList: List<SubjectList>)
}
