package cn.sylatec.idxyer.openclass.biz.video.study

import android.view.View
import app.util2.ToastUtils2
import cn.sylatec.idxyer.openclass.data.model.VideoCourseDetail

internal class DownloadClickListener(
        private val detail: VideoCourseDetail,
        private val presenter: VideoStudyPresenter,
        private val activity: VideoStudyActivity
) : View.OnClickListener {
    override fun onClick(v: View?) {
        detail.literatureUrl.let { url ->
            if (url.isNullOrEmpty()) {
                if (detail.allowedDownload) {
                    VideoStudyActivity.startDownload(activity)
                } else {
                    ToastUtils2.showShort(activity, "对不起，为了保护版权，\n该视频暂不允许下载")
                }
            } else {
                VideoStudyActivity.getDownloadOptionDialog(activity)?.apply {
                    // Skips showing the dialog fragment when it is already added, so repeated taps
                    // do not attach it twice.
                    if (!isAdded) {
                        show(this@DownloadClickListener.activity.supportFragmentManager, "downloadOption")
                    }
                }
            }
        }
    }
}
