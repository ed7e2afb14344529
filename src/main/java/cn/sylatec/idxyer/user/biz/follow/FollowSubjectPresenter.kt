/*
 * Loads the user's followed subjects page by page and sends follow or unfollow requests for one
 * subject. refresh resets to page 1 and loadMore advances a page, and both go through
 * requestSubjects, whose map step copies the server's page number and total into pageBean and
 * accumulates results in subjects. Success callbacks reach the view only while it is attached.
 * toggleFollow picks the request from the subject's current followStatus.
 */
package cn.sylatec.idxyer.user.biz.follow

import cn.sylatec.core.model.CommonPageBean
import cn.sylatec.idxyer.subject.data.model.SubjectFollowStatus
import cn.sylatec.idxyer.subject.data.model.SubjectList
import errorcallback.DataCallback
import app.error.ApiError
import io.reactivex.Observable
import presenter.BasePresenter
import subject.di.SubjectRepository
import java.util.concurrent.TimeUnit

class FollowSubjectPresenter(private val subjectDataManager: SubjectRepository) :
    BasePresenter<FollowSubjectView>() {
    /**
     * Every subject loaded since the last refresh; a refresh clears it before adding page 1,
     * loadMore appends.
     */
    private val subjects = mutableListOf<SubjectList>()

    private val pageBean = CommonPageBean(PAGE_SIZE)

    init {
        pageBean.pageNum = 1
    }

    fun getSubjects(): List<SubjectList> {
        return subjects
    }

    fun refresh() {
        // Reset before requestSubjects runs, since the request reads pageNum when it is built.
        pageBean.pageNum = 1
        subscribe(requestSubjects(REFRESH_TYPE), object : DataCallback<List<SubjectList>>() {
            override fun onSuccess(data: List<SubjectList>) {
                if (isViewAttached()) {
                    view?.showSubjects(data)
                }
            }

            // A failed refresh leaves the view and the subjects list unchanged.
            override fun onError(apiError: ApiError?): Boolean {
                return true
            }
        })
    }

    fun loadMore() {
        pageBean.pageNum++
        subscribe(requestSubjects(LOAD_MORE_TYPE), object : DataCallback<List<SubjectList>>() {
            override fun onSuccess(data: List<SubjectList>) {
                if (isViewAttached()) {
                    view?.showSubjects(data)
                }
            }

            override fun onError(apiError: ApiError?): Boolean {
                // The page advanced before the request was not loaded, so it is asked for again next time.
                pageBean.pageNum--
                if (apiError != null && isViewAttached()) {
                    // Shown only when an error object was actually passed and a view is attached.
                    view?.showLoadMoreError()
                }
                return true
            }
        })
    }

    private fun followSubject(subject: SubjectList) {
        // throttleFirst passes the first emission and drops any further ones within the next 500
        // ms.
        subscribe(subjectDataManager.setSubjectFollow(subject.id, true).throttleFirst(500, TimeUnit.MILLISECONDS),
            object : DataCallback<SubjectFollowStatus>() {
                override fun onSuccess(data: SubjectFollowStatus) {
                    if (isViewAttached()) {
                        // On success the view is updated, but the presenter's own subjects list is
                        // left as it was.
                        view?.updateSubject(subject)
                        view?.setFollowed(true)
                    }
                }

                override fun onError(apiError: ApiError?): Boolean {
                    return false
                }
            })
    }

    fun toggleFollow(subject: SubjectList) {
        if (subject.followStatus) {
            unfollowSubject(subject)
        } else {
            followSubject(subject)
        }
    }

    private fun unfollowSubject(subject: SubjectList) {
        subscribe(subjectDataManager.setSubjectFollow(subject.id, false).throttleFirst(500, TimeUnit.MILLISECONDS),
            object : DataCallback<SubjectFollowStatus>() {
                override fun onSuccess(data: SubjectFollowStatus) {
                    if (isViewAttached()) {
                        // On a successful unfollow the view drops the subject, while the subjects
                        // list here still holds it.
                        view?.removeSubject(subject)
                        view?.setFollowed(false)
                    }
                }

                override fun onError(apiError: ApiError?): Boolean {
                    return false
                }
            })
    }

    private fun requestSubjects(type: Int): Observable<List<SubjectList>> {
        // The map step runs when the response arrives, so the server's pageNum replaces the one
        // just requested before the page is stored.
        return subjectDataManager.fetchMyFollowSubjects(pageBean.pageNum, PAGE_SIZE).map {
            pageBean.pageNum = it.pageNum
            pageBean.total = it.total
            val result = it.result
            if (type == REFRESH_TYPE)
                subjects.clear()
            subjects.addAll(result)
            result
        }
    }

    fun hasMore(): Boolean = pageBean.hasMore()

    companion object {
        private const val REFRESH_TYPE = 1
        private const val LOAD_MORE_TYPE = 2
        private const val PAGE_SIZE = 10
    }
}
