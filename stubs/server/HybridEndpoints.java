/*
 * Stand-in server (the app's backend is not available): the hybrid part's endpoints.
 * Feedback (cn.sylatec.library.feedback.api.ApiService on service.example): a message starts a session
 * or joins the one it names, the session's detail lists what was sent, the new-reply count is how many
 * of the staff's replies came after the user's last message. The offline web pages' resource server
 * (HybridApi on rds.example): the newest package of a project from server/data/hybrid.json, with its
 * package and signature files. The push reports (DXYPushService on the bbs API host): registration ids
 * and push events, kept as sent. The push switches (MessageService): read, and changed by name. The event log, kept as sent.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class HybridEndpoints implements Endpoints {

    /** who wrote a feedback message: the user, or the staff (FeedbackFragment's fromUser and its other side) */
    private static final int FROM_USER = 1;
    private static final int FROM_STAFF = 2;

    private Store store;

    @Override
    public void register(StandInServer server) {
        store = server.store();

        // ApiService.postFeedbackContent / postFeedbackImage: one message of a session
        server.route("service.example", "POST", "/api/user/feedback", request -> {
            String content = request.param("content", "");
            String type = request.param("type", "0");
            boolean image = request.header("Content-Type") != null
                    && request.header("Content-Type").startsWith("multipart/");
            if (!image && content.trim().isEmpty()) {
                return failure("content is empty");
            }
            long sessionId = request.longParam("sessionId", 0);
            if (sessionId == 0 || store.where("feedback", "sessionId", sessionId).isEmpty()) {
                sessionId = store.all("feedback").size() + 1000L;
            }
            JsonObject message = new JsonObject();
            message.addProperty("sessionId", sessionId);
            message.addProperty("from", FROM_USER);
            message.addProperty("type", image ? 1 : Integer.parseInt(type));
            message.addProperty("content", image ? "image" : content);
            message.addProperty("contact", request.param("contact", ""));
            message.addProperty("time", now());
            store.insert("feedback", message);
            JsonObject reply = new JsonObject();
            reply.addProperty("success", true);
            reply.addProperty("message", "");
            reply.addProperty("sessionId", sessionId);
            reply.addProperty("content", message.get("content").getAsString());
            reply.addProperty("infoType", message.get("type").getAsInt());
            reply.addProperty("time", message.get("time").getAsString());
            return reply;
        });

        // ApiService.getFeedbackDetail: the session named, else the latest one
        server.route("service.example", "GET", "/api/user/feedback/detail", request -> {
            long sessionId = request.longParam("sessionId", 0);
            List<JsonObject> all = store.all("feedback");
            if (sessionId == 0 && !all.isEmpty()) {
                sessionId = all.get(all.size() - 1).get("sessionId").getAsLong();
            }
            JsonArray data = new JsonArray();
            for (JsonObject m : store.where("feedback", "sessionId", sessionId)) {
                JsonObject bean = new JsonObject();
                bean.add("from", m.get("from"));
                bean.add("type", m.get("type"));
                bean.add("content", m.get("content"));
                bean.add("time", m.get("time"));
                data.add(bean);
            }
            JsonObject reply = new JsonObject();
            reply.addProperty("success", true);
            reply.addProperty("message", "");
            reply.addProperty("sessionId", sessionId);
            reply.add("data", data);
            return reply;
        });

        // ApiService.getNewReply: the staff's replies after the user's last message
        server.route("service.example", "GET", "/api/user/feedback/check-new-reply", request -> {
            int count = 0;
            for (JsonObject m : store.all("feedback")) {
                count = m.get("from").getAsInt() == FROM_STAFF ? count + 1 : 0;
            }
            JsonObject reply = new JsonObject();
            reply.addProperty("success", true);
            reply.addProperty("message", "");
            reply.addProperty("data", count);
            return reply;
        });

        // HybridApi.getResPatch: the newest package of the project; status 404 when there is none
        server.route("rds.example", "POST", "/api/resource/{projectId}/patch", request -> {
            String project = request.pathParam("projectId");
            JsonObject newest = null;
            for (JsonObject p : store.where("rdsPackages", "project", project)) {
                if (newest == null || p.get("resource_version").getAsInt() > newest.get("resource_version").getAsInt()) {
                    newest = p;
                }
            }
            JsonObject reply = new JsonObject();
            if (newest == null) {
                reply.addProperty("status", 404);
                return reply;
            }
            String base = server.url("rds.example") + "/files/" + project + "/" + newest.get("resource_version").getAsInt();
            JsonObject result = new JsonObject();
            result.addProperty("type", "complete");
            result.addProperty("ver", newest.get("ver").getAsString());
            result.addProperty("resource_version", newest.get("resource_version").getAsInt());
            result.addProperty("patch_url", base + "/package.zip");
            result.addProperty("sign_url", base + "/package.sign");
            reply.addProperty("status", 200);
            reply.add("result", result);
            return reply;
        });
        // the package files: the stored bytes (base64 in the seed data)
        server.route("rds.example", "GET", "/files/{project}/{version}/{file}", request -> {
            for (JsonObject p : store.where("rdsPackages", "project", request.pathParam("project"))) {
                if (p.get("resource_version").getAsString().equals(request.pathParam("version"))) {
                    String field = request.pathParam("file").endsWith(".sign") ? "sign" : "zip";
                    return new Reply(200, "application/octet-stream",
                            java.util.Base64.getDecoder().decode(p.get(field).getAsString()));
                }
            }
            return new Reply(404, "text/plain", "no such package".getBytes(StandardCharsets.UTF_8));
        });

        // DXYPushService: the device's Xiaomi registration id, and what became of each push
        server.post("/japi/platform/118020010", request -> {
            JsonObject reg = new JsonObject();
            reg.addProperty("channel", request.param("channel"));
            reg.addProperty("regId", request.param("regId"));
            store.insert("pushRegIds", reg);
            return Envelopes.success(null);
        });
        server.post("/japi/platform/118020011", request -> {
            JsonObject event = new JsonObject();
            event.addProperty("traceId", request.param("traceId"));
            event.addProperty("event", request.param("event"));
            store.insert("pushEvents", event);
            return Envelopes.success(null);
        });

        // AcademicCircleService.getDataStatUrl: the app's event log (a push that arrives or is opened, ...)
        server.post("/snsapi/event/log", request -> {
            JsonObject event = new JsonObject();
            for (String field : new String[]{"userId", "position", "type", "message", "referer"}) {
                event.addProperty(field, request.param(field, ""));
            }
            store.insert("eventLog", event);
            return Envelopes.success(null);
        });

        // MessageService.getPushSwitchList / pushSwitchData: the user's push switches (all on until changed);
        // an update names switches by their field names; one that names none the server knows is refused
        server.get("/snsapi/switch/data", request -> {
            JsonObject reply = Envelopes.success(null);
            reply.addProperty("idxyer_error", 0);
            reply.add("switch", pushSwitches());
            return reply;
        });
        server.post("/snsapi/switch/update", request -> {
            JsonObject switches = pushSwitches();
            int changed = 0;
            for (java.util.Map.Entry<String, String> e : request.params().entrySet()) {
                if (switches.has(e.getKey()) && switches.get(e.getKey()).getAsJsonPrimitive().isBoolean()) {
                    switches.addProperty(e.getKey(), Boolean.parseBoolean(e.getValue()));
                    changed++;
                }
            }
            JsonObject reply = changed == 0 ? failure("no such switch") : Envelopes.success(null);
            reply.addProperty("idxyer_error", changed == 0 ? 1 : 0);
            return reply;
        });
    }

    private JsonObject pushSwitches() {
        JsonObject switches = store.first("pushSwitches");
        if (switches == null) {
            switches = new JsonObject();
            for (String name : new String[]{"privateMessage", "postReply", "at", "followingMe", "inviteMe"}) {
                switches.addProperty(name, true);
            }
            switches = store.insert("pushSwitches", switches);
        }
        return switches;
    }

    private static JsonObject failure(String message) {
        JsonObject reply = new JsonObject();
        reply.addProperty("success", false);
        reply.addProperty("message", message);
        return reply;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }
}
