/*
 * Share dialog listener for one course. Picking a platform reports the share together with that
 * course's id as a string. Cancelling does nothing.
 */
package cn.sylatec.idxyer.openclass.biz.video.detail

import cn.sylatec.core.share.ShareDialog
import cn.sylatec.core.share.ShareHelper
import cn.sylatec.idxyer.openclass.data.model.VideoCourseDetail
import cn.sylatec.library.share.Platform

class ShareCallback constructor(private val detail: VideoCourseDetail) : ShareDialog.ShareListener {

  override fun onPlatformCancelled(code: Int, platform: Platform?) {

  }

  override fun onPlatformSelected(platform: Platform) {
    ShareHelper.reportShare(platform, detail.courseId.toString())
  }

}
