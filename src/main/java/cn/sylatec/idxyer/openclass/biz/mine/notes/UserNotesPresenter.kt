/*
 * Loads the user's notes overview, one entry per course, in pages into notesList, which
 * NotesAdapter reads directly. A refresh resets paging and clears the list on success, while a
 * load-more moves to the next page and appends to it. Server paging values overwrite the local
 * page state on success, and a failed load-more restores the previous page number.
 */
package cn.sylatec.idxyer.openclass.biz.mine.notes

import app.error.ApiError
import app.openclass.OpenClassRepository
import errorcallback.DataCallback
import cn.sylatec.core.model.CommonPageBean
import cn.sylatec.core.model.DataList
import cn.sylatec.idxyer.openclass.data.model.UserNotesList
import presenter.BasePresenter

class UserNotesPresenter(
    private val dataManager: OpenClassRepository
) : BasePresenter<NotesListView>() {

    val notesList = ArrayList<UserNotesList>()
    val pageBean = CommonPageBean(10)

    fun loadNotes(refresh: Boolean) {
        // Kept so a failed load-more can be rolled back, letting the next attempt request the same
        // page again.
        val previousPageNum = pageBean.pageNum
        if (refresh) {
            pageBean.reset(false)
        } else {
            pageBean.nextPage()
        }

        subscribe<DataList<UserNotesList>>(dataManager.getUserNotesList(
                pageBean.pageNum, pageBean.pageSize), object : DataCallback<DataList<UserNotesList>>() {
            override fun onSuccess(data: DataList<UserNotesList>) {
                pageBean.pageNum = data.pageNum
                pageBean.pageSize = data.pageSize
                pageBean.total = data.total

                if (refresh) {
                    notesList.clear()
                }

                notesList.addAll(data.result)
                view?.onNotesLoaded(true)
            }

            override fun onError(error: ApiError): Boolean {
                if (!refresh) {
                    pageBean.pageNum = previousPageNum
                }
                view?.onNotesLoadFailed(true)
                return true
            }
        })
    }
}
