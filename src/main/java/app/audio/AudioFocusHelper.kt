/*
 * Pauses, resumes and ducks playback of the given AudioPlayService as the system grants or takes
 * away music-stream audio focus. Callers take focus with requestFocus and give it back with
 * abandonFocus, and in between the system calls onAudioFocusChange on this object. Two fields
 * carry state from a loss to the next gain. resumeOnGain is set only by a transient loss that
 * paused active media, and savedVolume holds the volume from before ducking. Both are reset on
 * every gain.
 */
package app.audio

import android.content.Context
import android.media.AudioManager
import android.media.AudioManager.OnAudioFocusChangeListener

import cn.sylatec.idxyer.openclass.biz.audio.service.AudioPlayService

class AudioFocusHelper(private val mPlayService: AudioPlayService) : OnAudioFocusChangeListener {
  private val audioManager: AudioManager = mPlayService.getSystemService(Context.AUDIO_SERVICE) as AudioManager
  private var resumeOnGain = false
  private var savedVolume = 0

  /**
   * True only when the request is granted; any other result gives false.
   */
  fun requestFocus(): Boolean =
      audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC,
          AudioManager.AUDIOFOCUS_GAIN) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED

  fun abandonFocus() {
    audioManager.abandonAudioFocus(this)
  }

  override fun onAudioFocusChange(focusChange: Int) {
    when (focusChange) {
      AudioManager.AUDIOFOCUS_GAIN -> {
        // Playback restarts only after a transient loss paused it, not after a permanent loss or
        // when media is already active again.
        if (!isMediaActive() && resumeOnGain) {
          // 恢复因暂时失去焦点而暂停的播放
          mPlayService.togglePlayback()
        }
        // 恢复音量
        val currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)
        // The volume is restored only if it still equals the ducked value, so a volume the user
        // changed while ducked is kept. For example, a saved 9 was ducked to 9/2 = 4, and a
        // current volume of 4 restores 9. A savedVolume of 0 means no ducking happened.
        if (savedVolume > 0 && currentVolume == savedVolume / 2) {
          audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, savedVolume, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE)
        }
        // 重置状态
        resumeOnGain = false
        savedVolume = 0
      }
      AudioManager.AUDIOFOCUS_LOSS -> {
        // 失去焦点, 停止播放
        if (isMediaActive()) pauseForFocusLoss()
      }
      AudioManager.AUDIOFOCUS_LOSS_TRANSIENT -> {
        // 暂时失去焦点, 暂停播放, 需要在重新获得焦点之后继续
        if (isMediaActive()) {
          pauseForFocusLoss()
          resumeOnGain = true
        }
      }
      AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK -> {
        // 暂时失去焦点, 可以降低音量继续播放
        val currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)
        // Ducking is skipped when nothing is playing or preparing, or when the volume is already
        // 0. In that case savedVolume stays 0, so the next gain restores nothing.
        if (isMediaActive() && currentVolume > 0) {
          // 降低音量
          savedVolume = currentVolume
          audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, savedVolume / 2, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE)
        }
      }
    }
  }

  /**
   * Preparing counts as active, so a focus loss during preparation still acts on it.
   */
  private fun isMediaActive(): Boolean = mPlayService.isPlaying() || mPlayService.isPreparing()

  /**
   * A playing stream is paused, while one that is still preparing is stopped instead.
   */
  private fun pauseForFocusLoss() {
    when {
      mPlayService.isPlaying() -> mPlayService.pausePlayback()
      mPlayService.isPreparing() -> mPlayService.stopPlayback()
    }
  }
}
