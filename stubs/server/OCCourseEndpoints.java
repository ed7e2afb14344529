/*
 * Stand-in server (the app's backend is not available): the parts of the open-class API of
 * cn.sylatec.idxyer.openclass.data.remote.OpenClassService, on the class host, that the course screens beside the
 * lessons call and OpenClassEndpoints does not serve: the user's own comments on a course (the comments screen).
 * They read the comments that /new-app/user/course/comment/save stores (collection ocComments). The user is the
 * common parameter "u".
 */
package server;

import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class OCCourseEndpoints implements Endpoints {

    private Store store;
    private StandInServer server;

    @Override
    public void register(StandInServer server) {
        this.server = server;
        this.store = server.store();

        // the user's comments on one course, newest first; the app sends the course id as pageNum and the
        // course type as pageSize
        get("/new-app/user/course/comment/get", r -> {
            String user = r.param("u", "");
            int courseId = r.intParam("pageNum", 0);
            int courseType = r.intParam("pageSize", 0);
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject c : store.where("ocComments", "courseId", courseId)) {
                if (!user.isEmpty() && user.equals(c.get("username").getAsString())
                        && (!c.has("courseType") || c.get("courseType").getAsInt() == courseType)) {
                    JsonObject o = new JsonObject();
                    o.addProperty("content", c.get("content").getAsString());
                    o.addProperty("createdTime", millis(c.get("createdTime").getAsString()));
                    out.add(0, o);
                }
            }
            return Envelopes.data(Store.array(out));
        });
    }

    private static long millis(String time) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).parse(time).getTime();
        } catch (ParseException e) {
            return 0L;
        }
    }

    private void get(String path, Handler handler) {
        server.route(OpenClassEndpoints.HOST, "GET", path, handler);
    }
}
