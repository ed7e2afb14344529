/*
 * Declares one callback through which a player reports an event with extra values.
 */
package cn.sylatec.idxyer.post.videoplayer;

/**
 * Player Callback
 */

public interface PlayerCallback {
    void sendEvent(int playerState, int code, Object target, int position, Object... exts);
}
