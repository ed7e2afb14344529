package cn.sylatec.idxyer.user.biz.favorities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.google.gson.JsonObject;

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
 * the stand-in server, and no others; the news tab lists the articles the user keeps; the course
 * tab lists the courses the user keeps.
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

    @Test
    public void listsTheKeptArticles() {
        home.startActivity(new Intent(home, FavoriteActivity.class));
        session.settle();
        session.command("click 资讯");
        session.settle();
        String shown = session.shownText();
        // the user's kept articles; not an article the user only liked, nor one another user keeps
        assertTrue(shown, shown.contains("心衰患者的运动康复") && shown.contains("房颤抗凝的新证据"));
        assertFalse(shown, shown.contains("甲状腺结节的随访"));
    }

    @Test
    public void listsTheKeptCourses() {
        JsonObject fav = new JsonObject();
        fav.addProperty("username", "me_doctor");
        fav.addProperty("courseId", 101);
        fav.addProperty("courseType", 1);
        fav.addProperty("courseHourId", 0);
        server.store().insert("ocFavourites", fav);
        home.startActivity(new Intent(home, FavoriteActivity.class));
        session.settle();
        session.command("click 公开课");
        session.settle();
        String course = server.store().find("ocCourses", "courseId", 101).get("courseName").getAsString();
        assertTrue(session.shownText(), session.shownText().contains(course));
    }
}
