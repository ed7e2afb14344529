package cn.sylatec.idxyer.post.videoplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A list video player: it holds the source set up for one item and plays it through the shared
 * engine in {@link PlayerUtils}, one player at a time ({@link VideoPlayerManager}). The engine's
 * callbacks arrive as {@link #onPlaying()} (playing), {@link #onPlaybackComplete()} (finished),
 * {@link #onError(int, int)} (error), {@link #onInfo(int, int)} (info),
 * {@link #onVideoSizeChanged(int, int)} and {@link #relayoutTexture()} (video size),
 * {@link #onSeekComplete()} (seek done) and {@link #setBufferProgress(int)}; {@link #release()}
 * releases the player.
 * Start, resume, pause and finish are reported to the user event callback as 0, 2, 3 and 6.
 */
public class JZVideoPlayer extends FrameLayout implements View.OnClickListener {

    public static final int STATE_NORMAL = 0;
    public static final int STATE_PREPARING = 1;
    public static final int STATE_PREPARING_CHANGING_URL = 2;
    public static final int STATE_PLAYING = 3;
    public static final int STATE_PAUSE = 4;
    public static final int STATE_COMPLETE = 5;
    public static final int STATE_ERROR = 6;

    public static final int EVENT_START = 0;
    public static final int EVENT_RESUME = 2;
    public static final int EVENT_PAUSE = 3;
    public static final int EVENT_COMPLETE = 6;

    /** How the texture fits its parent (read by {@link JZResizeTextureView}). */
    public static int videoImageDisplayType = 0;
    private static ScreenType screenMode = ScreenType.LIST;

    /** The current state, one of the STATE_ values. */
    public int currentState = STATE_NORMAL;
    public Object url;
    public int screen;
    public Object[] params = new Object[0];
    public int bufferProgress;
    private PlayState playStatus = PlayState.NORMAL;
    protected PlayerCallback userEvent;
    public final FrameLayout textureViewContainer;

    private final Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            if (currentState == STATE_PLAYING) {
                onProgress(PlayerUtils.currentPosition(), PlayerUtils.getDuration());
                postDelayed(this, 500);
            }
        }
    };

    public JZVideoPlayer(Context context) {
        this(context, null);
    }

    public JZVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        textureViewContainer = new FrameLayout(context);
        textureViewContainer.setOnClickListener(this);
        addView(textureViewContainer, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }

    public static void setScreenMode(ScreenType mode) {
        screenMode = mode;
    }

    public static ScreenType getScreenMode() {
        return screenMode;
    }

    /**
     * Leaves the full screen: the full-screen player is released and the list mode comes back.
     * Returns false when no player was full screen.
     */
    public static boolean exitFullscreen() {
        boolean was = screenMode != ScreenType.LIST;
        JZVideoPlayer full = VideoPlayerManager.getFullscreenPlayer();
        if (full != null) {
            full.release();
            VideoPlayerManager.setFullscreenPlayer(null);
        }
        screenMode = ScreenType.LIST;
        return was || full != null;
    }

    /** Stops every player and the engine. */
    public static void releaseAllVideos() {
        VideoPlayerManager.releaseAll();
        PlayerUtils.getInstance().release();
    }

    public static void releaseAll() {
        releaseAllVideos();
    }

    public PlayState getPlayStatus() {
        return playStatus;
    }

    public void setPlayStatus(PlayState playStatus) {
        this.playStatus = playStatus;
    }

    public void setUserEvent(PlayerCallback userEvent) {
        this.userEvent = userEvent;
    }

    /**
     * Sets the source; a player that is bound again to the source it is playing keeps playing.
     */
    public void setUp(Object url, int screen, Object... params) {
        if (url != null && url.equals(this.url) && (currentState == STATE_PLAYING || currentState == STATE_PAUSE
                || currentState == STATE_PREPARING)) {
            return;
        }
        if (isCurrentPlayer()) {
            release();
        }
        this.url = url;
        this.screen = screen;
        this.params = params != null ? params : new Object[0];
        currentState = STATE_NORMAL;
        onStateChanged();
    }

    /** Starts the source from the beginning; nothing happens without one. */
    public void startVideo() {
        if (url == null || url.toString().length() == 0) {
            return;
        }
        JZVideoPlayer current = VideoPlayerManager.getCurrentPlayer();
        if (current != null && current != this) {
            current.release();
        }
        VideoPlayerManager.setListPlayer(this);
        JZResizeTextureView textureView = new JZResizeTextureView(getContext());
        textureViewContainer.removeAllViews();
        textureViewContainer.addView(textureView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        PlayerUtils.getInstance().attach(textureView);
        PlayerUtils.getInstance().prepare(url, params);
        currentState = STATE_PREPARING;
        onStateChanged();
        sendEvent(EVENT_START);
    }

    /** Plays, pauses or resumes, as the state asks. */
    @Override
    public void onClick(View v) {
        switch (currentState) {
            case STATE_PLAYING:
                PlayerUtils.getInstance().pause();
                currentState = STATE_PAUSE;
                playStatus = PlayState.PAUSE;
                onStateChanged();
                sendEvent(EVENT_PAUSE);
                break;
            case STATE_PAUSE:
                PlayerUtils.getInstance().start();
                currentState = STATE_PLAYING;
                playStatus = PlayState.PLAYING;
                onStateChanged();
                post(progressTask);
                sendEvent(EVENT_RESUME);
                break;
            case STATE_PREPARING:
            case STATE_PREPARING_CHANGING_URL:
                break;
            default:
                startVideo();
        }
    }

    public boolean isCurrentPlayer() {
        return VideoPlayerManager.getCurrentPlayer() == this;
    }

    /** Pauses playback if this player is playing. */
    public void pause() {
        if (currentState == STATE_PLAYING) {
            onClick(this);
        }
    }

    /** Stops playback and goes back to the cover. */
    public void stop() {
        release();
    }

    /** Position in milliseconds while this player plays or pauses, else 0. */
    public long getCurrentPositionWhenPlaying() {
        return currentState == STATE_PLAYING || currentState == STATE_PAUSE ? PlayerUtils.currentPosition() : 0;
    }

    /** The engine is playing. */
    public void onPlaying() {
        currentState = STATE_PLAYING;
        playStatus = PlayState.PLAYING;
        onStateChanged();
        removeCallbacks(progressTask);
        post(progressTask);
    }

    /** The source played to its end. */
    public void onPlaybackComplete() {
        currentState = STATE_COMPLETE;
        playStatus = PlayState.COMPLETE;
        removeCallbacks(progressTask);
        sendEvent(EVENT_COMPLETE);
        releaseEngine();
        onStateChanged();
    }

    /** Releases this player: back to its cover, the engine stopped if it was playing here. */
    public void release() {
        removeCallbacks(progressTask);
        if (isCurrentPlayer()) {
            releaseEngine();
        }
        currentState = STATE_NORMAL;
        playStatus = PlayState.NORMAL;
        onStateChanged();
    }

    /** The engine failed with {@code what}/{@code extra}. */
    public void onError(int what, int extra) {
        removeCallbacks(progressTask);
        releaseEngine();
        currentState = STATE_ERROR;
        playStatus = PlayState.ERROR;
        onStateChanged();
    }

    /** Information from the engine (buffering and the like); the state does not change. */
    public void onInfo(int what, int extra) {
    }

    /** The video size is known. */
    public void onVideoSizeChanged(int width, int height) {
        JZResizeTextureView textureView = PlayerUtils.getInstance().textureView;
        if (textureView != null) {
            textureView.setVideoSize(width, height);
        }
    }

    /** Lays the texture out again for the new size. */
    public void relayoutTexture() {
        textureViewContainer.requestLayout();
    }

    /** A seek finished; playing goes on. */
    public void onSeekComplete() {
    }

    public void setBufferProgress(int bufferProgress) {
        this.bufferProgress = bufferProgress;
    }

    /** Called every half second while playing, with the position and duration in milliseconds. */
    protected void onProgress(long position, long duration) {
    }

    /** Called after each change of {@link #currentState}; subclasses show the matching controls. */
    protected void onStateChanged() {
    }

    private void releaseEngine() {
        PlayerUtils.getInstance().release();
        textureViewContainer.removeAllViews();
        if (VideoPlayerManager.getListPlayer() == this) {
            VideoPlayerManager.setListPlayer(null);
        }
    }

    protected void sendEvent(int event, Object... exts) {
        if (userEvent != null) {
            userEvent.sendEvent(event, 0, url, screen, exts);
        }
    }
}
