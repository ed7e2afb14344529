package cn.sylatec.idxyer.post.biz.detail

import android.webkit.WebView
import app.jsbridge.JsBridgeWebClient

/**
 * Chrome client of the reply pages: defines the named bridge object once a page has loaded far
 * enough. clear() forgets that, for a page that is loaded again into the same view.
 */
class JSBridgeClient(name: String) : JsBridgeWebClient(name) {

    private var defined = false

    override fun onProgressChanged(view: WebView, newProgress: Int) {
        if (!defined) {
            super.onProgressChanged(view, newProgress)
            defined = newProgress >= 25
        }
    }

    fun clear() {
        defined = false
    }
}
