package cn.sylatec.idxyer.openclass.biz.mine.favorite;

import static module.OCMineScreens.until;
import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.sylatec.sso.v2.model.SSOUserBean;
import res.R;
import server.StandInServer;
import sso.SSOAccountStore;

/** My favourite courses: the user's favourites from the server, the newest first; another user's are not listed. */
@RunWith(RobolectricTestRunner.class)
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

    @Before
    public void signIn() {
        SSOUserBean user = new SSOUserBean();
        user.username = "doctor_li";
        user.token = "t-doctor_li";
        SSOAccountStore.getInstance(null).save(user);
    }

    private static void favourite(String user, int courseId) {
        JsonObject fav = new JsonObject();
        fav.addProperty("username", user);
        fav.addProperty("courseId", courseId);
        fav.addProperty("courseType", 1);
        fav.addProperty("courseHourId", 0);
        server.store().insert("ocFavourites", fav);
    }

    @SuppressWarnings("unchecked")
    private static String title(RecyclerView list, int position) {
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = (RecyclerView.Adapter<RecyclerView.ViewHolder>) list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return ((TextView) holder.itemView.findViewById(R.id.video_item_class_title_tv)).getText().toString();
    }

    @Test
    public void listsTheUsersFavouritesNewestFirst() throws Exception {
        favourite("doctor_li", 101);
        favourite("doctor_wang", 102);
        favourite("doctor_li", 102);

        FavoriteCourseActivity activity = Robolectric.buildActivity(FavoriteCourseActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.video_favorite_list_rv);
        until(() -> list.getAdapter() != null && list.getAdapter().getItemCount() >= 2);

        String newest = server.store().find("ocCourses", "courseId", 102).get("courseName").getAsString();
        String oldest = server.store().find("ocCourses", "courseId", 101).get("courseName").getAsString();
        assertEquals(newest, title(list, 0));
        assertEquals(oldest, title(list, 1));
    }
}
