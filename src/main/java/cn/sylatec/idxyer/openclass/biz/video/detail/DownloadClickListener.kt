/*
 * Handles a tap on the course detail download control. Logged-out users are sent to login.
 * Otherwise the outcome depends on the course's literature URL, course type, download permission
 * and purchase status. It ends in the download dialog, a toast, or the second download options
 * dialog. Every logged-in tap is tracked as a page event, whichever branch ran.
 */
package cn.sylatec.idxyer.openclass.biz.video.detail

import account.UserManager
import android.view.View
import app.util2.ToastUtils2
import analytics.PageEvent
import cn.sylatec.sso.v2.activity.SSOLoginActivity

internal class DownloadClickListener constructor(private val presenter: VideoDetailPresenter,
    private val activity: VideoDetailActivity, private val purchased: Boolean) : View.OnClickListener {

  override fun onClick(v: View?) {
    if (UserManager.getInstance().isNotLogin) {
      SSOLoginActivity.start(activity)
    } else {
      // A non-empty literatureUrl takes priority over the video rules. A null courseDetail counts
      // as empty, so it falls into the video checks.
      if (presenter.courseDetail?.literatureUrl.isNullOrEmpty()) {
        if (presenter.courseType == 2) {
          if (presenter.courseDetail?.allowedDownload == true) {
            // 可以下载
            if (purchased) {
              activity.showDownloadDialog()
            } else {
              ToastUtils2.showShort(activity, "购买课程后才能下载哦")
            }
          } else {
            ToastUtils2.showShort(activity, "对不起，为了保护版权，\n该视频暂不允许下载")
          }
        } else {
          ToastUtils2.showShort(activity, "对不起，为了保护版权，\n该视频暂不允许下载")
        }
      } else {
        // 文稿
        activity.downloadDialog2?.run {
          // Skipping show when the fragment is already added keeps a repeated tap from adding the
          // same dialog fragment twice.
          if (!isAdded) {
            show(this@DownloadClickListener.activity.supportFragmentManager, "downloadOption")
          }
        }
      }
      PageEvent.newBuilder("app_e_openclass_download", "app_p_openclass_detail")
          .setValue(presenter.courseId.toString())
          .setParams(mapOf(Pair("classType", presenter.courseType)))
          .track()
    }
  }
}
