package cn.sylatec.library.video.media;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * The video surface of IjkPlayerView: plays one source (setVideoURI) through an IjkMediaPlayer,
 * drawn on a SurfaceView (render 2) or a TextureView (render 0). start and seekTo before the
 * source is prepared are carried out once it is.
 */
public class IjkVideoView extends FrameLayout {

    private static final String TAG = "IjkVideoView";

    private IjkMediaPlayer player;
    private Uri uri;
    private View renderView;
    private SurfaceHolder surfaceHolder;
    private int render = 2;
    private int aspectRatio;
    private float speed = 1.0f;
    private boolean prepared;
    private boolean startWhenPrepared;
    private int seekWhenPrepared;
    private IMediaPlayer.OnInfoListener onInfoListener;

    public IjkVideoView(Context context) {
        this(context, null);
    }

    public IjkVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setRender(render);
    }

    public void setRender(int render) {
        this.render = render;
        if (renderView != null) {
            removeView(renderView);
        }
        surfaceHolder = null;
        if (render == 0) {
            renderView = new TextureView(getContext());
        } else {
            SurfaceView surfaceView = new SurfaceView(getContext());
            surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
                @Override
                public void surfaceCreated(SurfaceHolder holder) {
                    surfaceHolder = holder;
                }

                @Override
                public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                }

                @Override
                public void surfaceDestroyed(SurfaceHolder holder) {
                    surfaceHolder = null;
                }
            });
            renderView = surfaceView;
        }
        addView(renderView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** 0 fits the video in the view; the view keeps its own size either way. */
    public void setAspectRatio(int aspectRatio) {
        this.aspectRatio = aspectRatio;
    }

    public void setOnInfoListener(IMediaPlayer.OnInfoListener listener) {
        this.onInfoListener = listener;
        if (player != null) {
            player.setOnInfoListener(listener);
        }
    }

    public void setVideoURI(Uri uri) {
        this.uri = uri;
        seekWhenPrepared = 0;
        release(false);
        openVideo();
    }

    private void openVideo() {
        if (uri == null) {
            return;
        }
        prepared = false;
        player = new IjkMediaPlayer();
        player.setOnInfoListener(onInfoListener);
        player.setOnPreparedListener(mp -> {
            prepared = true;
            player.setSpeed(speed);
            if (seekWhenPrepared > 0) {
                player.seekTo(seekWhenPrepared);
            }
            if (startWhenPrepared) {
                player.start();
            }
        });
        try {
            player.setDataSource(uri.toString());
            player.prepareAsync();
        } catch (Exception e) {
            // a source the platform cannot open: nothing plays, the controls stay usable
            Log.w(TAG, "cannot open " + uri, e);
        }
    }

    public void start() {
        startWhenPrepared = true;
        if (player != null && prepared) {
            player.start();
        }
    }

    public void pause() {
        startWhenPrepared = false;
        if (player != null && prepared) {
            player.pause();
        }
    }

    /** Reopens the source after a release (the screen went off or another screen took over). */
    public void resume() {
        if (player == null) {
            openVideo();
        }
    }

    public void seekTo(int position) {
        if (player != null && prepared) {
            player.seekTo(position);
        } else {
            seekWhenPrepared = position;
        }
    }

    public boolean isPlaying() {
        return player != null && prepared && player.isPlaying();
    }

    public boolean isInPlaybackState() {
        return player != null && prepared;
    }

    public int getCurrentPosition() {
        if (player != null && prepared) {
            return (int) player.getCurrentPosition();
        }
        return seekWhenPrepared;
    }

    public int getDuration() {
        return player != null && prepared ? (int) player.getDuration() : -1;
    }

    /** MediaPlayer tells no buffering progress: a prepared source counts as buffered. */
    public int getBufferPercentage() {
        return isInPlaybackState() ? 100 : 0;
    }

    public float getSpeed() {
        return player != null ? player.getSpeed(speed) : speed;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
        if (player != null && prepared) {
            player.setSpeed(speed);
        }
    }

    /** The frame shown now, or null before the view is laid out. */
    public Bitmap getScreenshot() {
        if (renderView instanceof TextureView) {
            return ((TextureView) renderView).getBitmap();
        }
        if (getWidth() <= 0 || getHeight() <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        draw(new Canvas(bitmap));
        return bitmap;
    }

    public void stopPlayback() {
        if (player != null) {
            player.stop();
            player.release();
            player = null;
            prepared = false;
        }
        startWhenPrepared = false;
    }

    /**
     * Releases the player; clearTargetState also drops a pending start.
     */
    public void release(boolean clearTargetState) {
        if (player != null) {
            player.reset();
            player.release();
            player = null;
            prepared = false;
        }
        if (clearTargetState) {
            startWhenPrepared = false;
        }
    }

    public void destroy() {
        release(true);
        uri = null;
    }
}
