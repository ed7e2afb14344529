/*
 * Holds the latest detail payload from DocumentDetailPresenter and returns it when the page sends
 * a "pageInit" action. Every other action is ignored.
 */
package cn.sylatec.idxyer.post.biz.detail

import app.jsbridge.JsBridgeHandler
import app.jsbridge.JsCallback
import org.json.JSONObject

class DocumentJsBridge : JsBridgeHandler() {
    private var json : JSONObject? = null

    fun updateJson(json: JSONObject) {
        this.json = json
    }

    override fun handleCall(action: String?, data: JSONObject?, callback: JsCallback?) {
        when(action) {
            "pageInit" -> invokePageInit(callback)
        }
    }

    private fun invokePageInit(callback: JsCallback?) {
        val j = json
        // Before the first updateJson, or without a callback, pageInit gets no reply.
        if (j != null && callback != null) {
            callback.callback(j)
        }
    }
}
