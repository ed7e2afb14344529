/*
 * Routes named actions from the web page's JS bridge to the presenter. "pageInit" and
 * "clickGiftView" act only when a callback is given, and "classPay" and "switchTab" act only when
 * JSON data is given. Any other action, or a call missing that argument, is ignored.
 */
package cn.sylatec.idxyer.openclass.biz.audio.course

import app.jsbridge.JsBridgeHandler
import app.jsbridge.JsCallback
import org.json.JSONObject

/**
 * JS 桥接处理类
 */
class SpellGroupJsBridge(private val mPresenter: AudioCoursePresenter) : JsBridgeHandler() {

    override fun handleCall(action: String?, data: JSONObject?, callback: JsCallback?) {

        when (action) {

            "pageInit" -> {
                callback?.let {
                    mPresenter.getPurchaseInfo(it)
                }
            }
            "clickGiftView" -> {
                callback?.let {
                    mPresenter.registerCallback(it)
                }
            }
            "classPay" -> {
                data?.let {
                    mPresenter.onGroupRecordSelected(it)
                }
            }

            "switchTab" -> {
                data?.let {
                    mPresenter.trackTabClick(it)
                }
            }
        }
    }
}
