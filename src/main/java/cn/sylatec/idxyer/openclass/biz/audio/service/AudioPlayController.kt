/*
 * Declares the commands through which callers drive audio playback and choose which audio is
 * played.
 */
package cn.sylatec.idxyer.openclass.biz.audio.service

import cn.sylatec.idxyer.openclass.data.model.AudioPlayBean

interface AudioPlayController {

    fun play()

    fun pause()

    fun seekTo(time: Long)

    fun stop()

    fun setAudioPlay(audioPlay: AudioPlayBean)

}
