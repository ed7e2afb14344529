/*
 * Activity reachable through the nativejump/audioPlay router path; on create it only inflates the
 * audio play detail layout under its presenter base class.
 */
package cn.sylatec.medtime.openclass.audio.play

import android.os.Bundle
import cn.sylatec.core.base.ui.BaseBindPresenterActivity
import com.module.common.annoation.Router
import openclass.R

@Router(path = "nativejump/audioPlay")
class AudioPlayActivity : BaseBindPresenterActivity<AudioPlayPresenter>(), AudioPlayView {
  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_audio_play_detail)
  }

  companion object
}
