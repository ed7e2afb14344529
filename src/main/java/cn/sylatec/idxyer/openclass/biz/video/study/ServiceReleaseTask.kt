/*
 * Runnable that shuts the audio play service down, then stops its playback, in that order.
 */
package cn.sylatec.idxyer.openclass.biz.video.study

import cn.sylatec.idxyer.openclass.biz.audio.service.AudioPlayService

internal class ServiceReleaseTask(private val service: AudioPlayService) : Runnable {
    override fun run() {
        service.shutdown()
        service.stopPlayback()
    }
}
