/*
 * Loads one course's notes page by page into notesList, deletes single notes and fetches the
 * course's purchase status, reporting each result to the view. courseId and courseType must be set
 * before loadNotes or loadPurchaseStatus, because both requests read them. loadNotes moves
 * pageBean before the request and overwrites it with the server's paging values on success. A
 * refresh clears the list only once new data arrives, so the old rows stay visible while it loads.
 */
package cn.sylatec.idxyer.openclass.biz.mine.notes

import app.error.ApiError
import app.openclass.OpenClassRepository
import errorcallback.DataCallback
import cn.sylatec.core.model.CommonPageBean
import cn.sylatec.core.model.DataList
import cn.sylatec.idxyer.openclass.data.model.CoursePurchaseStatus
import cn.sylatec.idxyer.openclass.data.model.UserNotesDetail
import cn.sylatec.library.dxycore.model.ResponseDataUnsure
import presenter.BasePresenter

class CourseNotesPresenter(
    private val dataManager: OpenClassRepository
) : BasePresenter<NotesDetailView>() {

    var courseId = 0
    var courseType = 0
    var keyword: String? = null
    var hasMore = true
    val pageBean = CommonPageBean(10)
    var total = 0
        set(value) {
            field = value
        }
    val notesList = ArrayList<UserNotesDetail>()
    var purchaseStatus: CoursePurchaseStatus? = null

    fun loadNotes(isRefresh: Boolean) {
        // Saved before paging moves so a failed load-more can roll back: from page 2, the
        // next-page request fails and pageNum returns to 2, so the next scroll asks for the same
        // page again.
        val prevPageNum = pageBean.pageNum
        if (isRefresh) {
            pageBean.reset(false)
        } else {
            pageBean.nextPage()
        }
        subscribe(dataManager.getCourseNotesDetail(courseId, courseType,
                pageBean.pageNum, pageBean.pageSize), object : DataCallback<DataList<UserNotesDetail>>() {

            override fun onSuccess(data: DataList<UserNotesDetail>) {
                // Server values replace the local ones, so the next nextPage call continues from
                // what was actually returned.
                pageBean.pageNum = data.pageNum
                pageBean.pageSize = data.pageSize
                pageBean.total = data.total

                if (isRefresh) {
                    notesList.clear()
                    // total is taken only on refresh, so loading later pages never changes it.
                    total = data.total
                }

                // A null result adds nothing, but the view is still notified.
                data.result?.let { notesList.addAll(it) }
                view?.onNotesLoaded(isRefresh)
            }

            override fun onError(error: ApiError): Boolean {
                if (!isRefresh) {
                    pageBean.pageNum = prevPageNum
                }
                view?.detachView()
                return true
            }
        })
    }

    /**
     * Only the view is told on success; notesList is not changed here, so any removal from the
     * list has to happen elsewhere.
     */
    fun deleteNote(notes: UserNotesDetail) {
        subscribe(dataManager.deleteUserNotesById(notes.id),
                object : DataCallback<ResponseDataUnsure>() {

            override fun onSuccess(data: ResponseDataUnsure) {
                view?.onNoteDeleted(notes)
            }
        })
    }

    fun loadPurchaseStatus() {
        subscribe(dataManager.getCoursePurchaseStatus(courseId, courseType),
                object : DataCallback<CoursePurchaseStatus>() {
                    override fun onSuccess(data: CoursePurchaseStatus) {
                        // Stored before the view callback runs, so the value is already set when
                        // showNextDialog is called.
                        purchaseStatus = data
                        view?.showNextDialog()
                    }
                })
    }
}
