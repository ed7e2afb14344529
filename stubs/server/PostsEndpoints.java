/*
 * Stand-in server (the app's backend is not available): the posts part's endpoints.
 * The academic-circle feed (recommend, hot, follow, videos), liking a post, and the boards (info,
 * posts, pinned posts, sub-boards, follow, jobs, the board groups). Posts, boards and users come
 * from server/data/posts.json; likes and follows change the store, so later reads show them.
 * There is one user here: what "the user" liked and follows is kept on the posts and boards.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class PostsEndpoints implements Endpoints {

    private Store store;
    /** how far the follow feed and its recommendations have been paged since their last refresh */
    private int followShown;
    private int interestedShown;

    @Override
    public void register(StandInServer server) {
        store = server.store();

        // AcademicCircleService.getRecommendData: newest posts first, paged by the last sortValue
        server.get("/japi/platform/110420003", request -> {
            long cursor = request.longParam("sortValue", 0);
            List<JsonObject> page = new ArrayList<>();
            for (JsonObject post : newestFirst()) {
                if ((cursor <= 0 || post.get("id").getAsLong() < cursor) && page.size() < 10) {
                    page.add(academicItem(post, post.get("id").getAsLong()));
                }
            }
            return academicList(page);
        });

        // AcademicCircleService.getHotData: most read first; sortValue counts down the ranking
        server.get("/japi/platform/110420004", request -> {
            long cursor = request.longParam("sortValue", 0);
            List<JsonObject> posts = store.all("posts");
            posts.sort(Comparator.comparingLong((JsonObject p) -> p.get("reads").getAsLong()).reversed());
            List<JsonObject> page = new ArrayList<>();
            for (int i = 0; i < posts.size(); i++) {
                long rank = posts.size() - i;
                if ((cursor <= 0 || rank < cursor) && page.size() < 10) {
                    page.add(academicItem(posts.get(i), rank));
                }
            }
            return academicList(page);
        });

        // AcademicCircleServiceUpdate: the follow tab
        server.get("/follow/my-follow", request -> {
            if (Boolean.parseBoolean(request.param("refresh", "true"))) {
                followShown = 0;
            }
            List<JsonObject> followed = new ArrayList<>();
            for (JsonObject post : newestFirst()) {
                if (isFollowed(post)) followed.add(updateItem(post));
            }
            int size = request.intParam("pageSize", 10);
            List<JsonObject> page = followed.subList(Math.min(followShown, followed.size()),
                    Math.min(followShown + size, followed.size()));
            followShown += page.size();
            return Envelopes.data(circleList(page, followShown >= followed.size()));
        });
        server.get("/follow/recommend", request -> {
            if (Boolean.parseBoolean(request.param("refresh", "true"))) {
                interestedShown = 0;
            }
            List<JsonObject> others = new ArrayList<>();
            for (JsonObject post : newestFirst()) {
                if (!isFollowed(post)) others.add(updateItem(post));
            }
            int size = request.intParam("pageSize", 10);
            List<JsonObject> page = others.subList(Math.min(interestedShown, others.size()),
                    Math.min(interestedShown + size, others.size()));
            interestedShown += page.size();
            return Envelopes.data(circleList(page, interestedShown >= others.size()));
        });
        server.get("/follow/my/frequently-view", request -> Envelopes.data(store.all("frequentlyRead")));
        server.post("/follow/recommend-close", request -> {
            interestedShown = Integer.MAX_VALUE / 2;
            return Envelopes.data(new JsonObject());
        });

        // PostDetailService: the video tab
        server.get("/japi/platform/123120065", request -> {
            List<JsonObject> videos = new ArrayList<>();
            for (JsonObject post : newestFirst()) {
                if (post.has("video")) videos.add(videoItem(post));
            }
            Page page = Page.of(request);
            JsonObject results = new JsonObject();
            JsonArray items = new JsonArray();
            for (JsonObject v : page.slice(videos)) items.add(v);
            results.add("items", items);
            results.add("pageBean", page.pageBean(videos.size()));
            return Envelopes.results(results);
        });
        server.get("/japi/platform/123120088", request -> Envelopes.resultItems(store.all("videoCategories")));
        server.get("/japi/platform/123120087", request -> Envelopes.resultItems(store.all("videoCategories")));
        server.get("/japi/platform/123120076", request -> Envelopes.resultItems(new ArrayList<>()));

        // PostDetailService.getVoteBbsPostUrl: like a post, or take the like back (cancel=true)
        server.post("/japi/platform/123120068", request -> {
            JsonObject post = store.find("posts", "id", request.longParam("postId", 0));
            if (post == null) {
                return Envelopes.failure(404, "帖子不存在");
            }
            boolean cancel = Boolean.parseBoolean(request.param("cancel", "false"));
            boolean liked = post.has("liked") && post.get("liked").getAsBoolean();
            if (liked != cancel) {
                return Envelopes.failure(318, cancel ? "还没有赞过" : "已经赞过了");
            }
            post.addProperty("liked", !cancel);
            post.addProperty("votes", post.get("votes").getAsLong() + (cancel ? -1 : 1));
            return Envelopes.success(null);
        });

        // BoardService
        server.get("/board/detail", request -> {
            JsonObject board = store.find("boards", "id", request.longParam("boardId", 0));
            if (board == null) {
                return Envelopes.dataError("404", "版块不存在");
            }
            return Envelopes.data(boardInfo(board));
        });
        server.get("/board/post/list", request -> {
            long boardId = request.longParam("boardId", 0);
            String sub = request.param("subBoardIds", "");
            List<JsonObject> posts = new ArrayList<>();
            for (JsonObject post : newestFirst()) {
                if (post.get("boardId").getAsLong() != boardId) continue;
                if (!sub.isEmpty() && !sub.equals(String.valueOf(intOf(post, "subBoardId")))) continue;
                if (request.intParam("postType", 0) == 4 && !bool(post, "qualityPost")) continue;
                posts.add(boardPost(post));
            }
            if (request.intParam("orderType", 0) == 4) {
                posts.sort(Comparator.comparingLong((JsonObject p) -> p.get("reads").getAsLong()).reversed());
            }
            return Envelopes.data(Envelopes.dataList(posts, Page.of(request)));
        });
        server.get("/board/top/post/list", request -> {
            long boardId = request.longParam("boardId", 0);
            List<JsonObject> top = new ArrayList<>();
            for (JsonObject post : newestFirst()) {
                if (post.get("boardId").getAsLong() == boardId && bool(post, "top")
                        && top.size() < request.intParam("size", 3)) {
                    top.add(boardPost(post));
                }
            }
            return Envelopes.data(top);
        });
        server.get("/board/sub/board/list", request ->
                Envelopes.data(store.where("subBoards", "boardId", request.longParam("boardId", 0))));
        server.post("/board/follow", request -> {
            JsonObject body = request.json();
            JsonObject board = body == null ? null : store.find("boards", "id", body.get("boardId").getAsLong());
            if (board == null) {
                return Envelopes.dataError("404", "版块不存在");
            }
            boolean follow = body.get("action").getAsBoolean();
            if (follow != bool(board, "followStatus")) {
                board.addProperty("followStatus", follow);
                board.addProperty("followCount", board.get("followCount").getAsLong() + (follow ? 1 : -1));
            }
            return Envelopes.data(new JsonObject());
        });
        server.get("/board/follow/list", request -> {
            List<JsonObject> followed = new ArrayList<>();
            for (JsonObject board : store.all("boards")) {
                if (bool(board, "followStatus")) followed.add(boardItem(board));
            }
            return Envelopes.data(Envelopes.dataList(followed, Page.of(request)));
        });
        server.get("/board/jobmd/recom/list", request ->
                Envelopes.data(Envelopes.dataList(store.all("jobs"), Page.of(request))));

        // PublishPostService.getForums: the board groups with their boards
        server.get("/japi/platform/123120007", request -> {
            JsonArray groups = new JsonArray();
            for (JsonObject group : store.all("forumGroups")) {
                JsonObject g = group.deepCopy();
                JsonArray boards = new JsonArray();
                for (JsonObject board : store.where("boards", "groupId", group.get("groupId").getAsLong())) {
                    boards.add(forumDetail(board));
                }
                g.add("boards", boards);
                groups.add(g);
            }
            JsonObject forums = new JsonObject();
            forums.add("items", groups);
            return Envelopes.results(forums);
        });
    }

    private List<JsonObject> newestFirst() {
        List<JsonObject> posts = store.all("posts");
        posts.sort(Comparator.comparingLong((JsonObject p) -> p.get("id").getAsLong()).reversed());
        return posts;
    }

    /** in a followed board, or by a user the user follows */
    private boolean isFollowed(JsonObject post) {
        JsonObject board = store.find("boards", "id", post.get("boardId").getAsLong());
        JsonObject user = user(post);
        return (board != null && bool(board, "followStatus")) || (user != null && bool(user, "followStatus"));
    }

    private JsonObject user(JsonObject post) {
        return store.find("postUsers", "userId", post.get("userId").getAsLong());
    }

    private static boolean bool(JsonObject o, String field) {
        return o.has(field) && o.get(field).getAsBoolean();
    }

    private static int intOf(JsonObject o, String field) {
        return o.has(field) ? o.get(field).getAsInt() : 0;
    }

    private static String url(JsonObject post) {
        return "https://www.medsite.example/bbs/topic/" + post.get("id").getAsLong();
    }

    /** an AcademicItemBean: a post (entityType 1) with its author, media and counts */
    private JsonObject academicItem(JsonObject post, long sortValue) {
        JsonObject item = new JsonObject();
        item.addProperty("entityId", String.valueOf(post.get("id").getAsLong()));
        item.addProperty("entityType", 1);
        item.addProperty("title", post.get("title").getAsString());
        item.addProperty("content", post.get("body").getAsString());
        item.addProperty("createTime", post.get("createTime").getAsLong());
        item.addProperty("sortValue", sortValue);
        item.addProperty("url", url(post));
        JsonObject user = user(post);
        if (user != null) item.add("user", user.deepCopy());
        JsonArray media = new JsonArray();
        if (post.has("video")) {
            JsonObject video = post.getAsJsonObject("video");
            JsonObject m = new JsonObject();
            m.addProperty("type", 2);
            m.addProperty("url", video.get("cover").getAsString());
            m.addProperty("videoUrl", video.get("videoUrl").getAsString());
            m.addProperty("size", video.get("size").getAsLong());
            m.addProperty("duration", video.get("duration").getAsLong());
            media.add(m);
        }
        item.add("media", media);
        JsonObject extra = new JsonObject();
        extra.addProperty("comments", post.get("replies").getAsLong());
        extra.addProperty("replies", post.get("replies").getAsLong());
        extra.addProperty("reads", post.get("reads").getAsLong());
        extra.addProperty("votes", post.get("votes").getAsLong());
        extra.addProperty("voteStatus", bool(post, "liked"));
        extra.addProperty("qualityPost", bool(post, "qualityPost"));
        item.add("extra", extra);
        item.add("tags", new JsonArray());
        return item;
    }

    private static JsonObject academicList(List<JsonObject> items) {
        JsonObject list = new JsonObject();
        JsonArray array = new JsonArray();
        for (JsonObject i : items) array.add(i);
        list.add("items", array);
        return Envelopes.results(list);
    }

    /** an AcademicItemBeanUpdate: a post as the follow tab shows it */
    private JsonObject updateItem(JsonObject post) {
        JsonObject item = new JsonObject();
        item.addProperty("entityId", post.get("id").getAsLong());
        item.addProperty("entityType", 1);
        item.addProperty("title", post.get("title").getAsString());
        item.addProperty("appSimpleBody", post.get("body").getAsString());
        item.addProperty("createTime", post.get("createTime").getAsLong());
        item.addProperty("sortValue", post.get("id").getAsLong());
        item.addProperty("url", url(post));
        JsonObject user = user(post);
        if (user != null) item.add("user", user.deepCopy());
        if (post.has("video")) {
            JsonObject video = post.getAsJsonObject("video").deepCopy();
            video.addProperty("play", true);
            item.add("video", video);
        }
        JsonObject extra = new JsonObject();
        extra.addProperty("reads", post.get("reads").getAsLong());
        extra.addProperty("comments", post.get("replies").getAsLong());
        extra.addProperty("replies", post.get("replies").getAsLong());
        extra.addProperty("votes", post.get("votes").getAsLong());
        extra.addProperty("userVote", bool(post, "liked"));
        item.add("extra", extra);
        return item;
    }

    private static JsonObject circleList(List<JsonObject> items, boolean lastPage) {
        JsonObject list = new JsonObject();
        JsonArray array = new JsonArray();
        for (JsonObject i : items) array.add(i);
        list.addProperty("lastPage", lastPage);
        list.add("result", array);
        return list;
    }

    /** an AcademicVideoBean of the video tab */
    private JsonObject videoItem(JsonObject post) {
        JsonObject video = post.getAsJsonObject("video");
        JsonObject item = new JsonObject();
        item.addProperty("videoId", video.get("videoId").getAsLong());
        item.addProperty("postId", post.get("id").getAsLong());
        item.addProperty("boardId", post.get("boardId").getAsLong());
        item.addProperty("videoUrl", video.get("videoUrl").getAsString());
        item.addProperty("screenshotUrl", video.get("cover").getAsString());
        item.addProperty("createTime", post.get("createTime").getAsLong());
        item.addProperty("size", video.get("size").getAsLong());
        item.addProperty("duration", video.get("duration").getAsLong());
        item.addProperty("topStatus", bool(post, "top"));
        JsonObject user = user(post);
        if (user != null) item.add("snsUser", user.deepCopy());
        JsonObject bean = new JsonObject();
        bean.addProperty("id", post.get("id").getAsLong());
        bean.addProperty("boardId", post.get("boardId").getAsLong());
        bean.addProperty("userId", post.get("userId").getAsLong());
        bean.addProperty("title", post.get("title").getAsString());
        bean.addProperty("replies", post.get("replies").getAsLong());
        bean.addProperty("reads", post.get("reads").getAsLong());
        bean.addProperty("votes", post.get("votes").getAsLong());
        bean.addProperty("voteStatus", bool(post, "liked"));
        item.add("postBean", bean);
        return item;
    }

    /** a BoardPost of a board's list */
    private JsonObject boardPost(JsonObject post) {
        JsonObject item = new JsonObject();
        item.addProperty("id", post.get("id").getAsLong());
        item.addProperty("subject", post.get("title").getAsString());
        item.addProperty("boardId", post.get("boardId").getAsLong());
        item.addProperty("userId", post.get("userId").getAsLong());
        item.addProperty("postTime", post.get("createTime").getAsLong());
        item.addProperty("votes", post.get("votes").getAsLong());
        item.addProperty("reads", post.get("reads").getAsLong());
        item.addProperty("replies", post.get("replies").getAsLong());
        item.addProperty("qualityPost", bool(post, "qualityPost"));
        JsonObject user = user(post);
        if (user != null) {
            item.addProperty("username", user.get("username").getAsString());
            item.add("postUser", user.deepCopy());
        }
        return item;
    }

    /** a BoardInfo: the board with its counts, moderators and permission */
    private JsonObject boardInfo(JsonObject board) {
        JsonObject info = board.deepCopy();
        long id = board.get("id").getAsLong();
        info.addProperty("postCount", store.where("posts", "boardId", id).size());
        JsonObject extras = new JsonObject();
        extras.addProperty("isJobMD", bool(board, "isJobMD"));
        info.add("extras", extras);
        info.add("specialCategories", new JsonArray());
        JsonArray moderators = new JsonArray();
        JsonArray active = new JsonArray();
        for (JsonObject post : store.where("posts", "boardId", id)) {
            JsonObject user = user(post);
            if (user == null) continue;
            JsonObject u = professional(user);
            if (moderators.size() == 0) moderators.add(u);
            else if (!active.contains(u)) active.add(u);
        }
        info.add("moderators", moderators);
        info.add("talentUsers", new JsonArray());
        info.add("professionalUsers", active);
        JsonObject perm = new JsonObject();
        perm.addProperty("errCode", 0);
        perm.addProperty("errMsg", "");
        info.add("boardPerm", perm);
        return info;
    }

    private static JsonObject professional(JsonObject user) {
        JsonObject u = new JsonObject();
        u.addProperty("userId", user.get("userId").getAsLong());
        u.addProperty("username", user.get("username").getAsString());
        u.addProperty("nickname", user.get("nickname").getAsString());
        u.addProperty("avatar", user.get("avatar").getAsString());
        u.addProperty("description", "");
        u.addProperty("level", user.get("level").getAsInt());
        u.addProperty("followStatus", bool(user, "followStatus"));
        return u;
    }

    /** a BoardItemBean of the followed boards */
    private JsonObject boardItem(JsonObject board) {
        JsonObject item = board.deepCopy();
        item.addProperty("postCount", store.where("posts", "boardId", board.get("id").getAsLong()).size());
        item.addProperty("exact", false);
        return item;
    }

    /** a ForumDetail of the board groups */
    private JsonObject forumDetail(JsonObject board) {
        JsonObject d = new JsonObject();
        long id = board.get("id").getAsLong();
        d.addProperty("boardId", id);
        d.addProperty("boardTitle", board.get("title").getAsString());
        d.addProperty("boardShortTitle", board.get("shortTitle").getAsString());
        d.addProperty("boardAvatar", board.get("boardAvatar").getAsString());
        d.addProperty("boardPostNum", store.where("posts", "boardId", id).size());
        d.addProperty("boardFollowers", board.get("followCount").getAsLong());
        d.addProperty("boardFollowed", bool(board, "followStatus"));
        d.addProperty("updateNum", 0);
        d.addProperty("casePost", bool(board, "casePost"));
        return d;
    }
}
