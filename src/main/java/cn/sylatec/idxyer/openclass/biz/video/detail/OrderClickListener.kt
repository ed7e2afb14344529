/*
 * Purchase tap handler. Logged-out users are sent to login. Logged-in users go to order
 * confirmation for a course order, with null passed as the second argument.
 */
package cn.sylatec.idxyer.openclass.biz.video.detail

import account.UserManager
import android.view.View
import cn.sylatec.library.dxycore.model.OCOrderType
import cn.sylatec.sso.v2.activity.SSOLoginActivity

internal class OrderClickListener(private val activity: VideoDetailActivity) : View.OnClickListener {
  override fun onClick(v: View?) {
    if (UserManager.getInstance().isNotLogin) {
      SSOLoginActivity.start(activity)
    } else {
      activity.openOrderConfirm(OCOrderType.ORDER_COURSE, null)
    }
  }
}
