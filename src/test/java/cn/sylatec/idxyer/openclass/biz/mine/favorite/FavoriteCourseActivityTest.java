package cn.sylatec.idxyer.openclass.biz.mine.favorite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import cn.sylatec.idxyer.AppSession;
import module.OCMineScreens;
import res.R;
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

    private static void activityIcon(int courseId, String pngDataUrl) {
        JsonObject pic = new JsonObject();
        pic.addProperty("pic", pngDataUrl);
        pic.addProperty("useType", 1);
        JsonArray icons = new JsonArray();
        icons.add(pic);
        server.store().find("ocCourses", "courseId", courseId).add("activityIconList", icons);
    }

    /** the widths of the activity icons beside the rows' prices, top to bottom */
    private static void iconWidths(View view, List<Integer> out) {
        if (view.getId() == R.id.video_item_course_charge_tv && view.isShown()) {
            Drawable icon = ((TextView) view).getCompoundDrawables()[2];
            out.add(icon == null ? 0 : ((BitmapDrawable) icon).getBitmap().getWidth());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                iconWidths(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    @Test
    public void eachPaidCourseShowsItsOwnActivityIcon() throws Exception {
        activityIcon(102, "data:image/png;base64,iVBORw0KGgoAAAANSUhEUgAAAA0AAAANCAIAAAD9iXMrAAAAFElEQVR42mP4z8BADGIYVTes1QEArMCoWEEVVx0AAAAASUVORK5CYII="); // 13 x 13
        activityIcon(103, "data:image/png;base64,iVBORw0KGgoAAAANSUhEUgAAACcAAAANCAIAAACl9uAyAAAAHElEQVR42mNgYPg/EGjU1lFbR20dtXXU1oG0FQB7ffkVRyclvgAAAABJRU5ErkJggg=="); // 39 x 13
        favourite("doctor_zhao", 102);
        favourite("doctor_zhao", 103);

        AppSession session = OCMineScreens.userCentre("doctor_zhao");
        session.command("click 收藏夹");
        List<Integer> widths = new ArrayList<>();
        OCMineScreens.until(() -> {
            widths.clear();
            iconWidths(session.screen(), widths);
            return widths.size() == 2 && !widths.contains(0);
        });
        assertEquals(List.of(39, 13), widths);
    }
}
