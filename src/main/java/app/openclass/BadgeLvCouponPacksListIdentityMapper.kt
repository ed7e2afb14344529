package app.openclass

import cn.sylatec.idxyer.openclass.data.model.BadgeLvCouponPacks
import ms.g_2

/**
 * 勋章等级优惠礼包列表流的 map 节点，原样返回数据。
 */
internal object BadgeLvCouponPacksListIdentityMapper : g_2<MutableList<BadgeLvCouponPacks>, MutableList<BadgeLvCouponPacks>> {
    /**
     * Returns the same mutable list, so later changes to it are shared.
     */
    override fun apply(it: MutableList<BadgeLvCouponPacks>): MutableList<BadgeLvCouponPacks> = it
}
