/*
 * Reports playback events to a listener, with positions, durations and states passed as ints,
 * speed as a float and play state as a boolean.
 */
package cn.sylatec.idxyer.openclass.biz.audio.service

interface AudioServiceCallback {

    fun onProgressChanged2(progress: Int, duration: Int)

    fun onBufferingChanged(percent: Int, millisDuration: Int)

    fun onPlayStateChanged(isPlay: Boolean, playUri: Int)

    fun onSpeedChanged(position: Int, speed: Float)

    fun onError(what: Int)

    fun onPlaybackStopped()
}
