/*
 * View contract for the answer page: dialog, closing and error messages.
 */
package cn.sylatec.idxyer.openclass.biz.literature.clazz

import view.AppView

interface LiteratureAnswerView : AppView {

    fun showNextDialog()

    fun detachView()

    fun showError(error: String)
}
