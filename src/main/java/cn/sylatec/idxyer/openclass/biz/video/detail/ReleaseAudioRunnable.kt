/*
 * Runnable that stops playback on the given audio service first and then shuts the service down.
 */
package cn.sylatec.idxyer.openclass.biz.video.detail

import cn.sylatec.idxyer.openclass.biz.audio.service.AudioPlayService

internal class ReleaseAudioRunnable constructor(private val service: AudioPlayService) : Runnable {
  override fun run() {
    service.stopPlayback()
    service.shutdown()
  }
}
