/*
 * Publishes the AudioPlayService's playback to a compat media session, and turns the session's
 * transport controls and media buttons back into calls on the service. The session is created
 * once, in the constructor. If creating it throws IllegalArgumentException, it stays null and
 * every later update and release does nothing. Callers push changes with updatePlaybackState and
 * updateMetadata, and finish with release.
 */
package app.audio

import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.media.session.PlaybackStateCompat

import app.util2.AppLogger

import cn.sylatec.idxyer.openclass.biz.audio.service.AudioPlayService
import cn.sylatec.idxyer.openclass.data.model.AudioPlayBean

class MediaSessionHelper(private val mPlayService: AudioPlayService) {

  private var mediaSession: MediaSessionCompat? = null
  private val metadataBuilder = MediaMetadataCompat.Builder()

  /**
   * Play and pause both go to togglePlayback, so the outcome depends on the service's current
   * state rather than on which command arrived. Stop maps to pausePlayback.
   */
  private val callback: MediaSessionCompat.Callback = object : MediaSessionCompat.Callback() {
    override fun onPlay() = mPlayService.togglePlayback()
    override fun onPause() = mPlayService.togglePlayback()
    override fun onSkipToNext() = mPlayService.playNext()
    override fun onSkipToPrevious() = mPlayService.playPrevious()
    override fun onStop() = mPlayService.pausePlayback()
    override fun onSeekTo(pos: Long) = mPlayService.seekTo(pos)
  }

  init {
    initMediaSession()
  }

  private fun initMediaSession() {
    mediaSession = try {
      MediaSessionCompat(mPlayService, "MediaSessionManager")
    } catch (e: IllegalArgumentException) {
      AppLogger.error("MediaSessionManager", e.message)
      null
    }
    mediaSession?.run {
      // Declares that the session handles media buttons and transport controls, then activates it
      // so those commands reach the callback.
      setFlags(MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS or MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS)
      setCallback(callback)
      isActive = true
    }
  }

  fun updatePlaybackState() {
    // Preparing is reported as playing, and every other state is reported as paused. The report
    // always uses speed 1 and the same full set of actions.
    val state = if (mPlayService.isPreparing()
        || mPlayService.isPlaying()) PlaybackStateCompat.STATE_PLAYING else PlaybackStateCompat.STATE_PAUSED
    mediaSession?.setPlaybackState(PlaybackStateCompat.Builder()
        .setActions(PlaybackStateCompat.ACTION_PAUSE or
                PlaybackStateCompat.ACTION_PLAY_PAUSE or
                PlaybackStateCompat.ACTION_PLAY or
                PlaybackStateCompat.ACTION_SKIP_TO_NEXT or
                PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS or
                PlaybackStateCompat.ACTION_SEEK_TO or
                PlaybackStateCompat.ACTION_STOP)
        .setState(state, mPlayService.playPosition(true), 1f)
        .build())
  }

  fun updateMetadata(bean: AudioPlayBean?) {
    // A null bean clears the session's metadata.
    if (bean == null) {
      mediaSession?.setMetadata(null)
      return
    }
    mediaSession?.setMetadata(metadataBuilder.build())
  }

  fun release() {
    mediaSession?.run {
      setCallback(null)
      isActive = false
      release()
    }
  }
}
