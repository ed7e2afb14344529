/*
 * Click handler that opens the course list for a coupon's scope category, passing the category
 * name as the title and a mapped list type.
 */
package cn.sylatec.idxyer.openclass.biz.dialog

import android.view.View
import router.Router
import cn.sylatec.idxyer.openclass.data.model.UserCouponBean

class ScopeCategoryClickListener(val anchor: View, val dialog: CouponListDialog,
                                 val bean: UserCouponBean) : View.OnClickListener {
    override fun onClick(v: View?) {
        // If applyScope is null, the click does nothing.
        bean.applyScope?.let {
            // map the scope category to the course list type
            val cid = when (it.category) {
                1 -> 3
                2 -> 5
                3 -> 4
                else -> 0
            }
            Router.getInstance().build(anchor.context, "nativejump/courseList")
                    .withParam("title", it.categoryName)
                    .withParam("type", cid)
                    .navigate()
        }
    }
}
