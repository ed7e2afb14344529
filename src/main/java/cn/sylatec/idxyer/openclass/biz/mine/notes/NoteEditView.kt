/*
 * Callback the note editor presenter invokes after a note saves successfully.
 */
package cn.sylatec.idxyer.openclass.biz.mine.notes

import view.AppView

interface NoteEditView : AppView {
    fun detachView()
}
