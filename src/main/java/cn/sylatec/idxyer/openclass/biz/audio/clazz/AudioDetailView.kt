package cn.sylatec.idxyer.openclass.biz.audio.clazz

import app.jsbridge.JsCallback
import cn.sylatec.core.model.OrderGroupInfo
import view.AppView

/**
 * 音频课时页：AudioDetailPresenter 回调页面的方法
 */
interface AudioDetailView : AppView {

    fun onDetailLoaded()

    fun onDetailLoadFailed()

    fun onCourseHourReloaded()

    fun showLogin()

    fun showDownloaded()

    fun showNotPublished()

    fun showNotPurchased()

    fun startDownload()

    fun playAudio(callback: JsCallback)

    fun showCommentInput()

    fun showReplyInput(quoteId: String, quoteName: String)

    fun updateFavoriteStatus(isFavorited: Boolean)

    fun showToast(msg: String?)

    fun onGroupOrderLoaded(orderNo: String, infoBean: OrderGroupInfo?)

    /**
     * 播放服务是否正在播放（或缓冲）
     */
    fun isAudioBusy(): Boolean
}
