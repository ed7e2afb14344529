package cn.sylatec.idxyer.openclass.biz.video.study

import android.view.View
import analytics.PageEvent
import cn.sylatec.sso.v2.activity.SSOLoginActivity
import account.UserManager

internal class LoginClickListener(
        private val presenter: VideoStudyPresenter,
        private val activity: VideoStudyActivity
) : View.OnClickListener {
    /**
     * The tap is tracked with the course id and class type before branching.
     */
    override fun onClick(v: View?) {
        PageEvent.newBuilder(
                "app_e_openclass_service",
                "app_p_openclass_learn"
        ).withCourseId(presenter.courseId.toString())
                .withParams(mapOf(Pair("classType", presenter.courseType)))
                .track()
        // Users who are not logged in are sent to the login screen, and all others go through the
        // presenter's course action.
        if (!UserManager.getInstance().isLoggedIn) {
            SSOLoginActivity.start(activity)
        } else {
            presenter.loadCourseServiceUrl()
        }
    }
}
