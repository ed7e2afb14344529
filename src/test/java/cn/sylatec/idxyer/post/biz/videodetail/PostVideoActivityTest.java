package cn.sylatec.idxyer.post.biz.videodetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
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
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.util.DataSource;

import account.UserManager;
import cn.sylatec.core.base.data.db.PreferencesHelper;
import cn.sylatec.idxyer.AppSession;
import cn.sylatec.idxyer.R;
import cn.sylatec.sso.v2.activity.SSOLoginActivity;
import cn.sylatec.sso.v2.model.SSOUserBean;
import server.StandInServer;
import sso.SSOAccountStore;

/**
 * A video post opens the way the video lists open it (PostVideoActivity.start): the player gets
 * the address of the post's video from the stand-in server; on a mobile network only once the
 * user agrees.
 */
@RunWith(RobolectricTestRunner.class)
public class PostVideoActivityTest {

    private static final DataSource VIDEO = DataSource.toDataSource("https://video.medsite.example/7001.mp4");

    private static StandInServer server;
    private AppSession session;
    private Activity home;
    private final List<ShadowMediaPlayer> players = new ArrayList<>();

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandInServer.start();
    }

    @AfterClass
    public static void stopServer() {
        StandInServer.stop();
    }

    @Before
    public void startApp() {
        PreferencesHelper.getInstance().putBoolean("is_finish_v8_guide", true);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        session = new AppSession(System.out, new File("target/shots"));
        home = session.launch();
    }

    private PostVideoActivity openOn(int networkType) {
        ConnectivityManager manager = (ConnectivityManager) home.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                networkType, 0, true, NetworkInfo.State.CONNECTED));
        PostVideoActivity.Companion.start(home, 5003L, false);
        session.settle();
        return (PostVideoActivity) session.current();
    }

    @Test
    public void thePlayerGetsThePostsVideo() {
        PostVideoActivity screen = openOn(ConnectivityManager.TYPE_WIFI);
        assertEquals(View.GONE, screen.findViewById(R.id.cl_wifi_layout).getVisibility());
        assertEquals(VIDEO, players.get(players.size() - 1).getDataSource());
    }

    @Test
    public void onAMobileNetworkThePlayerWaitsForTheUser() {
        PostVideoActivity screen = openOn(ConnectivityManager.TYPE_MOBILE);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.cl_wifi_layout).getVisibility());
        assertTrue(players.isEmpty() || !VIDEO.equals(players.get(players.size() - 1).getDataSource()));

        session.command("click tv_wifi_play");
        session.settle();
        assertEquals(View.GONE, screen.findViewById(R.id.cl_wifi_layout).getVisibility());
        assertEquals(VIDEO, players.get(players.size() - 1).getDataSource());
    }

    /** Replying needs a signed-in user, and one whose physician status has passed the audit. */
    @Test
    public void aReplyAsksASignedOutUserToSignInAndAnUnauditedOneToBeVerified() {
        UserManager.getInstance().logout(); // an earlier test's user may still be kept in the process
        PostVideoActivity screen = openOn(ConnectivityManager.TYPE_MOBILE);
        session.command("click tv_post_detail_comment");
        assertEquals(SSOLoginActivity.class, session.current().getClass());
        session.command("back");

        SSOUserBean me = new SSOUserBean();
        me.username = "me_doctor";
        me.token = "t-1";
        SSOAccountStore.getInstance(null).save(me);
        try {
            session.command("click tv_post_detail_comment");
            assertTrue(session.shownText().contains(screen.getString(R.string.audit_failure)));
        } finally {
            SSOAccountStore.getInstance(null).reset();
        }
    }

    /**
     * A physician whose audit has passed (dr_wang: the profile the app loads when it starts signed
     * in) replies from the video post: a blank reply is not sent, two replies land on the server.
     */
    @Test
    public void anAuditedUserRepliesAndABlankReplyIsNotSent() throws Exception {
        UserManager.getInstance().logout();
        SSOUserBean me = new SSOUserBean();
        me.username = "dr_wang";
        me.token = "t-2";
        SSOAccountStore.getInstance(null).save(me);
        try {
            session = new AppSession(System.out, new File("target/shots"));
            home = session.launch();
            assertTrue(UserManager.getInstance().isAuthenticated());
            session.command("click iv_close"); // the home screen's event picture of the day
            openOn(ConnectivityManager.TYPE_MOBILE);
            int replies = server.store().find("posts", "id", 5003L).get("replies").getAsInt();

            // a blank reply is not sent: the panel stays open and the server gets nothing
            session.command("click tv_post_detail_comment");
            session.command("click post_comment_send_tv");
            assertEquals(replies, server.store().find("posts", "id", 5003L).get("replies").getAsInt());

            send("第三周开始步态训练");
            session.command("click 取消"); // the app then offers to turn notifications on
            session.command("click tv_post_detail_comment"); // the panel closed once the first was sent
            send("注意防跌倒");
            assertEquals(replies + 2, server.store().find("posts", "id", 5003L).get("replies").getAsInt());
        } finally {
            UserManager.getInstance().logout();
        }
    }

    private void send(String reply) throws InterruptedException {
        session.command("type post_comment_et " + reply);
        session.command("click post_comment_send_tv");
        for (int i = 0; i < 100 && server.store().find("comments", "body", reply) == null; i++) {
            Thread.sleep(20);
        }
        session.settle();
        assertEquals(5003L, server.store().find("comments", "body", reply).get("postId").getAsLong());
    }
}
