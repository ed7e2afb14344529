package cn.sylatec.idxyer.post.biz.videodetail;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import cn.sylatec.core.base.data.db.PreferencesHelper;
import cn.sylatec.idxyer.AppSession;
import cn.sylatec.idxyer.R;
import server.StandInServer;

/**
 * A video post opens the way the video lists open it (PostVideoActivity.start): the player gets
 * the address of the post's video from the stand-in server (after the user agrees to play on a
 * mobile network, when the screen asks).
 */
@RunWith(RobolectricTestRunner.class)
public class PostVideoActivityTest {

    private AppSession session;
    private Activity home;

    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.start();
    }

    @AfterClass
    public static void stopServer() {
        StandInServer.stop();
    }

    @Before
    public void startApp() {
        PreferencesHelper.getInstance().putBoolean("is_finish_v8_guide", true);
        session = new AppSession(System.out, new File("target/shots"));
        home = session.launch();
    }

    @Test
    public void opensTheVideoPost() {
        List<ShadowMediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));

        PostVideoActivity.Companion.start(home, 5003L, false);
        session.settle();
        PostVideoActivity screen = (PostVideoActivity) session.current();
        if (screen.findViewById(R.id.cl_wifi_layout).getVisibility() == View.VISIBLE) {
            session.command("click tv_wifi_play");
            session.settle();
        }
        assertEquals(DataSource.toDataSource("https://video.medsite.example/7001.mp4"),
                players.get(players.size() - 1).getDataSource());
    }
}
