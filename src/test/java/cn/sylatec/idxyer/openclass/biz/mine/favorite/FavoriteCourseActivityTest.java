package cn.sylatec.idxyer.openclass.biz.mine.favorite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import cn.sylatec.idxyer.AppSession;
import module.OCMineScreens;
import server.StandInServer;

/**
 * My favourite courses, from the user centre's 收藏夹 row: the user's favourites from the server, the newest first;
 * another user's are not listed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1280dp-xhdpi")
public class FavoriteCourseActivityTest {

    private static StandInServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandInServer.start();
    }

    @AfterClass
    public static void stopServer() {
        StandInServer.stop();
    }

    private static void favourite(String user, int courseId) {
        JsonObject fav = new JsonObject();
        fav.addProperty("username", user);
        fav.addProperty("courseId", courseId);
        fav.addProperty("courseType", 1);
        fav.addProperty("courseHourId", 0);
        server.store().insert("ocFavourites", fav);
    }

    @Test
    public void listsTheUsersFavouritesNewestFirst() {
        favourite("doctor_li", 101);
        favourite("doctor_wang", 102);
        favourite("doctor_li", 102);

        AppSession session = OCMineScreens.userCentre("doctor_li");
        session.command("click 收藏夹");
        assertEquals(FavoriteCourseActivity.class, session.current().getClass());
        String shown = session.shownText();
        int newest = shown.indexOf(server.store().find("ocCourses", "courseId", 102).get("courseName").getAsString());
        int oldest = shown.indexOf(server.store().find("ocCourses", "courseId", 101).get("courseName").getAsString());
        assertTrue(shown, newest >= 0 && oldest > newest);
    }
}
