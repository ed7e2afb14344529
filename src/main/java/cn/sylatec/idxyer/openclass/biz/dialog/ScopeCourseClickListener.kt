/*
 * Click handler for course-scoped coupons: it goes straight to a course when the scope names
 * exactly one, and otherwise opens a course list filtered by the coupon.
 */
package cn.sylatec.idxyer.openclass.biz.dialog

import android.view.View
import router.Router
import cn.sylatec.idxyer.openclass.data.model.UserCouponBean

class ScopeCourseClickListener(val anchor: View, val dialog: CouponListDialog,
                               val bean: UserCouponBean) : View.OnClickListener {
    override fun onClick(v: View?) {
        val scope = bean.applyScope
        // Only a list of size 1 passes, so the course is opened through the dialog's
        // navigateToCourse and its purchase check.
        if (scope != null && scope.courses != null && scope.courses.isNotEmpty() && scope.courses.size == 1) {
            dialog.navigateToCourse(scope.courses[0].courseId, scope.courses[0].courseType)
        } else {
            // A null scope, a null list or zero or several courses all open the course list
            // filtered by couponId.
            Router.getInstance().build(anchor.context, "nativejump/courseList").withParam("couponId", bean.couponId).navigate()
        }
    }
}
