package cn.sylatec.medtime.openclass.audio.list

import android.os.Bundle
import android.os.PersistableBundle
import cn.sylatec.core.base.ui.BaseBindPresenterActivity
import openclass.R

class AudioListActivity : BaseBindPresenterActivity<AudioListPresenter>(), AudioListView {
  /**
   * This overrides the onCreate overload that also receives a PersistableBundle. Its only job is
   * to set the layout.
   */
  override fun onCreate(savedInstanceState: Bundle?, persistentState: PersistableBundle?) {
    super.onCreate(savedInstanceState, persistentState)
    setContentView(R.layout.activity_audio_list)
  }

  companion object
}
