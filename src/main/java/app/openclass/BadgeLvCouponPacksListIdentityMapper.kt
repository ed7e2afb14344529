/*
 * Passes badge-level coupon pack lists through untouched; the returned MutableList is the caller's
 * own list, so edits downstream change it too.
 */
package app.openclass

import cn.sylatec.idxyer.openclass.data.model.BadgeLvCouponPacks
import io.reactivex.functions.Function

/**
 * 勋章等级优惠礼包列表流的 map 节点，原样返回数据。
 */
internal object BadgeLvCouponPacksListIdentityMapper : Function<MutableList<BadgeLvCouponPacks>, MutableList<BadgeLvCouponPacks>> {
    override fun apply(it: MutableList<BadgeLvCouponPacks>): MutableList<BadgeLvCouponPacks> = it
}
