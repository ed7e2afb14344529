/*
 * Stand-in server (the app's backend is not available): the posts part's endpoints.
 * The academic-circle feed (recommend, hot, follow, videos), the boards (info, posts, pinned posts,
 * sub-boards, follow, jobs, the board groups), a post's detail with its comments, liking, favourites,
 * votes, replies, a user's replies, publishing and the video upload. Posts, boards and users come
 * from server/data/posts.json; writes (likes, follows, comments, favourites, votes, new posts) change the store,
 * so later reads show them.
 * Comments and new posts are written as the signed-in user the request names (common parameter "u"), else
 * the "me" entry of postUsers; what the device's user liked, favoured, voted and follows is kept on the
 * posts and boards (one device is served).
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

        // AcademicCircleService.getRecommendData: newest posts and articles (data/article.json) first,
        // paged by the last sortValue (the id)
        server.get("/japi/platform/110420003", request -> {
            long cursor = request.longParam("sortValue", 0);
            List<JsonObject> all = newestFirst();
            all.addAll(store.all("articles"));
            all.sort(Comparator.comparingLong((JsonObject p) -> p.get("id").getAsLong()).reversed());
            List<JsonObject> page = new ArrayList<>();
            for (JsonObject entry : all) {
                if ((cursor <= 0 || entry.get("id").getAsLong() < cursor) && page.size() < 10) {
                    page.add(entry.has("sourceChannel") ? articleItem(entry) : academicItem(entry, entry.get("id").getAsLong()));
                }
            }
            return academicList(page);
        });

        // LabelService.getLabelList: a label's posts (the posts whose "tags" hold tagId), newest first,
        // from the sortValue cursor on
        server.get("/japi/platform/110420006", request -> {
            long cursor = request.longParam("sortValue", 0);
            long tagId = request.longParam("tagId", 0);
            List<JsonObject> page = new ArrayList<>();
            for (JsonObject post : newestFirst()) {
                boolean tagged = false;
                if (post.has("tags")) for (JsonElement t : post.getAsJsonArray("tags")) tagged |= t.getAsLong() == tagId;
                if (tagged && (cursor <= 0 || post.get("id").getAsLong() < cursor)
                        && page.size() < request.intParam("size", 10)) {
                    page.add(academicItem(post, post.get("id").getAsLong()));
                }
            }
            return academicList(page);
        });

        // UserService.getUserPost: a user's replies, newest first, from the sortValue cursor (the id) on
        server.get("/japi/platform/110420007", request -> {
            long cursor = request.longParam("sortValue", 0);
            List<JsonObject> replies = store.where("comments", "userId", request.longParam("userId", me().get("userId").getAsLong()));
            replies.sort(Comparator.comparingLong((JsonObject c) -> c.get("id").getAsLong()).reversed());
            List<JsonObject> page = new ArrayList<>();
            for (JsonObject reply : replies) {
                if ((cursor <= 0 || reply.get("id").getAsLong() < cursor) && page.size() < request.intParam("size", 20)) {
                    page.add(replyItem(reply));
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
        server.get("/newapi/follow/my-follow", request -> {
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
        server.get("/newapi/follow/recommend", request -> {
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
        server.get("/newapi/follow/my/frequently-view", request -> Envelopes.data(store.all("frequentlyRead")));
        server.post("/newapi/follow/recommend-close", request -> {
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
        // the category sheet's groups, each with its sub-categories
        server.get("/japi/platform/123120087", request -> Envelopes.resultItems(store.all("videoCategoryGroups")));
        // the video tab's banners (their links open what they name, e.g. a topic's channel page)
        server.get("/japi/platform/123120076", request -> Envelopes.resultItems(store.all("videoBanners")));

        // PostDetailService.getVoteBbsPostUrl: like a post or a comment, or take the like back (cancel=true)
        server.post("/japi/platform/123120068", request -> {
            JsonObject post = store.find("posts", "id", request.longParam("postId", 0));
            if (post == null) {
                post = store.find("comments", "id", request.longParam("postId", 0));
            }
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
        server.get("/newapi/board/detail", request -> {
            JsonObject board = store.find("boards", "id", request.longParam("boardId", 0));
            if (board == null) {
                return Envelopes.dataError("404", "版块不存在");
            }
            return Envelopes.data(boardInfo(board));
        });
        server.get("/newapi/board/post/list", request -> {
            long boardId = request.longParam("boardId", 0);
            String sub = request.param("subBoardIds", "");
            List<JsonObject> posts = new ArrayList<>();
            for (JsonObject post : newestFirst()) {
                if (post.get("boardId").getAsLong() != boardId) continue;
                if (!sub.isEmpty() && !sub.equals(String.valueOf(intOf(post, "subBoardId")))) continue;
                // the tabs: postType 1 the essence (quality posts), 4 the hot ones (most read first)
                if (request.intParam("postType", 0) == 1 && !bool(post, "qualityPost")) continue;
                posts.add(boardPost(post));
            }
            if (request.intParam("postType", 0) == 4) {
                posts.sort(Comparator.comparingLong((JsonObject p) -> p.get("reads").getAsLong()).reversed());
            }
            return Envelopes.data(Envelopes.dataList(posts, Page.of(request)));
        });
        server.get("/newapi/board/top/post/list", request -> {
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
        server.get("/newapi/board/sub/board/list", request ->
                Envelopes.data(store.where("subBoards", "boardId", request.longParam("boardId", 0))));
        server.post("/newapi/board/follow", request -> {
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
        server.get("/newapi/board/follow/list", request -> {
            List<JsonObject> followed = new ArrayList<>();
            for (JsonObject board : store.all("boards")) {
                if (bool(board, "followStatus")) followed.add(boardItem(board));
            }
            return Envelopes.data(Envelopes.dataList(followed, Page.of(request)));
        });
        server.get("/newapi/board/jobmd/recom/list", request ->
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

        registerDetail(server);
        registerPublish(server);
    }

    /**
     * The post detail and what is done on it: comments and replies (PostDetailService,
     * PublishPostService.replayPost), likes of a post or a comment, favourites, votes.
     * A comment is kept in "comments" with the post it belongs to (postId) and the one it answers
     * (parentId: the post itself or another comment); it gets a new id, so the detail, the hot
     * list and the comment detail show it from then on.
     */
    private void registerDetail(StandInServer server) {
        // getPostDetail: the post (first page only) and one page of its comments, oldest first; a
        // comment's id (a row of a user's replies) stands for the post it belongs to
        server.get("/japi/platform/123120030", request -> {
            JsonObject post = store.find("posts", "id", request.longParam("postId", 0));
            JsonObject reply = store.find("comments", "id", request.longParam("postId", 0));
            if (post == null && reply != null) post = store.find("posts", "id", reply.get("postId").getAsLong());
            if (post == null) {
                return Envelopes.failure(404, "帖子不存在");
            }
            post.addProperty("reads", post.get("reads").getAsLong() + 1);
            List<JsonObject> comments = new ArrayList<>();
            for (JsonObject c : comments(post.get("id").getAsLong())) {
                if (!Boolean.parseBoolean(request.param("onlyHost", "false"))
                        || c.get("userId").getAsLong() == post.get("userId").getAsLong()) {
                    comments.add(c);
                }
            }
            Page page = Page.of(request);
            JsonArray infos = new JsonArray();
            if (page.pageNo == 1) infos.add(postInfo(post, post, 1));
            int floor = (page.pageNo - 1) * page.pageSize + 2;
            for (JsonObject c : page.slice(comments)) infos.add(postInfo(c, post, floor++));
            JsonObject results = new JsonObject();
            results.add("item", postDetail(post, infos));
            results.add("pageBean", page.pageBean(comments.size()));
            return Envelopes.results(results);
        });

        // getHotCommentPostList: the comments with likes, most liked first
        server.get("/japi/platform/123120083", request -> {
            JsonObject post = store.find("posts", "id", request.longParam("postId", 0));
            if (post == null) {
                return Envelopes.failure(404, "帖子不存在");
            }
            List<JsonObject> hot = new ArrayList<>();
            for (JsonObject c : comments(post.get("id").getAsLong())) {
                if (c.get("votes").getAsLong() > 0) hot.add(c);
            }
            hot.sort(Comparator.comparingLong((JsonObject c) -> c.get("votes").getAsLong()).reversed());
            return Envelopes.results(infoPage(hot, post, Page.of(request)));
        });

        // getFoldPostDetail: the folded comments
        server.get("/japi/platform/123120050", request -> {
            JsonObject post = store.find("posts", "id", request.longParam("postId", 0));
            if (post == null) {
                return Envelopes.failure(404, "帖子不存在");
            }
            List<JsonObject> folded = new ArrayList<>();
            for (JsonObject c : comments(post.get("id").getAsLong())) {
                if (bool(c, "folded")) folded.add(c);
            }
            return Envelopes.results(infoPage(folded, post, Page.of(request)));
        });

        // getCommentDetail: one comment and the replies to it
        server.get("/japi/platform/123120084", request -> {
            JsonObject comment = store.find("comments", "id", request.longParam("postId", 0));
            if (comment == null) {
                return Envelopes.failure(404, "回复不存在");
            }
            JsonObject post = store.find("posts", "id", comment.get("postId").getAsLong());
            List<JsonObject> replies = store.where("comments", "parentId", comment.get("id").getAsLong());
            Page page = Page.of(request);
            JsonArray infos = new JsonArray();
            for (JsonObject r : page.slice(replies)) infos.add(postInfo(r, post, 0));
            JsonObject results = new JsonObject();
            results.add("item", postDetail(post, infos));
            results.add("pageBean", page.pageBean(replies.size()));
            results.add("replyPost", postInfo(comment, post, 0));
            return Envelopes.results(results);
        });

        // replayPost: a comment on the post, or a reply to a comment (parentPostId)
        server.post("/japi/platform/123120025", request -> {
            long parentId = request.longParam("parentPostId", 0);
            JsonObject parent = store.find("posts", "id", parentId);
            long postId = parentId;
            if (parent == null) {
                parent = store.find("comments", "id", parentId);
                if (parent == null) {
                    return Envelopes.failure(404, "帖子不存在");
                }
                postId = parent.get("postId").getAsLong();
            }
            String body = request.param("postBody", "").trim();
            if (body.isEmpty()) {
                return Envelopes.failure(400, "回复内容不能为空");
            }
            JsonObject post = store.find("posts", "id", postId);
            if (bool(post, "locked")) {
                return Envelopes.failure(403, "帖子已锁定，不能回复");
            }
            JsonObject comment = new JsonObject();
            comment.addProperty("id", nextCommentId());
            comment.addProperty("postId", postId);
            comment.addProperty("parentId", parentId);
            comment.addProperty("userId", me().get("userId").getAsLong());
            comment.addProperty("body", body);
            comment.addProperty("createTime", System.currentTimeMillis());
            comment.addProperty("votes", 0);
            store.insert("comments", comment);
            post.addProperty("replies", post.get("replies").getAsLong() + 1);
            JsonObject state = new JsonObject();
            state.addProperty("item", comment.get("id").getAsLong());
            state.addProperty("postBody", body);
            return Envelopes.results(state);
        });

        // add or remove a favourite; the post keeps its count
        server.route(null, "POST", "/bbs/bbsapi/user/favorite?action=AddAjax", request -> favourite(request, true));
        server.route(null, "POST", "/bbs/bbsapi/user/favorite?action=Cancel", request -> favourite(request, false));

        // voteOption / cancelVote: one choice per user in a single-choice vote
        server.post("/japi/platform/123120093", request -> vote(request, false));
        server.post("/japi/platform/123120094", request -> vote(request, true));
    }

    private JsonObject favourite(Request request, boolean add) {
        JsonObject post = store.find("posts", "id", request.longParam("id", 0));
        JsonObject state = new JsonObject();
        if (post == null) {
            state.addProperty("success", false);
            state.addProperty("message", "帖子不存在");
            return state;
        }
        if (add != bool(post, "favorite")) {
            post.addProperty("favorite", add);
            post.addProperty("favorites", intOf(post, "favorites") + (add ? 1 : -1));
        }
        state.addProperty("success", true);
        state.addProperty("message", add ? "收藏成功" : "已取消收藏");
        return state;
    }

    private JsonObject vote(Request request, boolean cancel) {
        JsonObject post = store.find("posts", "id", request.longParam("postId", 0));
        JsonObject vote = post == null ? null : post.getAsJsonObject("vote");
        if (vote == null || vote.get("voteId").getAsLong() != request.longParam("voteId", 0)) {
            return Envelopes.failure(404, "投票不存在");
        }
        if (bool(vote, "endFlag")) {
            return Envelopes.failure(410, "投票已结束");
        }
        String itemId = request.param("itemId", "");
        JsonObject chosen = null;
        JsonObject voted = null;
        for (JsonElement e : vote.getAsJsonArray("items")) {
            JsonObject option = e.getAsJsonObject();
            if (option.get("itemId").getAsString().equals(itemId)) chosen = option;
            if (bool(option, "isVote")) voted = option;
        }
        if (chosen == null) {
            return Envelopes.failure(404, "投票项不存在");
        }
        if (cancel ? voted != chosen : voted != null) {
            return Envelopes.failure(409, cancel ? "还没有投这一项" : "已经投过票了");
        }
        chosen.addProperty("isVote", !cancel);
        chosen.addProperty("voteNum", chosen.get("voteNum").getAsInt() + (cancel ? -1 : 1));
        vote.addProperty("voteTotalNum", vote.get("voteTotalNum").getAsInt() + (cancel ? -1 : 1));
        return Envelopes.resultItem(vote);
    }

    /**
     * Publishing (PublishPostService): a new post in a board; a video uploaded before (the
     * stand-in of the upload SDK sends it to the host VIDEO_HOST after asking for a signature)
     * belongs to the post whose body names its client video id.
     */
    private void registerPublish(StandInServer server) {
        // releasePost
        server.post("/japi/platform/123120024", request -> {
            String subject = request.param("postSubject", "").trim();
            String body = request.param("postBody", "").trim();
            if (subject.isEmpty() || body.isEmpty()) {
                return Envelopes.failure(400, subject.isEmpty() ? "标题不能为空" : "内容不能为空");
            }
            JsonObject board = store.find("boards", "id", request.longParam("boardId", 0));
            if (board == null) {
                return Envelopes.failure(404, "版块不存在");
            }
            JsonObject post = new JsonObject();
            post.addProperty("id", nextPostId());
            post.addProperty("boardId", board.get("id").getAsLong());
            post.addProperty("userId", me().get("userId").getAsLong());
            post.addProperty("title", subject);
            post.addProperty("body", body);
            post.addProperty("createTime", System.currentTimeMillis());
            post.addProperty("votes", 0);
            post.addProperty("replies", 0);
            post.addProperty("reads", 0);
            post.addProperty("requireLevel", request.intParam("requireLevel", 0));
            for (JsonObject video : store.all("uploadedVideos")) {
                if (body.contains(video.get("clientVideoId").getAsString()) && !video.has("postId")) {
                    video.addProperty("postId", post.get("id").getAsLong());
                    JsonObject v = new JsonObject();
                    v.addProperty("videoId", video.get("id").getAsLong());
                    v.addProperty("videoUrl", video.get("videoUrl").getAsString());
                    v.addProperty("cover", "");
                    v.addProperty("size", video.get("size").getAsLong());
                    v.addProperty("duration", 0);
                    post.add("video", v);
                }
            }
            store.insert("posts", post);
            JsonObject state = new JsonObject();
            state.addProperty("item", post.get("id").getAsLong());
            return Envelopes.results(state);
        });

        // getSignature: the upload signature for one client video id
        server.get("/japi/platform/123120019", request -> {
            String clientVideoId = request.param("clientVideoId", "");
            if (clientVideoId.isEmpty()) {
                return Envelopes.failure(400, "缺少视频编号");
            }
            JsonObject signature = new JsonObject();
            signature.addProperty("sign", "sign-" + clientVideoId);
            signature.addProperty("clientVideoId", clientVideoId);
            return Envelopes.resultItem(signature);
        });

        // AcademicCircleService.getPreferenceSettingData: the boards offered on the recommend preference screen
        server.get("/japi/platform/113020064", request -> {
            JsonObject setting = new JsonObject();
            setting.addProperty("show", true);
            setting.addProperty("title", "选择你感兴趣的版块");
            setting.addProperty("buttonName", "完成");
            com.google.gson.JsonArray topics = new com.google.gson.JsonArray();
            for (JsonObject board : store.all("boards")) {
                JsonObject topic = new JsonObject();
                topic.addProperty("boardId", board.get("id").getAsInt());
                topic.addProperty("name", board.get("title").getAsString());
                topics.add(topic);
            }
            setting.add("topics", topics);
            return Envelopes.data(setting);
        });

        // agreeVideoPostAgreement: stores the row checkVideoPostAgreement (StartEndpoints) reads
        server.get("/japi/platform/123120074", request -> {
            long userId = request.longParam("userId", 0);
            if (userId == 0) {
                return Envelopes.failure(400, "缺少用户");
            }
            if (store.where("videoAgreements", "userId", userId).isEmpty()) {
                JsonObject agreement = new JsonObject();
                agreement.addProperty("userId", userId);
                store.insert("videoAgreements", agreement);
            }
            return Envelopes.success(null);
        });

        // reportUploadVideoFailed
        server.post("/japi/platform/123120020", request -> Envelopes.resultItem(null));

        // the upload itself, on the upload SDK's host: the signature must be one handed out above
        server.host(VIDEO_HOST);
        server.route(VIDEO_HOST, "POST", "/upload", request -> {
            String signature = request.param("signature", "");
            if (!signature.startsWith("sign-")) {
                return Envelopes.failure(401, "签名无效");
            }
            JsonObject video = new JsonObject();
            video.addProperty("clientVideoId", signature.substring("sign-".length()));
            video.addProperty("size", request.body().length());
            video.addProperty("videoUrl", "");
            store.insert("uploadedVideos", video);
            video.addProperty("videoUrl", "https://video.medsite.example/" + video.get("id").getAsLong() + ".mp4");
            return Envelopes.resultItem(video);
        });
    }

    /** the host standing for the video upload SDK's service */
    static final String VIDEO_HOST = "vod-upload.medsite.example";

    /** the signed-in user of the app, as the posts part knows it: the one the request names, else the "me" entry */
    private JsonObject me() {
        JsonObject me = store.find("postUsers", "username", store.requestUser());
        me = me != null ? me : store.find("postUsers", "me", true);
        return me != null ? me : store.first("postUsers");
    }

    private List<JsonObject> comments(long postId) {
        List<JsonObject> list = store.where("comments", "postId", postId);
        list.sort(Comparator.comparingLong((JsonObject c) -> c.get("id").getAsLong()));
        return list;
    }

    private long nextCommentId() {
        long max = 60000;
        for (JsonObject c : store.all("comments")) max = Math.max(max, c.get("id").getAsLong());
        return max + 1;
    }

    private long nextPostId() {
        long max = 0;
        for (JsonObject p : store.all("posts")) max = Math.max(max, p.get("id").getAsLong());
        return max + 1;
    }

    /** {"items":[PostInfo...],"pageBean":{...}} of a list of comments */
    private JsonObject infoPage(List<JsonObject> comments, JsonObject post, Page page) {
        JsonArray items = new JsonArray();
        for (JsonObject c : page.slice(comments)) items.add(postInfo(c, post, 0));
        JsonObject results = new JsonObject();
        results.add("items", items);
        results.add("pageBean", page.pageBean(comments.size()));
        return results;
    }

    /** a PostDetail: the post's board, flags and what its viewer may see */
    private JsonObject postDetail(JsonObject post, JsonArray infos) {
        JsonObject detail = new JsonObject();
        detail.addProperty("top", bool(post, "top") ? 1 : 0);
        detail.addProperty("archiveStatus", bool(post, "qualityPost"));
        detail.addProperty("lockStatus", bool(post, "locked"));
        detail.addProperty("canVote", post.has("vote"));
        int folded = 0;
        for (JsonObject c : comments(post.get("id").getAsLong())) if (bool(c, "folded")) folded++;
        detail.addProperty("foldCount", folded);
        detail.addProperty("videoStatus", post.has("video"));
        JsonObject board = store.find("boards", "id", post.get("boardId").getAsLong());
        if (board != null) {
            JsonObject b = forumDetail(board);
            b.addProperty("boardShortDesc", board.get("shortDesc").getAsString());
            detail.add("board", b);
        }
        detail.add("posts", infos);
        if (post.has("video")) {
            JsonObject video = post.getAsJsonObject("video");
            JsonObject v = new JsonObject();
            v.addProperty("videoId", video.get("videoId").getAsLong());
            v.addProperty("postId", post.get("id").getAsLong());
            v.addProperty("boardId", post.get("boardId").getAsLong());
            v.addProperty("userId", post.get("userId").getAsLong());
            v.addProperty("videoUrl", video.get("videoUrl").getAsString());
            v.addProperty("screenshotUrl", video.get("cover").getAsString());
            v.addProperty("duration", video.get("duration").getAsLong());
            v.addProperty("size", video.get("size").getAsLong());
            v.addProperty("createTime", post.get("createTime").getAsLong());
            JsonArray videos = new JsonArray();
            videos.add(v);
            detail.add("videoList", videos);
        }
        detail.addProperty("requireLevel", intOf(post, "requireLevel"));
        detail.addProperty("requireEmoney", intOf(post, "requireEmoney"));
        JsonObject perm = new JsonObject();
        perm.addProperty("postId", post.get("id").getAsLong());
        perm.addProperty("code", unlocked(post) ? 0 : 1);
        perm.addProperty("msg", unlocked(post) ? "" : "需要" + intOf(post, "requireEmoney") + "丁当解锁");
        perm.addProperty("status", unlocked(post));
        detail.add("viewPerm", perm);
        detail.addProperty("hasHotDiscussion", false);
        return detail;
    }

    /** a post that costs dingdang coins shows its body only once the server has it unlocked */
    private static boolean unlocked(JsonObject post) {
        return intOf(post, "requireEmoney") == 0 || bool(post, "unlocked");
    }

    /** a PostInfo: a post or comment with its author; the thread's first floor is the post */
    private JsonObject postInfo(JsonObject entry, JsonObject post, int floor) {
        boolean isPost = entry == post;
        JsonObject p = new JsonObject();
        long id = entry.get("id").getAsLong();
        p.addProperty("postId", id);
        p.addProperty("subject", isPost ? post.get("title").getAsString() : "");
        p.addProperty("body", isPost && !unlocked(post) ? "" : entry.get("body").getAsString());
        p.addProperty("bodyImageCount", 0);
        p.addProperty("firstImageUrl", "");
        p.addProperty("parentId", isPost ? 0 : entry.get("parentId").getAsLong());
        p.addProperty("rootId", post.get("id").getAsLong());
        p.addProperty("postTime", entry.get("createTime").getAsLong());
        p.addProperty("editTime", 0);
        p.addProperty("floor", floor);
        p.addProperty("votes", entry.get("votes").getAsLong());
        p.addProperty("reads", isPost ? post.get("reads").getAsLong() : 0);
        p.addProperty("favorites", intOf(entry, "favorites"));
        p.addProperty("rewardMoney", 0);
        p.addProperty("rewardStatus", false);
        p.addProperty("goodStatus", bool(entry, "qualityPost"));
        p.addProperty("voteStatus", bool(entry, "liked"));
        p.addProperty("favoriteStatus", bool(entry, "favorite"));
        p.addProperty("dislikeStatus", false);
        p.addProperty("showTalk", false);
        p.addProperty("talkCount", isPost ? 0 : store.where("comments", "parentId", id).size());
        if (isPost && post.has("vote")) p.add("voteinfo", post.get("vote").deepCopy());
        if (isPost) p.add("attachments", attachments(id));
        // the post's kind: contentType 1 is a case (a post in a case board), 0 any other
        JsonObject type = new JsonObject();
        JsonObject board = store.find("boards", "id", post.get("boardId").getAsLong());
        type.addProperty("contentType", board != null && bool(board, "casePost") ? 1 : 0);
        type.addProperty("endpointType", 0);
        type.addProperty("attachType", 0);
        type.addProperty("authorOnly", 0);
        type.addProperty("scoreExchanged", 0);
        p.add("type", type);
        JsonObject info = new JsonObject();
        info.add("post", p);
        JsonObject author = store.find("postUsers", "userId", entry.get("userId").getAsLong());
        JsonObject user = new JsonObject();
        if (author != null) {
            user.addProperty("userId", author.get("userId").getAsLong());
            user.addProperty("username", author.get("username").getAsString());
            user.addProperty("nickname", author.get("nickname").getAsString());
            user.addProperty("avatar", author.get("avatar").getAsString());
            user.addProperty("level", author.get("level").getAsInt());
            user.addProperty("followedStatus", bool(author, "followStatus"));
        }
        user.addProperty("lzFlag", entry.get("userId").getAsLong() == post.get("userId").getAsLong());
        info.add("user", user);
        return info;
    }

    /** the post's attachments (postdetail.json), each bought or saved by the signed-in user or not */
    private JsonArray attachments(long postId) {
        JsonArray list = new JsonArray();
        for (JsonObject a : store.where("postAttachments", "postId", postId)) {
            JsonObject o = a.deepCopy();
            o.remove("postId");
            boolean saved = DocumentEndpoints.saved(store, a.get("attaId").getAsInt()) != null;
            o.addProperty("purchaseStatus", saved);
            o.addProperty("favoriteStatus", saved);
            list.add(o);
        }
        return list;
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
        // an official account's label page shows the likes
        extra.addProperty("likes", post.get("votes").getAsLong());
        extra.addProperty("voteStatus", bool(post, "liked"));
        extra.addProperty("qualityPost", bool(post, "qualityPost"));
        item.add("extra", extra);
        addLabels(store, post, item);
        if (post.has("vote")) {
            // a post with a vote is a vote row (entityType 13), its vote as the server holds it
            item.addProperty("entityType", 13);
            item.add("vote", post.get("vote").deepCopy());
        }
        return item;
    }

    /** an AcademicItemBean of a comment (entityType 1, its likes) quoting the post it answers */
    private JsonObject replyItem(JsonObject comment) {
        JsonObject item = new JsonObject();
        item.addProperty("entityId", String.valueOf(comment.get("id").getAsLong()));
        item.addProperty("entityType", 1);
        item.addProperty("content", comment.get("body").getAsString());
        item.addProperty("createTime", comment.get("createTime").getAsLong());
        item.addProperty("sortValue", comment.get("id").getAsLong());
        JsonObject user = store.find("postUsers", "userId", comment.get("userId").getAsLong());
        if (user != null) item.add("user", user.deepCopy());
        JsonObject extra = new JsonObject();
        extra.addProperty("votes", comment.get("votes").getAsLong());
        extra.addProperty("voteStatus", bool(comment, "liked"));
        extra.addProperty("qualityPost", bool(comment, "qualityPost"));
        item.add("extra", extra);
        JsonObject post = store.find("posts", "id", comment.get("postId").getAsLong());
        if (post != null) item.add("quote", academicItem(post, post.get("id").getAsLong()));
        return item;
    }

    /**
     * The post's labels (its "tags": ids of the store's "labels") as the rows read them: the labels,
     * and the first one as the row's top label, whose link opens the label's page.
     */
    static void addLabels(Store store, JsonObject post, JsonObject item) {
        JsonArray tags = new JsonArray();
        if (post.has("tags")) {
            for (JsonElement t : post.getAsJsonArray("tags")) {
                JsonObject label = store.find("labels", "id", t.getAsLong());
                if (label != null) tags.add(label.deepCopy());
            }
        }
        item.add("tags", tags);
        if (tags.size() > 0) {
            JsonObject first = tags.get(0).getAsJsonObject();
            JsonObject top = new JsonObject();
            top.addProperty("label", first.get("name").getAsString());
            top.addProperty("hint", "");
            top.addProperty("avatar", first.get("avatar").getAsString());
            top.addProperty("url", "https://www.medsite.net.example/tag/" + first.get("id").getAsLong());
            item.add("topLabel", top);
        }
    }

    /** an AcademicItemBean of an article (entityType 3), which the feed opens as an article page */
    private static JsonObject articleItem(JsonObject article) {
        JsonObject item = new JsonObject();
        item.addProperty("entityId", String.valueOf(article.get("id").getAsLong()));
        item.addProperty("entityType", 3);
        item.addProperty("title", article.get("title").getAsString());
        item.addProperty("content", article.get("description").getAsString());
        item.addProperty("createTime", article.get("publishDate").getAsLong());
        item.addProperty("sortValue", article.get("id").getAsLong());
        item.addProperty("url", article.get("link").getAsString());
        item.add("media", new JsonArray());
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
