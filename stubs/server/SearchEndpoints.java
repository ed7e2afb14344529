/*
 * Stand-in server (the app's backend is not available): the search part's endpoints.
 * Search (hot and history words, suggestions, related words, posts, news, guides, drugs, users,
 * literature, UpToDate, boards, ads, invite users), subjects (groups, lists, detail, posts, author,
 * follow and push), the discovery tab's page and banners, the case library, and UpToDate topics.
 * Results come from the store: search.json's collections, and the posts part's posts and boards
 * when they are there. Follows change the store, so later reads show them. There is one user here:
 * what "the user" follows is kept on the items, and the user's own cases are marked "mine".
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class SearchEndpoints implements Endpoints {

    private Store store;

    @Override
    public void register(StandInServer server) {
        store = server.store();

        // ---- search: words ----

        // SearchService.getHotSearchWord / getHotLabels: {items:[word]}
        Handler hotWords = request -> words(hotWordList());
        server.get("/snsapi/search/hotSearchWord", hotWords);
        server.get("/snsapi/search/hot/search", hotWords);

        // SearchService.getSearchAutoCompleteURL: the keyword comes Base64-encoded (URL-safe alphabet, no padding)
        server.get("/snsapi/search/auto/complete", request -> {
            String keyword = decodeBase64(request.param("keyWord", ""));
            List<String> out = new ArrayList<>();
            for (String word : vocabulary()) {
                if (!keyword.isEmpty() && word.contains(keyword) && out.size() < 10) out.add(word);
            }
            return words(out);
        });

        // SearchService.getSearchKeywordURL: related words, those sharing a character with the keyword
        server.get("/snsapi/search/keyword", request -> {
            String keyword = request.param("keyword", "");
            List<String> out = new ArrayList<>();
            for (String word : hotWordList()) {
                if (!word.equals(keyword) && sharesChar(word, keyword)) out.add(word);
            }
            JsonObject results = new JsonObject();
            results.add("items", strings(out));
            return Envelopes.results(results);
        });

        // ---- search: results ----

        // SearchService.getSearchPostURL: posts (and the case library's posts), with filters
        server.get("/snsapi/search/post", request -> {
            String keyword = request.param("keyword", "");
            boolean medcase = "medcase".equals(request.param("searchId"));
            int board = request.intParam("boardLimit", 0);
            int postType = request.intParam("postType", 0);
            int days = request.intParam("timeLimit", 0);
            int order = request.intParam("orderType", 0);
            long since = days > 0 ? System.currentTimeMillis() - days * 86400000L : 0;
            List<JsonObject> hits = new ArrayList<>();
            for (JsonObject post : searchablePosts()) {
                boolean isCase = bool(post, "case");
                if (medcase && !isCase) continue;
                if (!matches(keyword, str(post, "title"), str(post, "body"))) continue;
                if (board > 0 && post.get("boardId").getAsInt() != board) continue;
                if (postType == 2 && !isCase) continue;
                if (postType == 3 && !bool(post, "qualityPost")) continue;
                if (since > 0 && num(post, "createTime") < since) continue;
                hits.add(post);
            }
            Comparator<JsonObject> by = order == 1 ? Comparator.comparingLong(p -> num(p, "createTime"))
                    : order == 2 ? Comparator.comparingLong(p -> num(p, "replies"))
                    : order == 3 ? Comparator.comparingLong(p -> num(p, "votes"))
                    : Comparator.comparingLong(p -> num(p, "reads"));
            hits.sort(by.reversed());
            List<JsonObject> items = new ArrayList<>();
            for (JsonObject post : hits) items.add(searchItem(post, keyword));
            return searchList(items, request);
        });

        // SearchService.getSearchURL: news and disease guides
        server.get("/snsapi/search/{type}", request -> {
            String keyword = request.param("keyword", "");
            String collection = "diseaseGuide".equals(request.pathParam("type")) ? "searchGuides" : "searchNews";
            List<JsonObject> items = new ArrayList<>();
            for (JsonObject item : store.all(collection)) {
                if (matches(keyword, str(item, "title"), str(item, "content"))) items.add(searchItem(item, keyword));
            }
            return searchList(items, request);
        });

        // SearchService.getSearchDrugURL
        server.get("/snsapi/search/drug", request -> {
            String keyword = request.param("keyword", "");
            List<JsonObject> items = new ArrayList<>();
            for (JsonObject drug : store.all("drugs")) {
                if (!matches(keyword, str(drug, "showName"), str(drug, "cnName"), str(drug, "propIndication"))) continue;
                JsonObject item = drug.deepCopy();
                item.addProperty("showNameHighLight", highlight(str(drug, "showName"), keyword));
                item.addProperty("exact", str(drug, "showName").equals(keyword) || str(drug, "cnName").equals(keyword));
                items.add(item);
            }
            return searchList(items, request);
        });

        // SearchService.getSearchUserUrl and the contact picker's MessageService.getSearchUserResult:
        // one route for both. The search screen sends searchId and gets the keyword marked in the
        // name; the picker sends none and gets the plain name, which its chat shows. Each row
        // names the user's profile (infoUserId, infoUsername), so a chat or profile opens on it.
        server.get("/snsapi/search/friend", request -> {
            String keyword = request.param("userName", "");
            boolean mark = request.param("searchId") != null;
            List<JsonObject> items = new ArrayList<>();
            for (JsonObject user : store.all("searchUsers")) {
                if (!matches(keyword, str(user, "nickname"), str(user, "userName"), str(user, "section"))) continue;
                JsonObject item = user.deepCopy();
                JsonObject profile = store.find("userProfiles", "username", str(user, "userName"));
                item.addProperty("infoUserId", profile != null ? num(profile, "userId") : num(user, "userId"));
                item.addProperty("infoUsername", str(user, "userName"));
                if (mark) item.addProperty("nickname", highlight(str(user, "nickname"), keyword));
                items.add(item);
            }
            return searchList(items, request);
        });

        // DocumentsService.getSearchLiteratureURL: {items, pageBean} of PubMed entries
        server.get("/api/pubmed", request -> {
            String keyword = request.param("q", "");
            List<JsonObject> hits = new ArrayList<>();
            for (JsonObject paper : store.all("literature")) {
                if (matches(keyword, str(paper, "title"), str(paper, "author"), str(paper, "journal"),
                        String.valueOf(num(paper, "pmid")))) {
                    JsonObject item = paper.deepCopy();
                    item.addProperty("title", highlight(str(paper, "title"), keyword));
                    hits.add(item);
                }
            }
            Page page = new Page(request.intParam("pageNo", 1), request.intParam("pageSize", 10));
            JsonObject out = new JsonObject();
            out.add("items", Store.array(page.slice(hits)));
            out.add("pageBean", page.pageBean(hits.size()));
            return out;
        });

        // SearchUTDService.getSearchUTDURL: {results:{items, pageBean}}
        server.get("/japi/platform/145020022", request -> {
            String keyword = request.param("searchTerm", "");
            List<JsonObject> hits = new ArrayList<>();
            for (JsonObject topic : store.all("utdTopics")) {
                if (matches(keyword, str(topic, "title"))) {
                    JsonObject item = new JsonObject();
                    item.addProperty("id", str(topic, "id"));
                    item.addProperty("title", highlight(str(topic, "title"), keyword));
                    item.addProperty("url", str(topic, "url"));
                    hits.add(item);
                }
            }
            return Envelopes.resultPage(hits, new Page(request.intParam("page", 1), request.intParam("pageSize", 10)));
        });

        // SearchUTDService.getUTDTrialState: 0 not tried yet, 1 trying, 2 ended
        server.get("/japi/platform/145020036", request -> Envelopes.results(utdState()));

        // BoardService.getSearchBoard: the posts part's boards whose title holds the keyword
        server.get("/board/search", request -> {
            String keyword = request.param("keyword", "");
            List<JsonObject> items = new ArrayList<>();
            for (JsonObject board : store.all("boards")) {
                if (!matches(keyword, str(board, "title"), str(board, "shortTitle"))) continue;
                JsonObject item = new JsonObject();
                item.addProperty("id", board.get("id").getAsInt());
                item.addProperty("title", str(board, "title"));
                item.addProperty("shortTitle", highlight(str(board, "shortTitle"), keyword));
                item.addProperty("boardAvatar", str(board, "boardAvatar"));
                item.addProperty("postCount", store.where("posts", "boardId", board.get("id").getAsInt()).size());
                item.addProperty("followCount", num(board, "followCount"));
                item.addProperty("followStatus", bool(board, "followStatus"));
                item.addProperty("shortDesc", str(board, "shortDesc"));
                item.addProperty("exact", str(board, "shortTitle").equals(keyword));
                items.add(item);
            }
            return Envelopes.data(Store.array(items));
        });

        // PostDetailServiceUpdate.getSearchAd: ads whose keyword is in the search
        server.get("/search-ad/search", request -> {
            String keyword = request.param("keyword", "");
            List<JsonObject> items = new ArrayList<>();
            for (JsonObject ad : store.all("searchAds")) {
                if (!keyword.isEmpty() && keyword.contains(str(ad, "keyword"))) items.add(ad);
            }
            return Envelopes.data(Store.array(items));
        });

        // SearchService.getRecommendInviteUser / getSearchUser: users to invite into a discussion
        server.get("/bbs/bbsapi/user?s=invite_recommend", request -> inviteUsers(""));
        server.get("/bbs/bbsapi/user?s=invite_user", request -> inviteUsers(request.param("username", "")));

        // ---- subjects ----

        server.get("/newapi/special/categorySign/list", request -> {
            JsonArray out = new JsonArray();
            for (JsonObject category : store.all("subjectCategories")) {
                JsonObject item = category.deepCopy();
                item.addProperty("select", false);
                out.add(item);
            }
            return Envelopes.data(out);
        });
        server.get("/newapi/special/category/list", request -> {
            int categoryId = request.intParam("categoryId", 0);
            return subjectPage(store.where("subjects", "categoryId", categoryId), request);
        });
        server.get("/newapi/special/best/list", request -> subjectPage(store.where("subjects", "recommend", true), request));
        server.get("/newapi/special/my/follow", request -> subjectPage(store.where("subjects", "followStatus", true), request));
        server.get("/newapi/special/name/like", request -> {
            String name = request.param("name", "");
            List<JsonObject> hits = new ArrayList<>();
            for (JsonObject subject : store.all("subjects")) {
                if (matches(name, str(subject, "name"), str(subject, "content"))) {
                    JsonObject item = subject.deepCopy();
                    item.addProperty("name", highlight(str(subject, "name"), name));
                    hits.add(item);
                }
            }
            return subjectPage(hits, request);
        });
        server.get("/newapi/special/my/manage", request -> {
            long userId = request.longParam("userId", 0);
            JsonArray out = new JsonArray();
            for (JsonObject subject : store.where("subjects", "userId", userId)) out.add(subjectItem(subject));
            return Envelopes.data(out);
        });
        server.get("/newapi/special/detail", request -> {
            JsonObject subject = subject(request.intParam("specialId", 0));
            if (subject == null) return Envelopes.dataError("404", "专题不存在");
            JsonObject detail = subjectItem(subject);
            detail.addProperty("pushStatus", bool(subject, "pushStatus"));
            detail.addProperty("backgroundColor", str(subject, "backgroundColor"));
            detail.addProperty("specialAvatar", str(subject, "specialAvatar"));
            JsonArray admins = new JsonArray();
            for (JsonElement id : array(subject, "adminIds")) {
                JsonObject user = store.find("specialUsers", "userId", id.getAsLong());
                if (user != null) admins.add(user);
            }
            detail.add("specialAdmins", admins);
            return Envelopes.data(detail);
        });
        server.get("/newapi/special/content", request -> {
            int id = request.intParam("specialId", 0);
            List<JsonObject> items = new ArrayList<>();
            for (JsonObject post : store.where("subjectPosts", "specialId", id)) items.add(subjectPost(post));
            return Envelopes.data(Envelopes.dataList(items, pageOf(request)));
        });
        server.get("/newapi/special/user", request -> {
            JsonObject subject = subject(request.intParam("specialId", 0));
            JsonObject user = subject == null ? null : store.find("specialUsers", "userId", num(subject, "userId"));
            return user == null ? Envelopes.dataError("404", "没有作者") : Envelopes.data(user);
        });
        // body {"specialId":id,"action":true|false}
        server.post("/newapi/special/follow", request -> {
            JsonObject subject = subject(request.intParam("specialId", 0));
            if (subject == null) return Envelopes.dataError("404", "专题不存在");
            boolean follow = Boolean.parseBoolean(request.param("action", "false"));
            if (follow != bool(subject, "followStatus")) {
                subject.addProperty("followCount", num(subject, "followCount") + (follow ? 1 : -1));
            }
            subject.addProperty("followStatus", follow);
            if (!follow) subject.addProperty("pushStatus", false);
            JsonObject status = new JsonObject();
            status.addProperty("followStatus", follow);
            status.addProperty("pushStatus", bool(subject, "pushStatus"));
            return Envelopes.data(status);
        });
        server.get("/newapi/special/detail/recommend", request -> related(request.intParam("id", 0), 0));
        server.get("/newapi/special/board/recommend", request -> related(0, request.intParam("boardId", 0)));
        // SubjectService.openOrCloseSubjectPush: cancel=true turns the update reminder off
        server.get("/japi/platform/123120053", request -> {
            JsonObject subject = subject(request.intParam("specialId", 0));
            if (subject == null) return Envelopes.failure(404, "专题不存在");
            boolean on = !Boolean.parseBoolean(request.param("cancel", "false"));
            subject.addProperty("pushStatus", on);
            JsonObject reply = Envelopes.success(null);
            reply.addProperty("message", on ? "已开启更新提醒" : "已关闭更新提醒");
            return reply;
        });

        // ---- discovery ----

        // DiscoveryService.getDiscoveryPageData: {results:{board, case, special, talent, ebooks, ...}}
        server.get("/japi/platform/123120086", request -> {
            JsonObject page = new JsonObject();
            JsonArray boards = new JsonArray();
            int followedBoards = 0;
            for (JsonObject board : store.all("boards")) {
                if (!bool(board, "followStatus")) continue;
                followedBoards++;
                if (boards.size() < 3) {
                    JsonObject forum = new JsonObject();
                    forum.addProperty("boardId", board.get("id").getAsInt());
                    forum.addProperty("boardTitle", str(board, "title"));
                    forum.addProperty("boardShortTitle", str(board, "shortTitle"));
                    forum.addProperty("boardAvatar", str(board, "boardAvatar"));
                    forum.addProperty("updateNum", store.where("posts", "boardId", board.get("id").getAsInt()).size());
                    boards.add(forum);
                }
            }
            page.add("board", boards);
            JsonArray cases = new JsonArray();
            List<JsonObject> casePosts = store.all("casePosts");
            casePosts.sort(Comparator.comparingLong((JsonObject p) -> num(p, "createTime")).reversed());
            if (!casePosts.isEmpty()) cases.add(casePosts.get(0));
            page.add("case", cases);
            JsonArray special = new JsonArray();
            int followedSubjects = 0;
            for (JsonObject subject : store.all("subjects")) {
                if (bool(subject, "followStatus")) followedSubjects++;
                if (special.size() < 4) special.add(topSubject(subject));
            }
            page.add("special", special);
            page.add("talent", Store.array(store.all("talents")));
            page.add("ebooks", Store.array(store.all("discoveryEbooks")));
            page.addProperty("followedBoardNum", followedBoards);
            page.addProperty("followedSpecialNum", followedSubjects);
            return Envelopes.results(page);
        });

        // DiscoveryBannerService.getBanners: {items:[banner]}
        server.get("/snsapi/event/count/list/all", request -> {
            Page page = new Page(request.intParam("page", 1), request.intParam("size", 10));
            JsonObject out = new JsonObject();
            out.add("items", Store.array(page.slice(store.all("banners"))));
            return out;
        });

        // ---- topics ----

        // LabelService.getFollowTopicList: {pageBean:{current, size, total (pages), count}, items}
        server.get("/snsapi/post/channel/list", request -> {
            Page page = Page.of(request);
            List<JsonObject> all = store.all("topics");
            JsonObject pageBean = new JsonObject();
            pageBean.addProperty("current", page.pageNo);
            pageBean.addProperty("size", page.pageSize);
            pageBean.addProperty("total", (all.size() + page.pageSize - 1) / page.pageSize);
            pageBean.addProperty("count", all.size());
            JsonObject out = new JsonObject();
            out.add("pageBean", pageBean);
            out.add("items", Store.array(page.slice(all)));
            return out;
        });

        // ---- case library ----

        server.get("/snsapi/medcase/category/list", request -> Envelopes.resultItems(store.all("caseCategories")));
        server.get("/snsapi/medcase/post/list", request -> {
            int categoryId = request.intParam("categoryId", 0);
            List<JsonObject> posts = new ArrayList<>();
            for (JsonObject post : store.all("casePosts")) {
                if (categoryId == 0 || post.get("categoryId").getAsInt() == categoryId) posts.add(post);
            }
            int sort = request.intParam("sortType", 0);
            posts.sort(Comparator.comparingLong((JsonObject p) -> num(p, sort == 1 ? "reads" : "createTime")).reversed());
            return Envelopes.resultPage(posts, pageOf(request));
        });
        server.get("/snsapi/medcase/post/mine", request -> {
            List<JsonObject> posts = store.where("casePosts", "mine", true);
            posts.sort(Comparator.comparingLong((JsonObject p) -> num(p, "createTime")).reversed());
            return Envelopes.resultPage(posts, pageOf(request));
        });
        // a post in the library answers {item: categoryId}; one that is not is an error
        server.get("/snsapi/medcase/post/check", request -> {
            JsonObject post = store.find("casePosts", "postId", request.longParam("postId", 0));
            return post == null ? Envelopes.failure(404, "未入库") : Envelopes.resultItem(num(post, "categoryId"));
        });

        // ---- UpToDate ----

        // UTDService.getUTDList: the topic with its table of contents
        server.get("/japi/platform/145020023", request -> {
            JsonObject topic = store.find("utdTopics", "id", request.param("topicId", request.param("id", "")));
            return topic == null ? Envelopes.failure(404, "专题不存在") : Envelopes.resultItem(topic);
        });
        // UTDService.getUtdUserInfo: {results:{item:{username, cookie, remainDays, accountActiveDays, status}}}
        server.get("/japi/platform/145020024", request -> {
            JsonObject state = utdState();
            JsonObject item = new JsonObject();
            item.addProperty("username", "");
            item.add("cookie", new JsonObject());
            item.addProperty("remainDays", num(state, "remainDays"));
            item.addProperty("accountActiveDays", num(state, "accountActiveDays"));
            item.addProperty("status", num(state, "state"));
            JsonObject user = new JsonObject();
            user.add("item", item);
            return Envelopes.results(user);
        });
        // UTDService.getUtdUnifiedOrder: starts the trial once; a second call finds it used
        server.post("/japi/platform/145020021", request -> {
            JsonObject state = utdState();
            if (num(state, "state") != 0) return Envelopes.failure(409, "已试用");
            state.addProperty("state", 1);
            state.addProperty("tipMsg", "试用中，剩余 " + num(state, "remainDays") + " 天");
            return Envelopes.success(null);
        });
    }

    // ---- helpers ----

    private List<String> hotWordList() {
        List<String> out = new ArrayList<>();
        for (JsonObject word : store.all("hotWords")) out.add(str(word, "word"));
        return out;
    }

    /** the words suggestions are picked from: hot words and the titles of posts and subjects */
    private Set<String> vocabulary() {
        Set<String> out = new LinkedHashSet<>(hotWordList());
        for (JsonObject post : searchablePosts()) out.add(str(post, "title"));
        for (JsonObject subject : store.all("subjects")) out.add(str(subject, "name"));
        return out;
    }

    /** the posts part's posts and the case library's posts as one list of {id,title,body,...} */
    private List<JsonObject> searchablePosts() {
        List<JsonObject> out = new ArrayList<>(store.all("posts"));
        for (JsonObject c : store.all("casePosts")) {
            JsonObject post = new JsonObject();
            post.addProperty("id", num(c, "postId"));
            post.addProperty("boardId", c.has("boardId") ? num(c, "boardId") : 0);
            post.addProperty("title", str(c, "title"));
            post.addProperty("body", str(c, "sectionName"));
            post.addProperty("createTime", num(c, "createTime"));
            post.addProperty("votes", num(c, "votes"));
            post.addProperty("replies", num(c, "replies"));
            post.addProperty("reads", num(c, "reads"));
            post.addProperty("case", true);
            out.add(post);
        }
        return out;
    }

    private JsonObject searchItem(JsonObject post, String keyword) {
        JsonObject item = new JsonObject();
        item.addProperty("id", num(post, "id"));
        String title = str(post, "title");
        String body = post.has("body") ? str(post, "body") : str(post, "content");
        item.addProperty("title", title);
        item.addProperty("titleHighLight", highlight(title, keyword));
        item.addProperty("content", highlight(body, keyword));
        item.addProperty("contentHighLight", highlight(body, keyword));
        if (post.has("url")) item.addProperty("url", str(post, "url"));
        long boardId = num(post, "boardId");
        item.addProperty("boardId", boardId);
        JsonObject board = store.find("boards", "id", boardId);
        item.addProperty("boardName", board != null ? str(board, "shortTitle") : str(post, "boardName"));
        item.addProperty("reply", num(post, "replies"));
        item.addProperty("votes", num(post, "votes"));
        item.addProperty("createTime", num(post, "createTime"));
        item.addProperty("strategy", "keyword");
        return item;
    }

    /** SearchList / SearchDrugList / FollowItemList: {success, items, pageBean{current,size,total,count}} */
    private JsonObject searchList(List<JsonObject> all, Request request) {
        int current = Math.max(1, request.intParam("page", 1));
        int size = request.intParam("size", 10);
        Page page = new Page(current, size);
        JsonObject pageBean = new JsonObject();
        pageBean.addProperty("current", current);
        pageBean.addProperty("size", page.pageSize);
        pageBean.addProperty("total", Math.max(1, (all.size() + page.pageSize - 1) / page.pageSize));
        pageBean.addProperty("count", all.size());
        JsonObject out = Envelopes.success(null);
        out.add("items", Store.array(page.slice(all)));
        out.add("pageBean", pageBean);
        return out;
    }

    private JsonObject words(List<String> words) {
        JsonObject out = Envelopes.success(null);
        out.add("items", strings(words));
        return out;
    }

    private JsonObject inviteUsers(String keyword) {
        List<JsonObject> users = new ArrayList<>();
        for (JsonObject user : store.all("searchUsers")) {
            if (!matches(keyword, str(user, "nickname"), str(user, "userName"))) continue;
            JsonObject item = new JsonObject();
            item.addProperty("id", num(user, "userId"));
            item.addProperty("username", str(user, "userName"));
            item.addProperty("nickname", str(user, "nickname"));
            item.addProperty("userFace", str(user, "infoAvatar"));
            item.addProperty("sectionDesc", str(user, "section"));
            item.addProperty("followerCount", num(user, "followerCount"));
            item.addProperty("userInvite", false);
            users.add(item);
        }
        JsonObject out = Envelopes.success(null);
        out.add("data", Store.array(users));
        return out;
    }

    private JsonObject subject(int id) {
        return store.find("subjects", "id", id);
    }

    private JsonObject subjectItem(JsonObject subject) {
        JsonObject item = new JsonObject();
        for (String key : new String[]{"id", "name", "content", "categoryId", "type", "status", "followCount",
                "followStatus", "userId", "updateTime", "contentUpdateCount"}) {
            if (subject.has(key)) item.add(key, subject.get(key));
        }
        item.addProperty("postCount", store.where("subjectPosts", "specialId", subject.get("id").getAsInt()).size());
        return item;
    }

    private JsonObject subjectPage(List<JsonObject> subjects, Request request) {
        List<JsonObject> items = new ArrayList<>();
        for (JsonObject subject : subjects) items.add(subjectItem(subject));
        return Envelopes.data(Envelopes.dataList(items, pageOf(request)));
    }

    /** SubjectDetailPostList: {contentType:0, post:{...}, isNewCollection, adapterPosition} */
    private JsonObject subjectPost(JsonObject entry) {
        JsonObject post = new JsonObject();
        post.addProperty("id", num(entry, "id"));
        post.addProperty("parent", 0);
        post.addProperty("subject", str(entry, "subject"));
        post.addProperty("simpleBody", str(entry, "simpleBody"));
        for (String key : new String[]{"votes", "reads", "replies", "favorites"}) post.addProperty(key, num(entry, key));
        post.addProperty("stick", false);
        JsonObject perm = new JsonObject();
        perm.addProperty("errCode", 0);
        perm.addProperty("errMsg", "");
        post.add("postPerm", perm);
        post.add("postImages", new JsonArray());
        post.add("postVideos", new JsonArray());
        JsonObject user = store.find("specialUsers", "userId", num(entry, "userId"));
        if (user != null) {
            JsonObject postUser = new JsonObject();
            postUser.addProperty("userId", num(user, "userId"));
            postUser.addProperty("username", str(user, "username"));
            postUser.addProperty("avatar", str(user, "avatar"));
            postUser.addProperty("nickname", str(user, "nickname"));
            post.add("postUser", postUser);
        }
        JsonObject item = new JsonObject();
        item.add("post", post);
        item.addProperty("contentType", 0);
        item.addProperty("isNewCollection", false);
        item.addProperty("adapterPosition", 0);
        return item;
    }

    /** TopSubject: the subject with its newest posts as data */
    private JsonObject topSubject(JsonObject subject) {
        JsonObject item = subjectItem(subject);
        JsonArray data = new JsonArray();
        for (JsonObject entry : store.where("subjectPosts", "specialId", subject.get("id").getAsInt())) {
            JsonObject post = new JsonObject();
            post.addProperty("entityId", num(entry, "id"));
            post.addProperty("reads", num(entry, "reads"));
            post.addProperty("title", str(entry, "subject"));
            post.addProperty("mediaUrl", str(entry, "mediaUrl"));
            post.addProperty("mediaVideoUrl", "");
            post.addProperty("type", 0);
            data.add(post);
        }
        item.add("data", data);
        if (!item.has("updateTime")) item.addProperty("updateTime", 0);
        return item;
    }

    /** subjects of the same category as the subject, or of the board's group */
    private JsonObject related(int subjectId, int boardId) {
        JsonObject subject = subject(subjectId);
        long category = subject != null ? num(subject, "categoryId") : 0;
        JsonArray out = new JsonArray();
        for (JsonObject other : store.all("subjects")) {
            if (other.get("id").getAsInt() == subjectId) continue;
            if (subject != null && num(other, "categoryId") != category) continue;
            if (boardId > 0 && num(other, "boardId") != boardId) continue;
            JsonObject item = subjectItem(other);
            item.addProperty("localItemType", 0);
            item.add("post", new JsonArray());
            out.add(item);
        }
        return Envelopes.data(out);
    }

    private JsonObject utdState() {
        JsonObject state = store.first("utdTrial");
        if (state == null) {
            state = new JsonObject();
            state.addProperty("state", 0);
            state.addProperty("tipMsg", "");
            state.addProperty("remainDays", 7);
            state.addProperty("accountActiveDays", 0);
            store.insert("utdTrial", state);
        }
        return state;
    }

    private static Page pageOf(Request request) {
        return Page.of(request);
    }

    private static boolean matches(String keyword, String... texts) {
        if (keyword == null || keyword.isEmpty()) return true;
        for (String text : texts) {
            if (text != null && text.contains(keyword)) return true;
        }
        return false;
    }

    private static boolean sharesChar(String a, String b) {
        for (char c : b.toCharArray()) {
            if (a.indexOf(c) >= 0) return true;
        }
        return false;
    }

    /** the keyword wrapped in em, as the search engine marks it */
    private static String highlight(String text, String keyword) {
        if (text == null || keyword == null || keyword.isEmpty()) return text;
        return text.replace(keyword, "<em>" + keyword + "</em>");
    }

    private static String decodeBase64(String text) {
        try {
            return new String(Base64.getUrlDecoder().decode(text.trim()), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return text;
        }
    }

    private static JsonArray strings(List<String> words) {
        JsonArray array = new JsonArray();
        for (String word : words) array.add(word);
        return array;
    }

    private static JsonArray array(JsonObject o, String key) {
        return o.has(key) && o.get(key).isJsonArray() ? o.getAsJsonArray(key) : new JsonArray();
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    private static long num(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsLong() : 0;
    }

    private static boolean bool(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() && o.get(key).getAsBoolean();
    }
}
