/*
 * Immutable holder for coupon data, where recordList may be null but couponList may not.
 */
package cn.sylatec.idxyer.openclass.data.model

data class OrderNoCouponItemsBean(
        val couponList: List<UserCouponBean>,
        val existsActivity: Boolean,
        val isReceive: Boolean,
        val recordList: List<Record>?,
        val stockStatus: Int
)
