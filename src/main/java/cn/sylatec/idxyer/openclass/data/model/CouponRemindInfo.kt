/*
 * Carries two coupon counts, expiredNum and num, as an immutable value.
 */
package cn.sylatec.idxyer.openclass.data.model

data class CouponRemindInfo(
        val expiredNum: Int,
        val num: Int
)
