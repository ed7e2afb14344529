/*
 * Handles a tap on the course-detail ad banner by opening the ad's link through the nativejump/web
 * route and then tracking an ad-click event tagged with that link.
 */
package cn.sylatec.idxyer.openclass.biz.widget

import android.view.View
import cn.sylatec.idxyer.openclass.data.model.VideoCourseDetail
import router.Router
import analytics.PageEvent

internal class AdClickListener(private val advertising: VideoCourseDetail.Advertising, private val thumb: VideoThumbView) : View.OnClickListener {
    override fun onClick(v: View?) {
        // The thumb view's context is used because the clicked view argument may be null.
        Router.getInstance().build(thumb.context, "nativejump/web").withString("url", advertising.linkUrl).navigate()
        PageEvent.newBuilder("app_e_click_ad", "app_p_openclass_detail").extras(mapOf( // 活动点击事件统计
                "object_type" to advertising.linkUrl)).track()
    }
}
