/*
 * Plays a source through Android's MediaPlayer behind the PlayerBase methods. prepare() must run
 * first: it creates the MediaPlayer, registers this object for every listener, reads the source
 * from url and an optional looping flag from params, and starts asynchronous preparation.
 * Preparation ends in onPrepared, which starts playback. Every other MediaPlayer callback posts a
 * Runnable to the shared PlayerUtils handler. That Runnable looks up VideoPlayerManager's current
 * player when it runs and forwards the event to it, if one is set.
 */
package cn.sylatec.idxyer.post.videoplayer;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.view.Surface;

public class SystemMediaPlayer extends PlayerBase implements MediaPlayer.OnBufferingUpdateListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener, MediaPlayer
        .OnPreparedListener, MediaPlayer.OnSeekCompleteListener, MediaPlayer.OnVideoSizeChangedListener {

    /**
     * Null until the first prepare(). start() and pause() use it without a check, so they need
     * prepare() to have run.
     */
    private MediaPlayer mediaPlayer;

    @Override
    public void start() {
        mediaPlayer.start();
    }

    @Override
    public void prepare() {
        try {
            // A new instance is made on every prepare(), so looping and all listeners are set
            // again each time.
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            // params[1], when present, is read as the looping flag. With only one element, looping
            // keeps MediaPlayer's default. A non-Boolean there throws ClassCastException, which
            // the catch below turns into an error event.
            if (params.length > 1) {
                mediaPlayer.setLooping((Boolean) params[1]);
            }
            // Registering this object for every listener routes all MediaPlayer events into the
            // overrides below.
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.setOnBufferingUpdateListener(this);
            mediaPlayer.setScreenOnWhilePlaying(true);
            mediaPlayer.setOnSeekCompleteListener(this);
            mediaPlayer.setOnErrorListener(this);
            mediaPlayer.setOnInfoListener(this);
            mediaPlayer.setOnVideoSizeChangedListener(this);
            mediaPlayer.setDataSource(url.toString());
            // Returns at once; onPrepared runs when the source is ready.
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
            // Any setup failure, such as a bad data source, goes through the same onError path as
            // a playback error, with MEDIA_ERROR_UNKNOWN as both codes.
            onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_UNKNOWN);
        }
    }

    @Override
    public void pause() {
        mediaPlayer.pause();
    }

    @Override
    public void seekTo(long time) {
        try {
            // The long is cast to int, so positions above Integer.MAX_VALUE milliseconds wrap. An
            // IllegalStateException is printed and ignored, and no seek-complete event follows it.
            mediaPlayer.seekTo((int) time);
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void release() {
        // Does nothing if prepare() never ran.
        if (mediaPlayer == null) return;
        try {
            mediaPlayer.release();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public long getCurrentPosition() {
        // Returns 0 before the first prepare().
        if (mediaPlayer != null) {
            return mediaPlayer.getCurrentPosition();
        } else {
            return 0;
        }
    }

    @Override
    public long getDuration() {
        if (mediaPlayer != null) {
            return mediaPlayer.getDuration();
        } else {
            return 0;
        }
    }

    @Override
    public void setSurface(Surface surface) {
        // A null surface, or a call before prepare(), is ignored. The surface is not kept here, so
        // it has to be set again for the instance built by each prepare().
        if (mediaPlayer != null && surface != null) {
            try {
                mediaPlayer.setSurface(surface);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void setMute(boolean isMute) {
        if (mediaPlayer == null) return;
        // Mute sets both channels to 0 and unmute sets both to 1. An IllegalStateException is
        // dropped silently.
        try {
            if (isMute) {
                mediaPlayer.setVolume(0, 0);
            } else {
                mediaPlayer.setVolume(1, 1);
            }
        } catch (IllegalStateException e) {
        }
    }

    @Override
    public void onPrepared(final MediaPlayer mediaPlayer) {
        // The parameter shadows the field. Playback begins as soon as preparation ends, without a
        // separate start() call.
        mediaPlayer.start();
        // Audio-only sources are reported as prepared as soon as playback starts
        if (url.toString().toLowerCase().contains("mp3") || url.toString().toLowerCase().contains("wav")) {
            // The check is a substring test, so a URL such as ".../mp3s/clip.mp4" also takes this
            // branch.
            PlayerUtils.getInstance().handler.post(new Runnable() {
                @Override
                public void run() {
                    if (VideoPlayerManager.getCurrentPlayer() != null) {
                        VideoPlayerManager.getCurrentPlayer().onPlaying();
                    }
                }
            });
        }
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        // The current player is looked up when the Runnable runs, not when the event arrives,
        // because the slot may have changed or been cleared by then.
        PlayerUtils.getInstance().handler.post(new Runnable() {
            @Override
            public void run() {
                if (VideoPlayerManager.getCurrentPlayer() != null) {
                    VideoPlayerManager.getCurrentPlayer().onPlaybackComplete();
                }
            }

        });
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mediaPlayer, final int percent) {
        PlayerUtils.getInstance().handler.post(new Runnable() {
            @Override
            public void run() {
                if (VideoPlayerManager.getCurrentPlayer() != null) {
                    // The percent from MediaPlayer is passed on unchanged.
                    VideoPlayerManager.getCurrentPlayer().setBufferProgress(percent);
                }
            }
        });
    }

    @Override
    public void onSeekComplete(MediaPlayer mediaPlayer) {
        PlayerUtils.getInstance().handler.post(new Runnable() {
            @Override
            public void run() {
                if (VideoPlayerManager.getCurrentPlayer() != null) {
                    VideoPlayerManager.getCurrentPlayer().onSeekComplete();
                }
            }

        });
    }

    @Override
    public boolean onError(MediaPlayer mediaPlayer, final int what, final int extra) {
        PlayerUtils.getInstance().handler.post(new Runnable() {
            @Override
            public void run() {
                if (VideoPlayerManager.getCurrentPlayer() != null) {
                    VideoPlayerManager.getCurrentPlayer().onError(what, extra);
                }
            }

        });
        // Returning true marks the error as handled, so MediaPlayer does not also call
        // onCompletion for it.
        return true;
    }

    @Override
    public boolean onInfo(MediaPlayer mediaPlayer, final int what, final int extra) {
        PlayerUtils.getInstance().handler.post(new Runnable() {
            @Override
            public void run() {
                if (VideoPlayerManager.getCurrentPlayer() != null) {
                    // The rendering start event is handled here and never passed on to
                    // onInfo(what, extra).
                    if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                        // onPlaying() is called only in the two preparing states; in any other
                        // state the event is dropped.
                        if (VideoPlayerManager.getCurrentPlayer().currentState == JZVideoPlayer.STATE_PREPARING || VideoPlayerManager.getCurrentPlayer().currentState == JZVideoPlayer.STATE_PREPARING_CHANGING_URL) {
                            VideoPlayerManager.getCurrentPlayer().onPlaying();
                        }
                    } else {
                        VideoPlayerManager.getCurrentPlayer().onInfo(what, extra);
                    }
                }
            }

        });
        // Returns false, reporting the info as not handled to MediaPlayer.
        return false;
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mediaPlayer, final int width, final int height) {
        // The size is stored on MediaPlayer's callback thread before the Runnable is posted, so it
        // is already set when the player relays out.
        PlayerUtils.getInstance().videoWidth = width;
        PlayerUtils.getInstance().videoHeight = height;
        PlayerUtils.getInstance().handler.post(new Runnable() {
            @Override
            public void run() {
                JZVideoPlayer player = VideoPlayerManager.getCurrentPlayer();
                if (player != null) {
                    player.onVideoSizeChanged(width, height);
                    // The texture is laid out again only after the player has received the new
                    // width and height.
                    VideoPlayerManager.getCurrentPlayer().relayoutTexture();
                }
            }
        });
    }
}
