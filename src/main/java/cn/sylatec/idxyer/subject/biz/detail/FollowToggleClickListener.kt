/*
 * Handles a tap on the follow button. A user who is not logged in is sent to the SSO login screen.
 * Otherwise an unfollow or follow analytics event is sent, chosen by the current followStatus, and
 * the presenter is asked to switch to the opposite state.
 */
package cn.sylatec.idxyer.subject.biz.detail

import android.view.View

import account.UserManager
import analytics.PageEvent

import cn.sylatec.idxyer.subject.data.model.SubjectDetail
import cn.sylatec.sso.v2.activity.SSOLoginActivity

internal class FollowToggleClickListener(private val detail: SubjectDetail, private val activity: SubjectDetailActivity) : View.OnClickListener {

    override fun onClick(v: View?) {
        if (UserManager.getInstance().isNotLoggedIn()) {
            SSOLoginActivity.start(activity)
        } else {
            if (detail.followStatus) {
                PageEvent.build("app_e_spzone_unfollow", "app_p_spzone")
                    .params(mapOf("spzone_id" to detail.id))
                    .send()
            } else {
                PageEvent.build("app_e_spzone_follow", "app_p_spzone")
                    .params(mapOf("spzone_id" to detail.id))
                    .send()
            }
            activity.presenter.toggleFollow(!detail.followStatus)
        }
    }
}
