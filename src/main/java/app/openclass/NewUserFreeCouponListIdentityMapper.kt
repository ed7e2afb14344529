/*
 * Identity step for lists of received new-user free coupons; the mutable list goes on as the same
 * instance, so items added downstream land in the upstream list too.
 */
package app.openclass

import cn.sylatec.idxyer.openclass.data.model.NewUserFreeCouponReceive
import io.reactivex.functions.Function

/**
 * 新用户免费优惠券领取列表流的 map 节点，原样返回数据。
 */
internal object NewUserFreeCouponListIdentityMapper :
    Function<MutableList<NewUserFreeCouponReceive>, MutableList<NewUserFreeCouponReceive>> {
    override fun apply(it: MutableList<NewUserFreeCouponReceive>): MutableList<NewUserFreeCouponReceive> = it
}
