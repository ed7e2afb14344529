/*
 * Join-group tap handler. Logged-out users are sent to login. Otherwise the tapped group's id is
 * stored as a string in the presenter's groupCode, which requires the activity's presenter to be a
 * VideoDetailPresenter.
 */
package cn.sylatec.idxyer.openclass.biz.video.detail

import account.UserManager
import android.view.View
import cn.sylatec.idxyer.openclass.data.model.GroupListBean
import cn.sylatec.sso.v2.activity.SSOLoginActivity

internal class GroupJoinClickListener constructor(private val bean: GroupListBean,
    private val activity: VideoDetailActivity) : View.OnClickListener {

  override fun onClick(v: View?) {
    if (UserManager.getInstance().isNotLogin) {
      SSOLoginActivity.start(activity)
    } else {
      (activity.presenter as VideoDetailPresenter).groupCode = bean.id.toString()
    }
  }
}
