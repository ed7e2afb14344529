/*
 * On a tap, routes to the in-app web page with the course's ask URL, built from its id and type,
 * and with sharing turned off.
 */
package cn.sylatec.idxyer.openclass.biz.video.study

import android.view.View
import cn.sylatec.idxyer.openclass.data.model.VideoCourseDetail
import config.UrlConfig
import router.Router

internal class WebJumpClickListener(
        private val detail: VideoCourseDetail,
        private val presenter: VideoStudyPresenter,
        private val activity: VideoStudyActivity
) : View.OnClickListener {
    override fun onClick(v: View?) {
        Router.getInstance().build(activity, "nativejump/web")
                .withParam("url", UrlConfig.courseAskUrl(detail.courseId, detail.courseType))
                .withParam("showShare", false)
                .navigate()
    }
}
