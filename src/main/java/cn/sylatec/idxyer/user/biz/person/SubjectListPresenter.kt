/*
 * Loads the subjects shown on a user's profile and toggles follow on one subject, passing results
 * to an attached SubjectListView. Both requests go through the base presenter's subscribe with a
 * DataCallback. The loaded data is kept in subjects, which is replaced on each successful load.
 */
package cn.sylatec.idxyer.user.biz.person

import errorcallback.DataCallback
import cn.sylatec.idxyer.subject.data.model.SubjectFollowStatus
import cn.sylatec.idxyer.subject.data.model.SubjectList
import app.error.ApiError
import presenter.BasePresenter
import subject.di.SubjectRepository
import java.util.concurrent.TimeUnit

class SubjectListPresenter(private val subjectDataManager: SubjectRepository) :
        BasePresenter<SubjectListView?>() {

    /**
     * Cleared and refilled on each successful load. The view receives this same list instance, so
     * it always reflects the latest load.
     */
    val subjects: MutableList<SubjectList> = ArrayList()

    fun loadSubjects(pUid: Long) {
        subscribe(subjectDataManager.fetchUserProfileSubjects(pUid),
                object : DataCallback<List<SubjectList>>() {
                    private fun handleSubjects(data: List<SubjectList>) {
                        subjects.clear()
                        subjects.addAll(data)
                        view?.showSubjects(subjects)
                    }

                    override fun onSuccess(data: List<SubjectList>) {
                        handleSubjects(data)
                    }

                    override fun onError(error: ApiError): Boolean {
                        view?.showError(error)
                        return true
                    }
                })
    }

    fun toggleFollow(isFollowed: Boolean, item: SubjectList) {
        // throttleFirst passes only the first emission in each 500 ms window of this request's
        // stream.
        subscribe(subjectDataManager.setSubjectFollow(item.id,
                isFollowed).throttleFirst(500, TimeUnit.MILLISECONDS),
                object : DataCallback<SubjectFollowStatus>() {
                    override fun onSuccess(data: SubjectFollowStatus) {
                        // The follow result is shown only while a view is attached, and the same
                        // status goes to both view callbacks.
                        if (isViewAttached) {
                            view?.showFollowStatus(data.followStatus)
                            view?.updateFollowState(data.followStatus)
                        }
                    }

                    // Returns false without telling the view, whereas a failed load shows the
                    // error and returns true.
                    override fun onError(error: ApiError): Boolean {
                        return false
                    }
                })
    }
}
