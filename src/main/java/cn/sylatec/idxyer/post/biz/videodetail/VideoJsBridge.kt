/*
 * Handles calls from the video page's web content. Five method names are served by the video
 * presenter and return at once, and any other name falls through to the shared post detail
 * handler. Any exception thrown, including from that fallback, is printed and swallowed, so in
 * that case this method gives the page no answer.
 */
package cn.sylatec.idxyer.post.biz.videodetail

import cn.sylatec.core.base.ui.BaseActivity
import cn.sylatec.idxyer.post.biz.detail.PostDetailJsHandler
import app.jsbridge.JsCallback
import org.json.JSONObject

class VideoJsBridge(context: BaseActivity, private val mVideoPresenter: VideoDetailPresenter) : PostDetailJsHandler(context, mVideoPresenter) {

    companion object {
        /**
         * Computed once from the method name, so the key used to register the dislike callback
         * stays the same on every call.
         */
        val getDislikeHash = "dislikeVideo".hashCode()
    }

    override fun handleCall(method: String, params: JSONObject, callback: JsCallback) {
        try {
            when (method) {
                "sharePage" -> {
                    mVideoPresenter.share()
                    return
                }
                "collectPost" -> {
                    mVideoPresenter.favorite()
                    return
                }
                "getRecommendVideo" -> {
                    mVideoPresenter.showAcademicVideos()
                    return
                }
                "openVideoDetail" -> {
                    mVideoPresenter.openRecommendVideo(callback, params)
                    return
                }
                "dislikeVideo" -> {
                    // The callback is stored under the key before comment() runs, so the presenter
                    // can look it up later under the same key.
                    mVideoPresenter.registerCallback(getDislikeHash, callback)
                    mVideoPresenter.comment()
                    return
                }
            }

            super.handleCall(method, params, callback)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
