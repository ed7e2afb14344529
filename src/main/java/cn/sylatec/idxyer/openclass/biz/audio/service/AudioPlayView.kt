/*
 * Lets the presenter hand back loaded audio info, the last play position and notices that progress
 * was saved.
 */
package cn.sylatec.idxyer.openclass.biz.audio.service

import cn.sylatec.idxyer.openclass.data.model.AudioPlayBean
import view.AppView

interface AudioPlayView : AppView {

    fun showAudioPlay(audioPlay: AudioPlayBean)

    fun showLastPlayProgress()

    fun showProgressSaved()
}
