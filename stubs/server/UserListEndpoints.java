/*
 * Stand-in server (the app's backend is not available): the user's own lists.
 * My documents: the attachments the signed-in user saved from posts (newest first, paged by page
 * and size, with the older PageBean {"current","total","size"}, total being the last page) and the
 * literature the user asked for (by username, paged by pageNo and pageSize). My favourites: the posts
 * the signed-in user marked as favourite (PostsEndpoints keeps the mark on the post), paged by page and size.
 * My posts: the posts a user (uid) started, newest first, paged by page and size.
 * Data comes from server/data/userlist.json; the signed-in user is Store.sessionUserId.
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

        // AcademicCircleService.getFavoritePostListUrl: the posts the user marked as favourite, newest first
        server.get("/bbs/bbsapi/mobile?s=favorite_post", request -> {
            List<JsonObject> favourites = new ArrayList<>();
            for (JsonObject post : store.all("posts")) {
                if (post.has("favorite") && post.get("favorite").getAsBoolean()) favourites.add(post);
            }
            favourites.sort(Comparator.comparingLong((JsonObject p) -> p.get("id").getAsLong()).reversed());
            Page page = Page.of(request);
            List<JsonObject> items = new ArrayList<>();
            for (JsonObject post : page.slice(favourites)) {
                JsonObject item = new JsonObject();
                item.addProperty("id", post.get("id").getAsLong());
                item.addProperty("favoriteId", post.get("id").getAsLong());
                item.addProperty("subject", post.get("title").getAsString());
                JsonObject author = store.find("postUsers", "userId", post.get("userId").getAsLong());
                if (author != null) {
                    item.addProperty("username", author.get("username").getAsString());
                    item.addProperty("nickname", author.get("nickname").getAsString());
                    item.addProperty("avatar", author.get("avatar").getAsString());
                }
                item.addProperty("click", post.get("reads").getAsInt());
                item.addProperty("votes", post.get("votes").getAsInt());
                item.addProperty("reply", post.get("replies").getAsInt());
                items.add(item);
            }
            JsonObject pageBean = new JsonObject();
            pageBean.addProperty("current", page.pageNo);
            pageBean.addProperty("size", page.pageSize);
            pageBean.addProperty("total", Math.max(1, (favourites.size() + page.pageSize - 1) / page.pageSize));
            JsonObject response = new JsonObject();
            response.addProperty("success", true);
            response.add("items", Store.array(items));
            response.add("pageBean", pageBean);
            return response;
        });

        // ProfileService.getUserTopic: the posts the user started
        server.get("/bbs/bbsapi/forsns?s=user_topic", request -> {
            List<JsonObject> mine = new ArrayList<>(store.where("posts", "userId", request.longParam("uid", 0)));
            mine.sort(Comparator.comparingLong((JsonObject p) -> p.get("createTime").getAsLong()).reversed());
            Page page = Page.of(request);
            List<JsonObject> items = new ArrayList<>();
            for (JsonObject post : page.slice(mine)) {
                JsonObject item = new JsonObject();
                item.addProperty("id", post.get("id").getAsLong());
                item.addProperty("subject", post.get("title").getAsString());
                item.addProperty("click", post.get("reads").getAsInt());
                item.addProperty("votes", post.get("votes").getAsInt());
                item.addProperty("reply", post.get("replies").getAsInt());
                item.addProperty("isQualitied", post.has("qualityPost") && post.get("qualityPost").getAsBoolean());
                items.add(item);
            }
            JsonObject pageBean = new JsonObject();
            pageBean.addProperty("current", page.pageNo);
            pageBean.addProperty("size", page.pageSize);
            pageBean.addProperty("total", Math.max(1, (mine.size() + page.pageSize - 1) / page.pageSize));
            JsonObject response = new JsonObject();
            response.add("items", Store.array(items));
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
        return store.sessionUserId();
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
