/*
 * Receives the subject list, load errors and the outcome of adding a post to subjects from
 * AvailableSubjectPresenter.
 */
package cn.sylatec.idxyer.post.biz.detail

import app.error.ApiError
import cn.sylatec.idxyer.subject.data.model.SubjectStatus
import view.AppView

interface AvailableSubjectView : AppView {

    fun showSubjects(subjects : MutableList<SubjectStatus>?)

    fun onSubjectsUpdated()

    fun onSubjectsUpdateFailed()

    fun showLoadError(error: ApiError?)

}
