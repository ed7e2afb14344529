package cn.sylatec.idxyer.post.videoplayer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** The feed's video player: a tap plays the row's video on android.media.MediaPlayer, one at a time. */
@RunWith(RobolectricTestRunner.class)
public class JZVideoPlayerTest {

    private static final String VIDEO = "https://video.medsite.example/7001.mp4";
    private static final String OTHER = "https://video.medsite.example/7002.mp4";
    private static final String BROKEN = "https://video.medsite.example/broken.mp4";


    @Before
    public void media() {
        ShadowMediaPlayer.MediaInfo video = new ShadowMediaPlayer.MediaInfo(95_000, 0);
        video.scheduleInfoAtOffset(1, MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START, 0);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(VIDEO), video);
        ShadowMediaPlayer.MediaInfo other = new ShadowMediaPlayer.MediaInfo(180_000, 0);
        other.scheduleInfoAtOffset(1, MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START, 0);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(OTHER), other);
        ShadowMediaPlayer.MediaInfo broken = new ShadowMediaPlayer.MediaInfo(60_000, 0);
        broken.scheduleErrorAtOffset(1, MediaPlayer.MEDIA_ERROR_UNKNOWN, -1004);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(BROKEN), broken);
    }

    @After
    public void releaseAll() {
        JZVideoPlayer.releaseAllVideos();
    }

    private JZVideoPlayer player(String url) {
        JZVideoPlayer player = new JZVideoPlayer(RuntimeEnvironment.getApplication());
        player.setUp(url, 0);
        return player;
    }

    private static void play(JZVideoPlayer player, long millis) {
        player.textureViewContainer.performClick();
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void aTappedVideoPlaysAndReportsItsProgress() {
        JZVideoPlayer player = player(VIDEO);
        play(player, 1600);
        assertEquals(JZVideoPlayer.STATE_PLAYING, player.currentState);
        assertTrue(player.getCurrentPositionWhenPlaying() >= 1000);
        assertEquals(95_000, PlayerUtils.getDuration());

        player.textureViewContainer.performClick();
        assertEquals(JZVideoPlayer.STATE_PAUSE, player.currentState);
        long paused = player.getCurrentPositionWhenPlaying();
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertEquals(paused, player.getCurrentPositionWhenPlaying());
    }

    @Test
    public void startingAnotherVideoStopsTheFirst() {
        JZVideoPlayer first = player(VIDEO);
        play(first, 600);
        JZVideoPlayer second = player(OTHER);
        play(second, 600);
        assertEquals(JZVideoPlayer.STATE_NORMAL, first.currentState);
        assertEquals(0, first.getCurrentPositionWhenPlaying());
        assertEquals(JZVideoPlayer.STATE_PLAYING, second.currentState);
        assertSame(second, VideoPlayerManager.getCurrentPlayer());
        assertEquals(180_000, PlayerUtils.getDuration());

        second.setUp(OTHER, 0);
        assertEquals(JZVideoPlayer.STATE_PLAYING, second.currentState);
    }

    @Test
    public void anEngineErrorStopsThePlayer() {
        JZVideoPlayer player = player(BROKEN);
        play(player, 600);
        assertEquals(JZVideoPlayer.STATE_ERROR, player.currentState);
        assertEquals(PlayState.ERROR, player.getPlayStatus());
        assertNull(VideoPlayerManager.getListPlayer());
        assertEquals(0, PlayerUtils.currentPosition());
    }
}
