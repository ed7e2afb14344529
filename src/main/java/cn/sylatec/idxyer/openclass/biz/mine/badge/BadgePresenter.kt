/*
 * Fetches the coupon packs for one badge level and reports only their count to the attached view.
 */
package cn.sylatec.idxyer.openclass.biz.mine.badge

import app.openclass.OpenClassRepository
import errorcallback.DataCallback
import cn.sylatec.idxyer.openclass.data.model.BadgeLvCouponPacks
import presenter.BasePresenter

class BadgePresenter(private val ocDataManager: OpenClassRepository) : BasePresenter<BadgeView2>() {

    fun loadBadgeCoupons(badgeLevel:Int){
        subscribe3(ocDataManager.getCouponPacksByBadgeGrade(badgeLevel),object : DataCallback<List<BadgeLvCouponPacks>>(){
            override fun onSuccess(data: List<BadgeLvCouponPacks>) {
                // The requested level is passed back with the count so the view knows which level
                // it belongs to; nothing is shown if no view is attached.
                getView2()?.showCouponCount(data.size,badgeLevel)
            }
        })
    }

}
