/*
 * Callbacks from the presenter: detachView on success, showNextDialog on failure.
 */
package cn.sylatec.idxyer.subject.biz.search

import view.AppView

/**
 * 专题搜索列表MVP-View
 */
interface SubjectSearchView : AppView {

    fun showNextDialog()

    fun detachView()
}
