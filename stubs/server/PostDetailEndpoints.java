/*
 * Stand-in server (the app's backend is not available): the post detail screens' side endpoints of
 * the posts part: the subjects (专题) a post may be filed under and filing it
 * (PostDetailServiceUpdate post/userspecial/list and /add; what is filed is kept as "subjectFiled"), how many fans were told of a post, and the check of sensitive-word replacements
 * (UserGradeService japi/platform/145020027). Subjects and their posts are the store's "subjects"
 * and "subjectPosts"; fans come from server/data/postdetail.json. Also the detail's own calls
 * (PostDetailService): the post's type, the signed-in user's moderator rights on its board (the
 * store's "boardModerators"), the related videos, not wanting a video ("videoDislikes") and a
 * moderator's score or ding-dang for a post or message on it ("moderatorMessages"), paying to
 * see a locked post, and the post's recommended ads (none is served).
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class PostDetailEndpoints implements Endpoints {

    private Store store;

    @Override
    public void register(StandInServer server) {
        store = server.store();

        // the subjects with, for each, 2 when the post is filed there, else 1 (open to it)
        server.get("/newapi/post/userspecial/list", request -> {
            long postId = request.longParam("postId", 0);
            JsonArray list = new JsonArray();
            for (JsonObject subject : store.all("subjects")) {
                JsonObject status = new JsonObject();
                status.addProperty("specialId", subject.get("id").getAsLong());
                status.addProperty("specialName", subject.get("name").getAsString());
                status.addProperty("status", filed(subject.get("id").getAsLong(), postId) ? 2 : 1);
                list.add(status);
            }
            return Envelopes.data(list);
        });

        // files the post under exactly the subjects named in specialIds ("201,202"; "" for none)
        server.post("/newapi/post/userspecial/add", request -> {
            JsonObject body = request.json();
            if (body == null || !body.has("postId")) {
                return Envelopes.dataError("400", "缺少帖子");
            }
            long postId = body.get("postId").getAsLong();
            Set<Long> wanted = new HashSet<>();
            for (String id : body.has("specialIds") ? body.get("specialIds").getAsString().split(",") : new String[0]) {
                if (!id.trim().isEmpty()) wanted.add(Long.parseLong(id.trim()));
            }
            for (JsonObject subject : store.all("subjects")) {
                long specialId = subject.get("id").getAsLong();
                store.remove("subjectFiled", "key", specialId + "/" + postId);
                if (wanted.contains(specialId)) {
                    JsonObject entry = new JsonObject();
                    entry.addProperty("key", specialId + "/" + postId);
                    entry.addProperty("specialId", specialId);
                    entry.addProperty("postId", postId);
                    store.insert("subjectFiled", entry);
                }
            }
            return Envelopes.data(new JsonObject());
        });

        // PostDetailServiceUpdate.checkReplaceWords: each of the comma-separated words, refused
        // when it is one of the store's "sensitiveWords"
        server.post("/newapi/post/content/checkWords", request -> {
            JsonObject body = request.json();
            JsonArray results = new JsonArray();
            String content = body == null || !body.has("content") ? "" : body.get("content").getAsString();
            for (String word : content.split(",")) {
                if (word.trim().isEmpty()) continue;
                JsonObject result = new JsonObject();
                result.addProperty("keyword", word.trim());
                result.addProperty("pass", store.find("sensitiveWords", "word", word.trim()) == null);
                results.add(result);
            }
            return Envelopes.data(results);
        });

        // the author's fans, who were told of the post
        server.get("/japi/platform/145020027", request -> {
            JsonObject post = store.find("posts", "id", request.longParam("postId", 0));
            if (post == null) {
                return Envelopes.failure(404, "帖子不存在");
            }
            return Envelopes.resultItem(store.where("fans", "userId", post.get("userId").getAsLong()).size());
        });

        // PostDetailService.getPostType: whether the post has comments (a "topic") and how many
        server.get("/japi/platform/123120052", request -> {
            JsonObject post = store.find("posts", "id", request.longParam("postId", 0));
            if (post == null) {
                return Envelopes.failure(404, "帖子不存在");
            }
            int count = store.where("comments", "postId", post.get("id").getAsLong()).size();
            JsonObject type = new JsonObject();
            type.addProperty("topic", count > 0);
            type.addProperty("trash", false);
            type.addProperty("count", count);
            return Envelopes.resultItem(type);
        });

        // PostDetailService.getModeratorAuthority: all rights on a board the signed-in user
        // moderates ("boardModerators"), none elsewhere; a reply's id stands for its post's board
        server.get("/japi/platform/123120008", request -> {
            JsonObject reply = store.find("comments", "id", request.longParam("postId", 0));
            JsonObject post = store.find("posts", "id", reply != null ? reply.get("postId").getAsLong() : request.longParam("postId", 0));
            if (post == null) {
                return Envelopes.failure(404, "帖子不存在");
            }
            boolean moderator = moderates(post.get("boardId").getAsLong());
            JsonObject auth = new JsonObject();
            for (String right : new String[]{"addScore", "addEMoney", "editPost", "allowComment", "allowGag",
                    "moveTopic", "lockTopic", "bumpTopic", "archiveTopic", "manageReply", "fansNotice", "addSpecial"}) {
                auth.addProperty(right, moderator);
            }
            auth.addProperty("scoreOption", "1,2,3,4,5");
            auth.addProperty("emoneyOption", moderator ? "5,10,20" : "");
            auth.addProperty("bumpOption", "1,3,7");
            auth.addProperty("postIsPublish", true);
            return Envelopes.resultItem(auth);
        });

        // PostDetailService.getPostVideoDetail: up to size other video posts, newest first
        server.get("/japi/platform/123120066", request -> {
            long videoId = request.longParam("videoId", 0);
            int size = request.intParam("size", 3);
            List<JsonObject> posts = new ArrayList<>(store.all("posts"));
            posts.sort((a, b) -> Long.compare(b.get("createTime").getAsLong(), a.get("createTime").getAsLong()));
            JsonArray items = new JsonArray();
            for (JsonObject post : posts) {
                if (items.size() < size && post.has("video")
                        && post.getAsJsonObject("video").get("videoId").getAsLong() != videoId) {
                    items.add(relatedVideo(post));
                }
            }
            JsonObject results = new JsonObject();
            results.add("items", items);
            return Envelopes.results(results);
        });

        // PostDetailService.getRecommandAdver: a post's recommended ads; no ad is served (as the ad SDK's stand-in)
        server.get("/japi/platform/123120037", request -> Envelopes.resultPage(new ArrayList<>(), Page.of(request)));

        // PostDetailService.unlikeVideo: the signed-in user's reason for not wanting a video
        server.post("/japi/platform/123120067", request -> {
            long videoId = request.longParam("videoId", 0);
            if (videoPost(videoId) == null) {
                return Envelopes.failure(404, "视频不存在");
            }
            JsonObject dislike = new JsonObject();
            dislike.addProperty("videoId", videoId);
            dislike.addProperty("reason", request.intParam("reason", 0));
            dislike.addProperty("userId", sessionUserId());
            store.insert("videoDislikes", dislike);
            return Envelopes.success(null);
        });

        // the moderator's message on a post (BbsModeratorWriteMessageActivity), kept in
        // "moderatorMessages"; answered in the old BBS API's state
        server.post("/bbs/bbsapi/moderator/post?action=AddMessage", request -> {
            JsonObject state = new JsonObject();
            boolean known = store.find("posts", "id", request.longParam("id", 0)) != null
                    || store.find("comments", "id", request.longParam("id", 0)) != null;
            boolean allowed = known && moderates(request.longParam("bid", 0));
            state.addProperty("success", allowed);
            state.addProperty("idxyer_error", allowed ? 0 : known ? 403 : 404);
            if (allowed) {
                JsonObject message = new JsonObject();
                message.addProperty("postId", request.longParam("id", 0));
                message.addProperty("boardId", request.longParam("bid", 0));
                message.addProperty("body", request.param("body", ""));
                store.insert("moderatorMessages", message);
            }
            return state;
        });

        // PostDetailService.unlockPost: see unlock
        server.post("/japi/platform/123120070", this::unlock);

        // PostDetailService.operationProperty: a moderator scores a post (rateValue) or gives it
        // ding-dang (100000 + the amount)
        server.post("/japi/platform/123120013", request -> {
            JsonObject post = store.find("posts", "id", request.longParam("postId", 0));
            if (post == null) {
                post = store.find("comments", "id", request.longParam("postId", 0));
            }
            if (post == null) {
                return Envelopes.failure(404, "帖子不存在");
            }
            long boardId = post.has("boardId") ? post.get("boardId").getAsLong()
                    : store.find("posts", "id", post.get("postId").getAsLong()).get("boardId").getAsLong();
            if (!moderates(boardId)) {
                return Envelopes.failure(403, "没有版主权限");
            }
            long value = request.longParam("rateValue", 0);
            if (value >= 100000) {
                post.addProperty("rewardMoney", value - 100000);
            } else {
                post.addProperty("score", value);
            }
            return Envelopes.success(null);
        });
    }

    /** the user pays the post's ding-dang price (its requireEmoney) out of their money */
    private JsonObject unlock(Request request) {
        JsonObject post = store.find("posts", "id", request.longParam("postId", 0));
        if (post == null) {
            return Envelopes.failure(404, "帖子不存在");
        }
        int price = post.has("requireEmoney") ? post.get("requireEmoney").getAsInt() : 0;
        JsonObject profile = store.find("userProfiles", "userId", sessionUserId());
        if (price > 0 && !(post.has("unlocked") && post.get("unlocked").getAsBoolean())) {
            if (profile == null || profile.get("money").getAsInt() < price) {
                return Envelopes.failure(702, "丁当不足");
            }
            profile.addProperty("money", profile.get("money").getAsInt() - price);
        }
        post.addProperty("unlocked", true);
        return Envelopes.success(null);
    }

    private long sessionUserId() {
        return store.sessionUserId();
    }

    private boolean moderates(long boardId) {
        for (JsonObject m : store.where("boardModerators", "boardId", boardId)) {
            if (m.get("userId").getAsLong() == sessionUserId()) {
                return true;
            }
        }
        return false;
    }

    private JsonObject videoPost(long videoId) {
        for (JsonObject post : store.all("posts")) {
            if (post.has("video") && post.getAsJsonObject("video").get("videoId").getAsLong() == videoId) {
                return post;
            }
        }
        return null;
    }

    /** an AcademicVideoBean: the video with its post */
    private JsonObject relatedVideo(JsonObject post) {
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
        item.addProperty("topStatus", false);
        JsonObject bean = new JsonObject();
        bean.addProperty("id", post.get("id").getAsLong());
        bean.addProperty("rootId", post.get("id").getAsLong());
        bean.addProperty("boardId", post.get("boardId").getAsLong());
        bean.addProperty("userId", post.get("userId").getAsLong());
        bean.addProperty("title", post.get("title").getAsString());
        bean.addProperty("replies", post.get("replies").getAsLong());
        bean.addProperty("reads", post.get("reads").getAsLong());
        bean.addProperty("votes", post.get("votes").getAsLong());
        item.add("postBean", bean);
        return item;
    }

    /** filed here, or one of the subject's own posts (server/data/search.json) */
    private boolean filed(long specialId, long postId) {
        if (store.find("subjectFiled", "key", specialId + "/" + postId) != null) {
            return true;
        }
        for (JsonObject own : store.where("subjectPosts", "specialId", specialId)) {
            if (own.get("id").getAsLong() == postId) {
                return true;
            }
        }
        return false;
    }
}
