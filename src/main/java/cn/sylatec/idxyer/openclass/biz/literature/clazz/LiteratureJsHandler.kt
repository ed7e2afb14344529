/*
 * Routes H5 calls from the answer page to LiteratureAnswerPresenter: pageInit gets the question
 * and submitAnswer posts the answer. Other types, and calls lacking needed params or a callback,
 * are ignored.
 */
package cn.sylatec.idxyer.openclass.biz.literature.clazz

import app.jsbridge.JsBridgeHandler
import app.jsbridge.JsCallback
import org.json.JSONObject

class LiteratureJsHandler(private val mPresenter: LiteratureAnswerPresenter) : JsBridgeHandler() {

    override fun handleCall(type: String?, params: JSONObject?, callback: JsCallback?) {
        if (type == null) return

        when (type) {
            "pageInit" -> callback?.let { mPresenter.sendQuestionInfo(it) }
            "submitAnswer" -> {
                if (params != null && callback != null) mPresenter.submitAnswer(params, callback)
            }
        }
    }
}
