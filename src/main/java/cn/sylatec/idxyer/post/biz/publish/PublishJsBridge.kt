/*
 * Routes calls from the page in the WebView to the publish presenter by method name, reading
 * options from the JSON payload with defaults. Unknown names show the keyboard and then fall back
 * to the WebBridgeHandler base.
 */
package cn.sylatec.idxyer.post.biz.publish

import android.app.Activity
import android.webkit.WebView
import hybrid.jsbridge.JsCallbackHelper
import org.json.JSONObject
import webbridge.WebBridgeHandler

class PublishJsBridge(mPresenter: PublishPresenter, activity: Activity, webView: WebView) : WebBridgeHandler(activity, webView) {

    val mPresenter = mPresenter

    override fun invoke(method: String?, data: JSONObject?, callbackId: Int) {
        // A call without a payload is dropped entirely, including unknown methods that would
        // otherwise reach super.
        if (data == null) return
        when (method) {
            "toggleToolbar" -> mPresenter.setKeyboardVisible(data.optBoolean("display", true))
            "pageInit" -> {
                // The page gets the post JSON through its callback id before the presenter
                // refreshes.
                JsCallbackHelper.callback(mWebView, mPresenter.buildPostJson(), callbackId)
                mPresenter.refreshPage()
            }
            "focusOnEditor" -> focusOnEditor(data)
            "keyboardEnter" -> mPresenter.dismissHint()
            "editorComplete" -> mPresenter.showSubmitState(data.optBoolean("isComplete", false))
            "renderFinish" -> mPresenter.showHintOnce()
            "deleteContent" -> mPresenter.removeVideo(data.optString("id", ""), data.optInt("type", 0))
            "moveToNextOrPrevSensitiveWord" -> mPresenter.showVideoPanel()
            else -> {
                mPresenter.showKeyboard()
                super.invoke(method, data, callbackId)
            }
        }
    }

    private fun focusOnEditor(data: JSONObject) {
        // getString throws if cursor is absent. A value other than title or content leaves
        // progress unchanged, but showProgress still runs.
        val cursor = data.getString("cursor")
        if (cursor == "title") {
            mPresenter.progress = 1
        } else if (cursor == "content") {
            mPresenter.progress = 2
        }
        mPresenter.showProgress()
    }
}
