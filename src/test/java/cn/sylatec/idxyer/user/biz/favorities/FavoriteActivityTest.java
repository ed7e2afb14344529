package cn.sylatec.idxyer.user.biz.favorities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import java.io.File;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.sylatec.core.base.data.db.PreferencesHelper;
import cn.sylatec.idxyer.AppSession;
import cn.sylatec.sso.v2.model.SSOUserBean;
import server.StandInServer;
import sso.SSOAccountStore;

/**
 * My favourites opened with a plain intent: the posts tab lists the posts marked as favourite on
 * the stand-in server, and no others.
 */
@RunWith(RobolectricTestRunner.class)
public class FavoriteActivityTest {

    private static StandInServer server;
    private AppSession session;
    private Activity home;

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
        SSOUserBean me = new SSOUserBean();
        me.username = "me_doctor";
        me.token = "t-1";
        me.nickname = "我";
        SSOAccountStore.getInstance(null).save(me);
        session = new AppSession(System.out, new File("target/shots"));
        home = session.launch();
    }

    @Test
    public void listsThePostsMarkedAsFavourite() {
        server.store().find("posts", "id", 5002L).addProperty("favorite", true);
        home.startActivity(new Intent(home, FavoriteActivity.class));
        session.settle();
        assertEquals(FavoriteActivity.class, session.current().getClass());
        String shown = session.shownText();
        assertTrue(shown, shown.contains("房颤抗凝的时机"));
        assertFalse(shown, shown.contains("难治性高血压的联合用药"));
    }
}
