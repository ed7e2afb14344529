package cn.sylatec.idxyer.post.videoplayer;

import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;
import android.view.TextureView;

/**
 * The one media engine shared by every list player: it prepares the current player's source,
 * hands it the texture view's surface, and answers the playback position.
 */
public class PlayerUtils implements TextureView.SurfaceTextureListener {

    private static PlayerUtils instance;

    /** Media callbacks are posted here, so players handle them on the main thread. */
    public final Handler handler = new Handler(Looper.getMainLooper());
    public int videoWidth;
    public int videoHeight;
    public PlayerBase player = new SystemMediaPlayer();
    public JZResizeTextureView textureView;
    private SurfaceTexture surfaceTexture;
    private Surface surface;
    private boolean prepared;

    public static PlayerUtils getInstance() {
        if (instance == null) {
            instance = new PlayerUtils();
        }
        return instance;
    }

    /**
     * Position of the source being played, in milliseconds; 0 when nothing is prepared.
     */
    public static long currentPosition() {
        PlayerUtils utils = getInstance();
        return utils.prepared ? utils.player.getCurrentPosition() : 0;
    }

    public static long getCurrentPosition() {
        return currentPosition();
    }

    public static long getCurrentTime() {
        return currentPosition();
    }

    public static long getDuration() {
        PlayerUtils utils = getInstance();
        return utils.prepared ? utils.player.getDuration() : 0;
    }

    /**
     * Drops what was playing and prepares {@code url}; playback starts once it is prepared.
     */
    public void prepare(Object url, Object[] params) {
        release();
        videoWidth = 0;
        videoHeight = 0;
        player.url = url;
        player.params = params != null ? params : new Object[0];
        player.prepare();
        prepared = true;
        if (surface != null) {
            player.setSurface(surface);
        }
    }

    public void release() {
        if (prepared) {
            player.release();
            prepared = false;
        }
    }

    public void start() {
        if (prepared) player.start();
    }

    public void pause() {
        if (prepared) player.pause();
    }

    public void seekTo(long time) {
        if (prepared) player.seekTo(time);
    }

    /**
     * Makes {@code view} the surface of the engine; a view that already has its texture hands it on
     * at once, others when it becomes available.
     */
    public void attach(JZResizeTextureView view) {
        textureView = view;
        view.setSurfaceTextureListener(this);
        if (view.isAvailable()) {
            onSurfaceTextureAvailable(view.getSurfaceTexture(), view.getWidth(), view.getHeight());
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
        if (surfaceTexture != texture) {
            surfaceTexture = texture;
            surface = new Surface(texture);
        }
        if (prepared) {
            player.setSurface(surface);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
        if (surfaceTexture == texture) {
            surfaceTexture = null;
            surface = null;
        }
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture texture) {
    }
}
