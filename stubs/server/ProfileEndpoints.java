/*
 * Stand-in server (the app's backend is not available): a profile's dynamics tab.
 * ProfileService.getUserDynameic: what a user (userId) wrote, newest first: the posts the user
 * started and the replies the user wrote (a reply carries the post it answers as its quote).
 * postType 0 is all of it, 1 the user's featured posts, 2 the user's featured replies. Ten a page;
 * each item's sortValue counts down the list and the next page starts below the sortValue given.
 * Liked articles (ArticleDetailService.getLikeArticles): the articles a user (username) keeps
 * (likes of kind ctype), latest first, paged by pge and limit.
 * The labels the signed-in user follows (LabelService.getFollowedLabelList: the "labels" marked
 * followed), paged by page and size.
 * The signed-in talent's credentials (ProfileService.getTalentCredentials): the stored entry for the
 * signed-in user (Store.sessionUserId); a user who has none is refused.
 * Data: the posts, comments and postUsers of server/data/posts.json; articles and
 * likes ("articleLikes", each keyed "username/articleId/ctype") the "labels" and the "talentCredentials" of server/data/profile.json.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class ProfileEndpoints implements Endpoints {

    private static final int PAGE_SIZE = 10;

    private Store store;

    @Override
    public void register(StandInServer server) {
        store = server.store();

        server.get("/japi/platform/110420016", request -> {
            long userId = request.longParam("userId", 0);
            int postType = request.intParam("postType", 0);
            long cursor = request.longParam("sortValue", 0);
            List<JsonObject> written = new ArrayList<>();
            if (postType != 2) {
                for (JsonObject post : store.where("posts", "userId", userId)) {
                    if (postType == 0 || bool(post, "qualityPost")) written.add(post);
                }
            }
            if (postType != 1) {
                for (JsonObject reply : store.where("comments", "userId", userId)) {
                    if (postType == 0 || bool(reply, "qualityReply")) written.add(reply);
                }
            }
            written.sort(Comparator.comparingLong((JsonObject o) -> o.get("createTime").getAsLong()).reversed());
            JsonArray items = new JsonArray();
            for (int i = 0; i < written.size(); i++) {
                long rank = written.size() - i;
                if ((cursor <= 0 || rank < cursor) && items.size() < PAGE_SIZE) {
                    items.add(item(written.get(i), rank));
                }
            }
            JsonObject list = new JsonObject();
            list.add("items", items);
            return Envelopes.results(list);
        });

        server.get("/japi/platform/113020056", request -> credentials());

        server.get("/japi/platform/110320003", request ->
                Envelopes.resultPage(store.where("labels", "followed", true), Page.of(request)));

        server.get("/webservices/like-shareV2/like/list/article", request -> {
            // the user's likes of kind ctype (1, the favourites' articles), kept as
            // "username/articleId/ctype" (the posts part's ArticleEndpoints adds and takes them back)
            String prefix = request.param("username", "") + "/";
            String suffix = "/" + request.intParam("ctype", 1);
            List<JsonObject> liked = new ArrayList<>();
            for (JsonObject like : store.all("articleLikes")) {
                String key = like.get("key").getAsString();
                if (key.startsWith(prefix) && key.endsWith(suffix)) {
                    JsonObject article = store.find("articles", "id",
                            Long.parseLong(key.substring(prefix.length(), key.length() - suffix.length())));
                    if (article != null) liked.add(0, article);
                }
            }
            int pge = Math.max(1, request.intParam("pge", 1));
            int limit = Math.max(1, request.intParam("limit", 10));
            JsonArray list = new JsonArray();
            for (int i = (pge - 1) * limit; i < liked.size() && i < pge * limit; i++) {
                list.add(artItem(liked.get(i)));
            }
            JsonObject message = new JsonObject();
            message.addProperty("total", liked.size());
            message.addProperty("pge", pge);
            message.addProperty("limit", limit);
            message.add("list", list);
            JsonObject response = new JsonObject();
            response.addProperty("status", 200);
            response.addProperty("success", true);
            response.add("message", message);
            return response;
        });
    }

    private JsonObject credentials() {
        long me = store.sessionUserId();
        JsonObject credentials = store.find("talentCredentials", "userId", me);
        return credentials == null ? Envelopes.failure(404, "还不是达人") : Envelopes.resultItem(credentials);
    }

    /** an article as the liked list shows it */
    private static JsonObject artItem(JsonObject article) {
        JsonObject item = new JsonObject();
        item.addProperty("id", article.get("id").getAsLong());
        item.addProperty("title", article.get("title").getAsString());
        item.addProperty("articleUrl", article.get("link").getAsString());
        item.addProperty("publicDate", new java.text.SimpleDateFormat("yyyy-MM-dd")
                .format(new java.util.Date(article.get("publishDate").getAsLong())));
        item.addProperty("author", article.get("author").getAsString());
        item.addProperty("description", article.get("description").getAsString());
        item.addProperty("sourceChannel", article.get("sourceChannel").getAsString());
        return item;
    }

    /** an AcademicItemBean: a post, or a reply quoting its post */
    private JsonObject item(JsonObject written, long sortValue) {
        if (written.has("postId")) {
            JsonObject post = store.find("posts", "id", written.get("postId").getAsLong());
            JsonObject item = base(written, String.valueOf(written.get("id").getAsLong()), "", sortValue);
            if (post != null) {
                item.add("quote", base(post, String.valueOf(post.get("id").getAsLong()), post.get("title").getAsString(), 0));
            }
            return item;
        }
        JsonObject item = base(written, String.valueOf(written.get("id").getAsLong()), written.get("title").getAsString(), sortValue);
        PostsEndpoints.addLabels(store, written, item);
        JsonObject extra = item.getAsJsonObject("extra");
        extra.addProperty("reads", written.get("reads").getAsLong());
        extra.addProperty("replies", written.get("replies").getAsLong());
        extra.addProperty("comments", written.get("replies").getAsLong());
        extra.addProperty("qualityPost", bool(written, "qualityPost"));
        return item;
    }

    private JsonObject base(JsonObject written, String entityId, String title, long sortValue) {
        JsonObject item = new JsonObject();
        item.addProperty("entityId", entityId);
        item.addProperty("entityType", 1);
        item.addProperty("title", title);
        item.addProperty("content", written.get("body").getAsString());
        item.addProperty("createTime", written.get("createTime").getAsLong());
        item.addProperty("sortValue", sortValue);
        JsonObject user = store.find("postUsers", "userId", written.get("userId").getAsLong());
        if (user != null) item.add("user", user.deepCopy());
        item.add("media", new JsonArray());
        item.add("tags", new JsonArray());
        JsonObject extra = new JsonObject();
        extra.addProperty("votes", written.get("votes").getAsLong());
        extra.addProperty("voteStatus", bool(written, "liked"));
        item.add("extra", extra);
        return item;
    }

    private static boolean bool(JsonObject o, String field) {
        return o.has(field) && o.get(field).getAsBoolean();
    }
}
