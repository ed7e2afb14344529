/*
 * Declares what a presenter can ask of a literature clock-in screen. This covers taking a bridge
 * callback, requesting permissions, toggling submit, and showing loading, empty, error and network
 * states. It also covers checking login, retrying, refreshing, previewing images and routing to
 * login.
 */
package cn.sylatec.idxyer.openclass.biz.literature.clazz

import app.jsbridge.JsCallback
import view.AppView

interface LiteratureClockInView : AppView {

    fun setJsBridge(callback: JsCallback)

    fun requestPermissions(perms: Array<String>, requestCode: Int)

    /**
     * 是否允许提交
     */
    fun setSubmitEnabled(isSuccess: Boolean)

    fun showError(msg: String)

    fun showNextDialog()

    fun showLoading()

    fun hideLoading()

    fun showEmpty()

    fun showNetworkError()

    /**
     * 用户是否已登录
     */
    fun isLoggedIn(): Boolean

    /**
     * 界面重试
     */
    fun onRetry()

    fun onDataRefreshed()

    fun startPreview(urls: Array<String>, index: Int)

    fun goToLogin()
}
