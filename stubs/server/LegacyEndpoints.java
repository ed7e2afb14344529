/*
 * Stand-in server (the app's backend is not available): the endpoints of the older screens the build
 * keeps. The moderator's gag screen: boards and users come from server/data/posts.json; a gag is kept
 * in the store ("gags"); answers are the old BBS API's state: {"success":true} or
 * {"success":false,"idxyer_error":n}. The scan login: the signed-in session (ssoSessions, token and
 * username) confirms a code; the confirmed codes are kept in "qrLogins".
 */
package server;

import com.google.gson.JsonObject;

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
    }

    private static JsonObject state(int error) {
        JsonObject o = new JsonObject();
        o.addProperty("success", error == 0);
        o.addProperty("idxyer_error", error);
        return o;
    }
}
