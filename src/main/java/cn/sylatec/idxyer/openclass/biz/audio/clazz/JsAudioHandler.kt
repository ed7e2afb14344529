/*
 * Dispatches JS Bridge commands from the audio H5 page to AudioDetailPresenter. A null command is
 * ignored. Commands that answer the page need both data and a callback and are dropped silently if
 * either is null. Commands without a callback pass their data through as it is, and unknown
 * commands do nothing.
 */
package cn.sylatec.idxyer.openclass.biz.audio.clazz

import app.jsbridge.JsBridgeHandler
import app.jsbridge.JsCallback
import org.json.JSONObject

/**
 * 音频课程H5页JS Bridge实现
 */
class JsAudioHandler constructor(private val presenter: AudioDetailPresenter) : JsBridgeHandler() {

    override fun handleCall(cmd: String?, datas: JSONObject?, callback: JsCallback?) {
        cmd ?: return

        with(presenter) {
            when (cmd) {
                // 页面初始化
                "pageInit" -> {
                    callback?.let {
                        sendDetail(it)
                    }
                }
                // 播放音频
                "playAudio" -> {
                    // Both the request data and the callback are needed here, because the
                    // presenter reads the data and answers through the callback.
                    datas?.let { data ->
                        callback?.let {
                            playAudio(data, it)
                        }
                    }
                }
                // 评论音频
                "commentAudio" -> {
                    openCommentPage()
                }
                // 回复评论
                "replyAudio" -> {
                    replyComment(datas)
                }
                // 评论列表分页
                "moreComment" -> {
                    datas?.let { data ->
                        callback?.let {
                            loadMoreComments(data, it)
                        }
                    }
                }
                // 评论点赞
                "digAudio" -> {
                    datas?.let { data ->
                        callback?.let {
                            praiseComment(data, it)
                        }
                    }
                }
                // 下载音频
                "downloadAudio" -> {
                    downloadAudio(datas)
                }
                else -> Unit
            }
        }
    }

}
