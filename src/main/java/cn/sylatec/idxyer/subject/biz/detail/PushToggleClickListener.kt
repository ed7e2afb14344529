/*
 * Handles a tap on the push checkbox. A user who is not logged in goes to the SSO login screen.
 * Otherwise a notification-off or notification-on event is sent, chosen by the current pushStatus,
 * and the presenter's togglePush receives that current pushStatus value.
 */
package cn.sylatec.idxyer.subject.biz.detail

import android.view.View

import account.UserManager
import analytics.PageEvent

import cn.sylatec.idxyer.subject.data.model.SubjectDetail
import cn.sylatec.sso.v2.activity.SSOLoginActivity

internal class PushToggleClickListener(private val detail: SubjectDetail, private val activity: SubjectDetailActivity) : View.OnClickListener {

    override fun onClick(v: View?) {
        if (UserManager.getInstance().isNotLoggedIn()) {
            SSOLoginActivity.start(activity)
        } else {
            if (detail.pushStatus) {
                PageEvent.build("app_e_spzone_notification_off", "app_p_spzone")
                    .params(mapOf("spzone_id" to detail.id))
                    .send()
            } else {
                PageEvent.build("app_e_spzone_notification_on", "app_p_spzone")
                    .params(mapOf("spzone_id" to detail.id))
                    .send()
            }
            activity.presenter.togglePush(detail.pushStatus)
        }
    }
}
