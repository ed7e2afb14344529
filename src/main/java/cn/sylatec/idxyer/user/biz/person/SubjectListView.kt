/*
 * Callbacks through which SubjectListPresenter delivers a user's subjects, load errors and follow
 * results to the screen.
 */
package cn.sylatec.idxyer.user.biz.person

import cn.sylatec.idxyer.subject.data.model.SubjectList
import app.error.ApiError
import view.AppView

interface SubjectListView : AppView {

    fun showSubjects(list: MutableList<SubjectList>)

    fun showError(error: ApiError?)

    fun showFollowStatus(status: Boolean)

    fun updateFollowState(state: Boolean)
}
