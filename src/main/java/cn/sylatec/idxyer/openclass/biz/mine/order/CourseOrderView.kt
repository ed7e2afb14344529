/*
 * Callbacks the presenter uses to drive the order list screen, implemented by CourseOrderFragment:
 * load results, cancellations, messages, starting a payment and opening a group order.
 */
package cn.sylatec.idxyer.openclass.biz.mine.order

import cn.sylatec.core.model.OrderGroupInfo
import cn.sylatec.idxyer.openclass.data.model.OpenClassOrderBean
import view.AppView

interface CourseOrderView : AppView {
    /**
     * 负责处理刷新状态和加载更多状态
     */
    fun onDataLoaded()

    /**
     * Receives the cancelled order together with its row position.
     */
    fun onOrderCancelled(order: OpenClassOrderBean, position: Int)

    fun showMessage(message: String?)

    /**
     * 处理跳转到拼团订单详情页
     */
    fun openGroupOrder(orderNo: String, info: OrderGroupInfo?)

    /**
     * 处理支付逻辑
     */
    fun startPayment(orderCode: String, orderInfo: String?, isGroup: Boolean)

    /**
     * 负责处理列表数据加载的结果
     */
    fun onLoadResult(failed: Boolean)
}
