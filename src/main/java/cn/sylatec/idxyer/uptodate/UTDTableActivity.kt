/*
 * Shows a page in a WebView and answers that page's JavaScript bridge calls with topic data
 * fetched by UTDTablePresenter. onCreate sets the layout, then detachView shows the spinner and
 * calls showNextDialog. That call configures the WebView, installs the bridge, loads the page and
 * asks the presenter for the user; only afterwards are the title and id read from the Intent. When
 * the page later calls getServerData, TableBridgeHandler keeps its callback until onTopicLoaded
 * forwards the JSON. A link tap opens another activity for result, and a matching result closes
 * this screen.
 */
package cn.sylatec.idxyer.uptodate

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.ProgressBar

import app.device.info.DeviceInfo
import app.error.ApiError
import app.hybrid.CodePushManager
import cn.sylatec.core.base.ui.BaseBindPresenterActivity
import cn.sylatec.idxyer.R
import cn.sylatec.idxyer.openclass.biz.audio.JsBridgeChromeClient as JsBridgeClient
import cn.sylatec.idxyer.post.biz.detail.PostWebViewClient
import cn.sylatec.idxyer.uptodate.data.model.UTDUser
import config.UrlConfig as DxyUrl
import com.google.gson.JsonObject
import app.jsbridge.JsBridge
import app.jsbridge.JsBridgeHandler
import app.jsbridge.JsCallback

import org.json.JSONException
import org.json.JSONObject

class UTDTableActivity : BaseBindPresenterActivity<UTDTablePresenter>(), UTDTableView {

    /**
     * Lazily created id-to-view cache used by findViewCached.
     */
    private var viewCache: HashMap<Int, View?>? = null

    /**
     * Page name passed to CodePushManager.getBundleUrl to build the URL the WebView loads.
     */
    private var pageUrl = "uptodate.html"

    /**
     * Filled from the Intent extras "title" and "id"; pageInit sends both to the page, and
     * getServerData passes topicId to loadTopic.
     */
    private var topicTitle = ""
    private var topicId = ""

    private var jsBridge: JsBridgeClient? = null
    private var jsHandler: TableBridgeHandler? = null

    /**
     * Request code for the link activity; onActivityResult acts only when a result comes back
     * under this value.
     */
    private val requestCode = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.utd_table_activity)
        // Runs before readIntentExtras, so the bridge is installed while topicTitle and topicId
        // are still empty; the handlers read these fields when a call arrives, not when they are
        // installed.
        detachView()
        readIntentExtras()
    }

    @SuppressWarnings("SetJavaScriptEnabled", "JavascriptInterface")
    private fun showNextDialog() {

        (findViewCached(R.id.utd_webview) as WebView).let {
            val webviewSet = it.settings
            webviewSet.javaScriptEnabled = true
            webviewSet.setRenderPriority(WebSettings.RenderPriority.HIGH)
            webviewSet.pluginState = WebSettings.PluginState.ON_DEMAND
            webviewSet.defaultTextEncodingName = "UTF-8"
            webviewSet.allowFileAccess = true
            webviewSet.loadWithOverviewMode = true
            webviewSet.useWideViewPort = true
            val userAgentString = webviewSet.userAgentString
            val buildUserAgentSuffix = DeviceInfo.buildUserAgentSuffix(this)
            // Appends to the WebView's default user agent rather than replacing it, so the default
            // string stays in front of DeviceInfo's suffix.
            webviewSet.userAgentString = userAgentString + buildUserAgentSuffix

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // MIXED_CONTENT_NEVER_ALLOW stops an HTTPS page from loading HTTP resources; the
                // setting exists only from Lollipop, hence the version check.
                webviewSet.mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW
            }

            it.webViewClient = object : PostWebViewClient() {

                // Hides the spinner that detachView made visible, once the page has finished
                // loading.
                override fun onPageFinished(view: WebView?, url: String?) {
                    super.onPageFinished(view, url)
                    val loadingView = findViewCached(R.id.utd_loading) as ProgressBar
                    loadingView.visibility = View.GONE
                }

            }
        }

        // 初始化JsBridge
        jsBridge = JsBridgeClient("DXYJSBridge")
        // The handler gets this activity and the presenter so that bridge calls can start loads
        // and open links.
        jsHandler = TableBridgeHandler(this, mPresenter)
        val jsBridgeWebView = findViewCached(R.id.utd_webview) as WebView
        // Both objects were assigned just above, so these !! assertions cannot fail here.
        JsBridge(jsBridgeWebView, jsBridge!!, jsHandler!!).install()

        // 本地h5地址
        (findViewCached(R.id.utd_webview) as WebView).loadUrl(CodePushManager.getBundleUrl(pageUrl))

        // The loaded user reaches onUserLoaded, which does nothing in this class; the presenter
        // keeps it in currentUser.
        mPresenter.loadUser()
    }

    private fun detachView() {
        val loadingView = findViewCached(R.id.utd_loading) as ProgressBar
        loadingView.visibility = View.VISIBLE
        showNextDialog()
    }

    private fun readIntentExtras() {
        topicTitle = intent.getStringExtra("title")
        topicId = intent.getStringExtra("id")
    }

    override fun onUserLoaded(user: UTDUser?) {
    }

    override fun onTopicLoaded(json: JsonObject) {
        // Hands the topic JSON to the handler, which replies through the callback saved by the
        // latest getServerData call; if no callback was saved, nothing is sent.
        jsHandler?.sendServerData(json)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Closes the screen only for the link request, and only when the result code equals the
        // value of getSourceType(); any other result leaves it open.
        if (requestCode == this.requestCode && resultCode == UpToDateWebActivity.getSourceType()) {
            finish()
        }
    }

    override fun onCompleted2(error: ApiError?) {
    }

    /**
     * Looks each id up with findViewById once and reuses the cached view afterwards. A null result
     * is stored too, but it reads back as null, so it is looked up again next time. When the id is
     * not in the layout this returns null, and the non-null casts at the call sites then throw.
     */
    fun findViewCached(id: Int): View? {
        if (viewCache == null) viewCache = HashMap()
        var view: View? = viewCache!![id]
        if (view == null) {
            view = findViewById(id)
            viewCache!![id] = view
        }
        return view
    }

    /**
     * An inner class, so it reads the activity's topicId, topicTitle and requestCode directly.
     */
    inner class TableBridgeHandler(private val activity: Activity, private val p: UTDTablePresenter) :
        JsBridgeHandler() {

        /**
         * Callback from the latest getServerData call; a newer call replaces it, so only the most
         * recent waiting request receives the server data.
         */
        private var callback: JsCallback? = null

        /**
         * Dispatches on the action name, and unknown actions do nothing. Any exception thrown
         * while handling is caught and dropped, so the page then gets no reply.
         */
        override fun handleCall(action: String?, jsonObject: JSONObject?, callback: JsCallback?) {
            try {
                if (action == "pageInit") {
                    sendPageInit(callback)
                } else if (action == "getServerData") {
                    sendTopicId(callback)
                } else if (action == "uptodateLinkClick") {
                    openLink(jsonObject)
                }
            } catch (e: Exception) {
            }

        }

        private fun openLink(jsonObject: JSONObject?) {
            // For {"link":"x"} this opens x. Without a "link" key, JSONObject.get throws and
            // handleCall swallows the exception. A null jsonObject makes link null, which becomes
            // the string "null".
            val link = jsonObject?.get("link")
            UpToDateWebActivity.open(this@UTDTableActivity, link.toString(), requestCode)
        }

        private fun sendTopicId(callback: JsCallback?) {
            // Only stores the callback and starts the load; the reply is sent later by
            // sendServerData, when onTopicLoaded fires.
            this.callback = callback
            p.loadTopic(topicId)
        }

        private fun sendPageInit(callback: JsCallback?) {
            val jsonObject = JSONObject()
            try {
                jsonObject.put("topicId", topicId)
                jsonObject.put("topicTitle", topicTitle)
                // The reply carries three keys, for example
                // {"topicId":"12","topicTitle":"t","develop":false}, where develop comes from
                // isDebugMode().
                val isDebug = DxyUrl.isDebugMode()
                jsonObject.put("develop", isDebug)
            } catch (e: JSONException) {
            }

            // Sent even if a put failed, so the page may receive only some of the keys.
            callback?.callback(jsonObject)
        }

        fun sendServerData(json: JsonObject) {
            // Converts Gson's JsonObject to org.json by reparsing its text, then wraps it: {"a":1}
            // becomes {"code":200,"data":{"a":1}}. This path runs outside handleCall's try, so
            // exceptions here propagate out of onTopicLoaded.
            val data = JSONObject(json.toString())
            val jsonObject = JSONObject()
            jsonObject.put("code", 200)
            jsonObject.put("data", data)
            callback?.callback(jsonObject)
        }

    }

}
