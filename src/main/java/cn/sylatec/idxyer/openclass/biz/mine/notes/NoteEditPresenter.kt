/*
 * Sends an edited note to the repository, combining the stored note's course, hour, playback
 * position and picture with the presenter's content, visibility, isValid and noteType, then
 * detaches the view after a successful save.
 */
package cn.sylatec.idxyer.openclass.biz.mine.notes

import app.openclass.OpenClassRepository
import errorcallback.DataCallback
import cn.sylatec.idxyer.openclass.data.model.UserNotesDetail
import cn.sylatec.library.dxycore.model.ResponseDataUnsure
import presenter.BasePresenter

class NoteEditPresenter(
    private val dataManager: OpenClassRepository
) : BasePresenter<NoteEditView>() {

    var notes: UserNotesDetail? = null
    var content: String? = null
    var isPublic = false
    var isValid = false
    var noteType = 1

    fun saveNote() {
        // With notes null the save is skipped silently: no request and no view callback.
        notes?.let {
            subscribe(dataManager.saveUserNotesData(
                    it.id, it.courseId, it.courseType, it.courseHourId, it.playSeconds,
                    it.pic ?: "", isPublic, isValid, noteType, content),
                    object : DataCallback<ResponseDataUnsure>() {
                override fun onSuccess(data: ResponseDataUnsure) {
                    view?.detachView()
                }
            })
        }
    }
}
