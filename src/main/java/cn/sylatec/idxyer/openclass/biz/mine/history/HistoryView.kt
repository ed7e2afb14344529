/*
 * Callbacks the history presenter fires after a load succeeds or fails.
 */
package cn.sylatec.idxyer.openclass.biz.mine.history

import view.AppView

interface HistoryView : AppView {
    fun detachView()
    fun showNextDialog()
}
