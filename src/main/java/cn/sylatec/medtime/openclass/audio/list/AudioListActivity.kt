package cn.sylatec.medtime.openclass.audio.list

import android.os.Bundle
import cn.sylatec.core.base.ui.BaseBindPresenterActivity
import openclass.R

class AudioListActivity : BaseBindPresenterActivity<AudioListPresenter>(), AudioListView {
  /**
   * This overrides the onCreate that a normal launch calls. Its only job is to set the layout.
   */
  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_audio_list)
  }

  companion object
}
