/*
 * Starts one file download when the button is tapped and shows the task's state as the button's
 * text. The click builds a FileDownloader task from the fixed URL and target path. It attaches the
 * DownloadListeners instance, bound to this activity as owner, and starts the task. Download
 * events then reach the activity through the DownloadListenerOwner callbacks, most of which
 * rewrite the button label.
 */
package cn.sylatec.medtime.openclass.audio.clazz

import android.os.Bundle
import cn.sylatec.core.base.ui.BaseBindPresenterActivity
import downloader.DownloadListeners
import com.liulishuo.filedownloader.BaseDownloadTask
import com.liulishuo.filedownloader.FileDownloader
import kotlinx.android.synthetic.main.activity_audio_class.*
import openclass.R

class AudioClassActivity : BaseBindPresenterActivity<AudioClassPresenter>(),
    DownloadListeners.DownloadListenerOwner {
  val downloadUrl = "https://files.example/app/packages/acmeapp/apk/general/iacmeapp-v8.0.4.apk"

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_audio_class)
    btn_start_download.setOnClickListener {
      // create the task, set its target path and listener, then start it
      FileDownloader.getImpl()
          .create(downloadUrl) // download url
          .setPath("/storage/emulated/0/acme/iacmeapp/video/iacmeapp-v8.0.4.apk")
          .setListener(DownloadListeners.instance().widthOwner(this))
          .start()
    }
  }

  override fun onPending(task: BaseDownloadTask?, current: Int, total: Int) {
    btn_start_download.text = "pending"
  }

  /**
   * The label joins the task's speed with the current and total values passed in; a null task
   * prints its speed as null.
   */
  override fun onProgress(task: BaseDownloadTask?, current: Int, total: Int) {
    btn_start_download.text = "progress ${task?.getSpeed()} , $current , $total"
  }

  override fun onPaused(task: BaseDownloadTask?, current: Int, total: Int) {
  }

  override fun onError(task: BaseDownloadTask?, error: Throwable?) {
    btn_start_download.text = "error${error?.message}"
  }

  override fun onCompleted(task: BaseDownloadTask?) {
    btn_start_download.text = "completed"
  }

  companion object
}
