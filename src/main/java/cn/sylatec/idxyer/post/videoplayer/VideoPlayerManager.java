/*
 * Keeps two process-wide static player slots, one for a list player and one for a fullscreen
 * player. Whichever fullscreen player is set counts as the current one; otherwise the list player
 * does. Event forwarding elsewhere reads that current player.
 */
package cn.sylatec.idxyer.post.videoplayer;

public class VideoPlayerManager {

    private static JZVideoPlayer listPlayer;
    private static JZVideoPlayer fullscreenPlayer;

    public static JZVideoPlayer getListPlayer() {
        return listPlayer;
    }

    public static void setListPlayer(JZVideoPlayer play) {
        listPlayer = play;
    }

    public static JZVideoPlayer getFullscreenPlayer() {
        return fullscreenPlayer;
    }

    public static void setFullscreenPlayer(JZVideoPlayer player) {
        fullscreenPlayer = player;
    }

    public static JZVideoPlayer getCurrentPlayer() {
        // If both slots are set, the list player is hidden until setFullscreenPlayer(null) clears
        // the fullscreen slot. If neither is set, this returns null.
        return getFullscreenPlayer() != null ? getFullscreenPlayer() : getListPlayer();
    }

    /**
     * Calls release() on the fullscreen player and then the list player, and clears each reference
     * after its call.
     */
    public static void releaseAll() {
        if (fullscreenPlayer != null) {
            fullscreenPlayer.release();
            fullscreenPlayer = null;
        }
        if (listPlayer != null) {
            listPlayer.release();
            listPlayer = null;
        }
    }
}
