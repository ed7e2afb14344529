package cn.sylatec.idxyer.openclass.biz.literature.clazz

import app.jsbridge.JsBridgeHandler
import app.jsbridge.JsCallback
import org.json.JSONObject

/**
 * Routes the answer-result page's H5 calls to its presenter; unknown types are ignored.
 */
class LiteratureClockInResultJsHandler(private val mPresenter: LiteratureClockInResultPresenter) : JsBridgeHandler() {

    override fun handleCall(type: String?, params: JSONObject?, callback: JsCallback?) {
        when (type) {
            "pageInit" -> callback?.let { mPresenter.sendPageInfo(it) }
            "share" -> mPresenter.share(params?.optInt("shareType", 0) ?: 0)
        }
    }
}
