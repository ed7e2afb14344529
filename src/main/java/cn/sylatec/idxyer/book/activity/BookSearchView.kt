/*
 * Callbacks the search presenter makes after a page loads or fails.
 */
package cn.sylatec.idxyer.book.activity

import view.AppView

interface BookSearchView : AppView {

    fun detachView()

    fun showNextDialog()

}
