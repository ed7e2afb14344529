/*
 * Callbacks through which a presenter tells the notes detail screen about loaded notes and deleted
 * notes, plus showNextDialog and detachView.
 */
package cn.sylatec.idxyer.openclass.biz.mine.notes

import cn.sylatec.idxyer.openclass.data.model.UserNotesDetail
import view.AppView

interface NotesDetailView : AppView {

    /**
     * 笔记加载完成
     */
    fun onNotesLoaded(isLoadMore: Boolean)

    /**
     * 笔记删除成功
     * @param noteItem 删除的笔记
     */
    fun onNoteDeleted(noteItem: UserNotesDetail)

    fun showNextDialog()

    fun detachView()
}
