/*
 * Click handler opening the class home route through the anchor view's context.
 */
package cn.sylatec.idxyer.openclass.biz.dialog

import android.view.View
import router.Router

class ClassHomeClickListener(val anchor: View) : View.OnClickListener {
    override fun onClick(v: View?) {
        Router.getInstance().build(anchor.context, "nativejump/classhome").navigate()
    }
}
