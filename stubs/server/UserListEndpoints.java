/*
 * Stand-in server (the app's backend is not available): the user's own lists.
 * My documents: the attachments the signed-in user saved from posts (newest first, paged by page
 * and size, with the older PageBean {"current","total","size"}, total being the last page) and the
 * literature the user asked for (by username, paged by pageNo and pageSize).
 * Data comes from server/data/userlist.json; the signed-in user is the first entry of "userSession".
 */
package server;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class UserListEndpoints implements Endpoints {

    private Store store;

    @Override
    public void register(StandInServer server) {
        store = server.store();

        // AcademicCircleService.getAttachFileListUrl: the attachments the user saved
        server.get("/bbs/bbsapi/mobile?s=favorite_file_list", request -> {
            List<JsonObject> mine = new ArrayList<>(store.where("favoriteAttachments", "userId", myId()));
            mine.sort(Comparator.comparing((JsonObject a) -> a.get("favoriteFileTime").getAsString()).reversed());
            Page page = Page.of(request);
            JsonObject pageBean = new JsonObject();
            pageBean.addProperty("current", page.pageNo);
            pageBean.addProperty("size", page.pageSize);
            pageBean.addProperty("total", Math.max(1, (mine.size() + page.pageSize - 1) / page.pageSize));
            JsonObject response = new JsonObject();
            response.add("items", Store.array(copies(page.slice(mine))));
            response.add("pageBean", pageBean);
            return response;
        });

        // DocumentsService.getLiteraturesList: the literature the user asked for, newest first
        server.get("/api/get_appeal_list", request -> {
            List<JsonObject> mine = new ArrayList<>(store.where("literatureAppeals", "username",
                    request.param("username", "")));
            mine.sort(Comparator.comparingLong((JsonObject l) -> l.get("createtime").getAsLong()).reversed());
            Page page = Page.of(request);
            JsonObject response = new JsonObject();
            response.add("items", Store.array(copies(page.slice(mine))));
            response.add("pageBean", page.pageBean(mine.size()));
            return response;
        });
    }

    private long myId() {
        return store.first("userSession").get("userId").getAsLong();
    }

    private static List<JsonObject> copies(List<JsonObject> objects) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : objects) {
            JsonObject copy = o.deepCopy();
            copy.remove("userId");
            copy.remove("username");
            out.add(copy);
        }
        return out;
    }
}
