/*
 * Identity map for user coupon lists; the mutable list flows downstream as the same instance, so
 * order and contents stay.
 */
package app.openclass

import cn.sylatec.idxyer.openclass.data.model.UserCouponBean
import io.reactivex.functions.Function

/** 用户优惠券列表流的 map 节点，原样返回数据。 */
internal object UserCouponListIdentityMapper : Function<MutableList<UserCouponBean>, MutableList<UserCouponBean>> {
    override fun apply(it: MutableList<UserCouponBean>): MutableList<UserCouponBean> = it
}
