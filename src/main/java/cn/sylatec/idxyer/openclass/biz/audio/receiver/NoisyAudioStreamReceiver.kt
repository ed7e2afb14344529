/*
 * Any broadcast it receives makes the audio play service toggle playback.
 */
package cn.sylatec.idxyer.openclass.biz.audio.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import cn.sylatec.idxyer.openclass.biz.audio.service.AudioPlayService

/**
 * 收到广播后切换音频的播放/暂停
 */
class NoisyAudioStreamReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        // The incoming intent is ignored, so each delivery sends the same play/pause action.
        AudioPlayService.start(context, "cn.sylatec.idxyer.AUDIO_ACTION_PLAY_PAUSE")
    }
}
