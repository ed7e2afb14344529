package cn.sylatec.medtime.openclass.audio.clazz

import android.os.Bundle
import cn.sylatec.core.base.ui.BaseBindPresenterActivity
import downloader.DownloadListeners
import gz.a_2
import gz.q_2
import kotlinx.android.synthetic.main.activity_audio_class.*
import openclass.R

/**
 * The activity registers itself as the owner of the download listener, so the callbacks below
 * update its own button.
 */
class AudioClassActivity : BaseBindPresenterActivity<AudioClassPresenter>(),
    DownloadListeners.DownloadListenerOwner {
  val downloadUrl = "https://files.example/app/packages/acmeapp/apk/general/iacmeapp-v8.0.4.apk"

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_audio_class)
    // Each tap builds a new task for the same URL and the same fixed target path.
    btn_start_download.setOnClickListener {
      // create the task, set its target path and listener, then start it
      q_2.a()
          .a(downloadUrl) // download url
          .a("/storage/emulated/0/acme/iacmeapp/video/iacmeapp-v8.0.4.apk")
          .a(DownloadListeners.instance().widthOwner(this))
          .c()
    }
  }

  /**
   * Every callback shows the current download state as the button text. onPaused leaves the last
   * text in place.
   */
  override fun onPending(task: a_2?, current: Int, total: Int) {
    btn_start_download.text = "pending"
  }

  override fun onProgress(task: a_2?, current: Int, total: Int) {
    btn_start_download.text = "progress ${task?.q()} , $current , $total"
  }

  override fun onPaused(task: a_2?, current: Int, total: Int) {
  }

  override fun onError(task: a_2?, error: Throwable?) {
    btn_start_download.text = "error${error?.message}"
  }

  override fun onCompleted(task: a_2?) {
    btn_start_download.text = "completed"
  }

  companion object
}
