package cn.sylatec.idxyer.openclass.biz.audio

import android.webkit.WebView
import app.jsbridge.JsBridgeWebClient

/**
 * 支持JSBridge的Chrome客户端
 */
class JsBridgeChromeClient constructor(injectName: String) : JsBridgeWebClient(injectName) {

    /**
     * Ensures the ready event is dispatched at most once per client, even when progress reports
     * 100 several times or a later page loads.
     */
    private var isJsBridgeReady = false

    private val jsReadyScript = "javascript: var _event = document.createEvent('HTMLEvents');_event.initEvent" +
            "('DXYJSBridgeReady', true, true);document.dispatchEvent(_event);"

    override fun onProgressChanged(view: WebView, newProgress: Int) {
        super.onProgressChanged(view, newProgress)
        // 加载完毕后通知JS可以使用Jsbridge
        if (newProgress == 100 && !isJsBridgeReady) {
            // Fires a DOM event named DXYJSBridgeReady so page scripts can wait for the bridge
            // before calling into it.
            view.loadUrl(jsReadyScript)
            isJsBridgeReady = true
        }
    }

    /**
     * Lets the ready event fire again for the next page loaded into the same WebView.
     */
    fun reset() {
        isJsBridgeReady = false
    }
}
