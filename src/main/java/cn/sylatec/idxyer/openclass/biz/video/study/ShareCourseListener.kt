/*
 * Share dialog listener that reports each share with the chosen platform and the course id as a
 * string, and ignores the share result.
 */
package cn.sylatec.idxyer.openclass.biz.video.study

import cn.sylatec.core.share.ShareDialog
import cn.sylatec.core.share.ShareHelper
import cn.sylatec.idxyer.openclass.data.model.VideoCourseDetail
import cn.sylatec.library.share.Platform

class ShareCourseListener(private val detail: VideoCourseDetail) : ShareDialog.OnShareListener {
    override fun onShare(platform: Platform?) {
        ShareHelper.reportShare(platform, detail.courseId.toString())
    }

    override fun onShareResult(state: Int, platform: Platform?) = Unit
}
