/*
 * Callbacks FollowSubjectPresenter uses to show subject pages, report a failed page load and
 * reflect follow changes.
 */
package cn.sylatec.idxyer.user.biz.follow

import cn.sylatec.idxyer.subject.data.model.SubjectList
import view.AppView

interface FollowSubjectView : AppView {
    fun showSubjects(subjects: List<SubjectList>)
    fun showLoadMoreError()
    fun removeSubject(subject: SubjectList)
    fun updateSubject(subject: SubjectList)
    fun setFollowed(followed: Boolean)
}
