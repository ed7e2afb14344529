/*
 * Identity map for order group detail; stateless, so one shared object instance can sit in every
 * chain that uses it.
 */
package app.openclass

import cn.sylatec.idxyer.openclass.data.model.OrderGroupDetail
import io.reactivex.functions.Function

/** 订单组详情流的 map 节点，原样返回数据。 */
internal object OrderGroupDetailIdentityMapper : Function<OrderGroupDetail, OrderGroupDetail> {
    override fun apply(it: OrderGroupDetail): OrderGroupDetail = it
}
