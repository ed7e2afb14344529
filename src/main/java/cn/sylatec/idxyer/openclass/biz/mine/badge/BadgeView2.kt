/*
 * Callback through which the badge presenter hands the coupon pack count for a badge level to the
 * screen.
 */
package cn.sylatec.idxyer.openclass.biz.mine.badge

import view.AppView

interface BadgeView2:AppView {
    fun showCouponCount(size:Int,badgeLevel:Int)
}
