package cn.sylatec.idxyer.openclass.biz.literature.clazz

import view.AppView

/**
 * 文献答题完成页
 */
interface LiteratureClockInResultView : AppView {

    /**
     * 答题结果已取到，页面可以加载
     */
    fun detachView()

    /**
     * 分享：0 微信好友，1 朋友圈
     */
    fun share(shareType: Int)
}
