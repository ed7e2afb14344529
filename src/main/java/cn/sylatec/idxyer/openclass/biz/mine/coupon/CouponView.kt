/*
 * Callbacks CouponPresenter uses to report each tab's load by status type and one course's
 * purchase status.
 */
package cn.sylatec.idxyer.openclass.biz.mine.coupon

import cn.sylatec.idxyer.openclass.data.model.CoursePurchaseStatus
import view.AppView

interface CouponView : AppView {
    fun onLoadSuccess(type: Int)
    fun onLoadError(type: Int)
    fun onPurchaseStatus(courseId: Int, courseType: Int, status: CoursePurchaseStatus)
}
