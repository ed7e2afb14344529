/*
 * Callbacks a payment flow uses to report either a placed order or a cancellation.
 */
package cn.sylatec.library.dxycore.alipay

import cn.sylatec.library.dxycore.model.OCOrderType

abstract interface PayCallback {

    /**
     * 下单完成
     */
    fun onPayOrder(orderNo: String?, orderType: OCOrderType)

    /**
     * 取消
     */
    fun onCancel()
}
