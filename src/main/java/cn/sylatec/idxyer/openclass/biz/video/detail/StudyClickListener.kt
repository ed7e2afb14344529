/*
 * Study tap handler. Logged-out users are sent to login. Otherwise the video study screen opens
 * for the presenter's course id, with "detail" as the source, null for the third argument and
 * false for the last.
 */
package cn.sylatec.idxyer.openclass.biz.video.detail

import account.UserManager
import android.view.View
import android.widget.TextView
import cn.sylatec.idxyer.openclass.biz.video.study.VideoStudyActivity
import cn.sylatec.sso.v2.activity.SSOLoginActivity

internal class StudyClickListener constructor(private val presenter: VideoDetailPresenter,
    private val activity: VideoDetailActivity, private val textView: TextView) : View.OnClickListener {

    override fun onClick(v: View?) {
        if (UserManager.getInstance().isNotLogin) {
            SSOLoginActivity.start(activity)
        } else {
            VideoStudyActivity.start(activity, presenter.courseId, null, "detail", false)
        }
    }
}
