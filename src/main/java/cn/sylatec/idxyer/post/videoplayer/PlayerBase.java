package cn.sylatec.idxyer.post.videoplayer;

import android.view.Surface;

/**
 * The media engine behind the list players: one source at a time, prepared from {@link #url}
 * with the extra {@link #params} of the player's setUp call.
 */
public abstract class PlayerBase {

    /** The source to play; its toString() is the data source. */
    public Object url;

    /** Extra values handed to setUp; params[1], when present, is the looping flag. */
    public Object[] params = new Object[0];

    public abstract void start();

    public abstract void prepare();

    public abstract void pause();

    public abstract void seekTo(long time);

    public abstract void release();

    public abstract long getCurrentPosition();

    public abstract long getDuration();

    public abstract void setSurface(Surface surface);

    public abstract void setMute(boolean isMute);
}
