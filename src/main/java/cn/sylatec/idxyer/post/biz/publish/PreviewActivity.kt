/*
 * Shows a post preview in a WebView and passes the post data to the page over a JavaScript bridge.
 * The page URL comes from CodePushManager's "article.html" bundle. The page calls the bridge
 * method "pageInit" and receives the PreviewPost serialized to JSON under the "data" key. When
 * loading reaches 100%, the inject client fires a bridge-ready DOM event so the page knows it can
 * call in. Any navigation the page attempts goes to UrlJumper's scheme opener instead of loading
 * in this WebView.
 */
package cn.sylatec.idxyer.post.biz.publish

import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient
import app.hybrid.CodePushManager
import cn.sylatec.idxyer.util.JsonUtils
import app.util2.UrlJumper
import cn.sylatec.core.base.ui.BaseActivity
import cn.sylatec.idxyer.post.data.model.PreviewPost
import app.jsbridge.JsBridge
import app.jsbridge.JsBridgeHandler
import app.jsbridge.JsBridgeWebClient
import app.jsbridge.JsCallback
import org.json.JSONObject

class PreviewActivity : BaseActivity() {

    class UrlLoadClient : WebViewClient() {

        /**
         * Returning true stops the WebView from loading the URL itself, so every link leaves this
         * page through UrlJumper.
         */
        override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
            UrlJumper.openSchemeUrl(view?.context, url)
            return true
        }
    }

    private lateinit var mPreviewData: PreviewPost

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val webView = WebView(this)
        setContentView(webView)
        webView.settings.javaScriptEnabled = true
        webView.webViewClient = UrlLoadClient()
        if (applicationContext != null) {
            val url = CodePushManager.instance.getBundleUrl("article.html")
            webView.loadUrl(url)
        }

        JsBridge(webView, BridgeInjectClient("DXYJSBridge"), BridgeMethodHandler()).install()
        // The pageInit handler reads this field only when the page calls it, so it has to be
        // assigned before the page's first bridge call.
        mPreviewData = intent.getParcelableExtra("preview")
    }

    inner class BridgeMethodHandler : JsBridgeHandler() {

        override fun handleCall(method: String, params: JSONObject, callback: JsCallback) {
            // Any other method name is ignored and its callback is never invoked.
            if (method == "pageInit") {
                val data = JSONObject(JsonUtils.toJson(mPreviewData))
                val result = JSONObject().apply { put("data", data) }
                callback.callback(result)
            }
        }
    }

    class BridgeInjectClient(injectName: String) : JsBridgeWebClient(injectName) {

        private val dispatchScript = "javascript: var _event = document.createEvent('HTMLEvents');_event.initEvent('DXYJSBridgeReady', true, true);document.dispatchEvent(_event);"

        /**
         * The flag limits the event to one dispatch per client, even if progress reports 100 more
         * than once.
         */
        private var eventDispatched = false

        // Dispatches the bridge-ready event once, when the page has fully loaded
        override fun onProgressChanged(view: WebView, newProgress: Int) {
            super.onProgressChanged(view, newProgress)
            if ((newProgress == 100) && !eventDispatched) {
                view.loadUrl(dispatchScript)
                eventDispatched = true
            }
        }

    }

}
