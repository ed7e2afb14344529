/*
 * Callbacks the presenter uses to report a finished or failed page load.
 */
package cn.sylatec.idxyer.openclass.biz.literature.free

import view.AppView

interface LiteratureFreeView : AppView {
    fun onDataLoaded()

    fun onLoadFailed()
}
