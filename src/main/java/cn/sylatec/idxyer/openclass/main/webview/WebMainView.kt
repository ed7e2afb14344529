/*
 * Adds one callback to AppView: asking the web screen to broadcast a refresh event.
 */
package cn.sylatec.idxyer.openclass.main.webview

import view.AppView

interface WebMainView: AppView{
    fun postRefreshEvent()
}
