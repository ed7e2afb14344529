/*
 * Callbacks a notes list presenter uses to report a page load's success or failure.
 */
package cn.sylatec.idxyer.openclass.biz.mine.notes

import view.AppView

interface NotesListView : AppView {
    fun onNotesLoaded(refresh: Boolean)
    fun onNotesLoadFailed(refresh: Boolean)
}
