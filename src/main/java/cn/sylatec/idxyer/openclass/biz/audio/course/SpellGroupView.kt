/*
 * The contract a group-buy screen gives its presenter: error display, order results, page load
 * success or failure by page index, and a loading indicator.
 */
package cn.sylatec.idxyer.openclass.biz.audio.course

import app.error.ApiError
import cn.sylatec.core.model.OrderGroupInfo
import view.AppView

/**
 * 拼团相关页面
 */
interface SpellGroupView : AppView {

    fun showError(error: ApiError?)

    /**
     * 展示拼团订单结果
     */
    fun showOrderResult(orderNo: String, orderInfo: OrderGroupInfo?)

    fun onPageLoaded(page : Int)

    fun onLoadPageError(page : Int)

    /**
     *显示 加载动画
     */
    fun showLoading()

    /**
     * 隐藏  加载动画
     */
    fun hideLoading()
}
