/*
 * Names three screen modes a player can use: list, portrait and landscape.
 */
package cn.sylatec.idxyer.post.videoplayer;

/**
 * Screen Type
 */

public enum ScreenType {
    LIST,
    PORTRAIT,
    LANDSCAPE,
}
