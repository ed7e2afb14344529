/*
 * Stand-in server (the app's backend is not available): the endpoints of the older screens the build
 * keeps. The moderator's gag screen: boards and users come from server/data/posts.json; a gag is kept
 * in the store ("gags"); answers are the old BBS API's state: {"success":true} or
 * {"success":false,"idxyer_error":n}. The scan login: the signed-in session (ssoSessions, token and
 * username) confirms a code; the confirmed codes are kept in "qrLogins".
 * The micro talks (微访谈): talks from server/data/legacy.json ("microTalks"), their streams, answers,
 * comments and questions in "talkDynamics" (by talkId and kind); a sent dynamic joins its talk's stream.
 */
package server;

import com.google.gson.JsonObject;

import java.util.List;

public class LegacyEndpoints implements Endpoints {

    @Override
    public void register(StandInServer server) {
        Store store = server.store();

        // ApiUrls.gagUrl: bid, username, type (1: a day, 2: a week, 3: 30 days, 4: for good), reason
        server.post("/bbs/bbsapi/moderator/user?action=AddGag", request -> {
            if (store.find("boards", "id", request.longParam("bid", -1)) == null) {
                return state(306);
            }
            if (store.find("postUsers", "username", request.param("username", "")) == null) {
                return state(102);
            }
            JsonObject gag = new JsonObject();
            gag.addProperty("boardId", request.longParam("bid", -1));
            gag.addProperty("username", request.param("username"));
            gag.addProperty("type", request.intParam("type", 0));
            gag.addProperty("reason", request.param("reason", ""));
            store.insert("gags", gag);
            return state(0);
        });

        // ApiUrls.scanLoginUrl: c (the scanned code), t and u (the session's token and username)
        server.post("/accounts/qrlogin/login", request -> {
            JsonObject session = store.find("ssoSessions", "token", request.param("t", ""));
            JsonObject reply = new JsonObject();
            if (session == null || !session.get("username").getAsString().equals(request.param("u"))) {
                reply.addProperty("success", false);
                reply.addProperty("message", "请先登录");
                return reply;
            }
            JsonObject login = new JsonObject();
            login.addProperty("code", request.param("c", ""));
            login.addProperty("username", request.param("u"));
            store.insert("qrLogins", login);
            reply.addProperty("success", true);
            reply.addProperty("message", "");
            return reply;
        });
        registerTalks(server);
    }

    private void registerTalks(StandInServer server) {
        Store store = server.store();

        // ApiUrls.getTalkDetailUrl: the talk by its uri
        server.get("/bbs/bbsapi/talk/view", request -> {
            JsonObject talk = store.find("microTalks", "uri", request.param("uri", ""));
            if (talk == null) {
                JsonObject reply = state(404);
                reply.addProperty("message", "访谈不存在");
                return reply;
            }
            JsonObject reply = state(0);
            reply.addProperty("subject", talk.get("subject").getAsString());
            reply.add("item", talk);
            return reply;
        });
        // ApiUrls.getTalkListUrl: the talks of one status
        server.get("/bbs/bbsapi/talk/list", request ->
                page(store.where("microTalks", "status", request.intParam("status", 0)), Page.of(request)));
        // ApiUrls.getOpenTalkListUrl, getClosedTalkListUrl, getTalkCommentListUrl
        server.get("/bbs/bbsapi/talk/dynamics", request -> dynamics(store, request, "dynamic"));
        server.get("/bbs/bbsapi/talk/answers", request -> dynamics(store, request, "answer"));
        server.get("/bbs/bbsapi/talk/comments", request -> dynamics(store, request, request.param("kind", "")));
        // ApiUrls.getSendDynamicUrl: body, talkId (a talk's stream), source
        server.post("/bbs/bbsapi/dynamic/send", request -> {
            String body = request.param("body", "").trim();
            if (body.isEmpty()) {
                return state(101);
            }
            JsonObject item = new JsonObject();
            item.addProperty("talkId", request.longParam("talkId", 0));
            item.addProperty("kind", "dynamic");
            item.addProperty("body", body);
            store.insert("talkDynamics", item);
            return state(0);
        });
    }

    private static JsonObject dynamics(Store store, Request request, String kind) {
        List<JsonObject> all = store.where("talkDynamics", "talkId", request.longParam("talkId", -1));
        all.removeIf(o -> !kind.equals(o.get("kind").getAsString()));
        return page(all, Page.of(request));
    }

    /** {"success":true,"items":[one page],"pageBean":{"current","total","size","count"}} */
    private static JsonObject page(List<JsonObject> all, Page page) {
        JsonObject reply = state(0);
        reply.add("items", Store.array(page.slice(all)));
        JsonObject bean = new JsonObject();
        bean.addProperty("current", page.pageNo);
        bean.addProperty("total", Math.max(1, (all.size() + page.pageSize - 1) / page.pageSize));
        bean.addProperty("size", page.pageSize);
        bean.addProperty("count", all.size());
        reply.add("pageBean", bean);
        return reply;
    }

    private static JsonObject state(int error) {
        JsonObject o = new JsonObject();
        o.addProperty("success", error == 0);
        o.addProperty("idxyer_error", error);
        return o;
    }
}
