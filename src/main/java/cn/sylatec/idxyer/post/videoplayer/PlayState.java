/*
 * Names five player states: normal, playing, paused, complete and error.
 */
package cn.sylatec.idxyer.post.videoplayer;

/**
 * Player State
 */

public enum PlayState {
    NORMAL,
    PLAYING,
    PAUSE,
    COMPLETE,
    ERROR,
}
