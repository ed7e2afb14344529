/*
 * Routes JavaScript bridge calls from the page to AudioDetailPresenter by action name. A null
 * action or an unlisted name is ignored. playAudio, digAudio, moreComment and answer run only when
 * both the JSON argument and the callback are present. pageInit needs only the callback.
 * downloadAudio and openGallery pass the JSON through, possibly null, and use no callback.
 */
package cn.sylatec.idxyer.openclass.biz.literature.clazz

import app.jsbridge.JsBridgeHandler
import app.jsbridge.JsCallback
import org.json.JSONObject

class LiteratureJsBridgeHandler(private val mPresenter: AudioDetailPresenter) : JsBridgeHandler() {

    override fun handleCall(action: String?, jsonObject: JSONObject?, callback: JsCallback?) {
        if (action == null) return
        // Action names are matched exactly, so a differently cased name from the page falls
        // through with no effect.
        when (action) {
            "pageInit" -> {
                // 初始化监听
                callback?.let { mPresenter.sendPageInfo(callback) }
            }
            "downloadAudio" -> {
                // 下载
                mPresenter.onDownloadClicked(jsonObject)
            }
            "playAudio" -> {
                // 播放音频
                if (jsonObject != null && callback != null) mPresenter.requestPageData(jsonObject, callback)
            }
            "digAudio" -> {
                // 点赞
                if (jsonObject != null && callback != null) mPresenter.praiseComment(jsonObject, callback)
            }
            "moreComment" -> {
                // 更多评论
                if (jsonObject != null && callback != null) mPresenter.loadCommentPage(jsonObject, callback)
            }
            "openGallery" -> {
                // 图片放大
                mPresenter.previewImages(jsonObject)
            }
            "answer" -> {
                // 答题
                if (jsonObject != null && callback != null) mPresenter.openAnswerPage(jsonObject, callback)
            }
        }
    }
}
