package cn.sylatec.idxyer.openclass.main.webview

import errorcallback.DataCallback
import app.error.ApiError
import app.openclass.OpenClassRepository2
import presenter.BasePresenter

/**
 * Refreshes the page once the user status request succeeds; errors are swallowed.
 */
class WebviewPresenter : BasePresenter<WebMainView>() {

    fun loadData() {
        subscribe3(OpenClassRepository2.getInstance().zipUserStatus(), object : DataCallback<Any>() {
            override fun onSuccess(t: Any) {
                // The view can be detached before the request returns, so it is checked before
                // use.
                if (view != null) {
                    view.postRefreshEvent()
                }
            }

            // Returning true marks the error as handled, so nothing is shown to the user.
            override fun onError(e: ApiError?): Boolean {
                return true
            }
        })
    }
}
