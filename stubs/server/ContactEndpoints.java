/*
 * Stand-in server (the app's backend is not available): the follow sync of the contact picker
 * (user.biz.message.MessageContractActivity) and of the start service.
 * ProfileService.getFollowingRecordURL: the follows a user made after a time (type 0, added);
 * ProfileService.getFollowingUserInfoURL: the profiles of the followed users named by id.
 * Both read the user part's store (userProfiles, userFollows from server/data/user.json).
 */
package server;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class ContactEndpoints implements Endpoints {

    private Store store;

    @Override
    public void register(StandInServer server) {
        store = server.store();

        server.get("/snsapi/friend/following/change", request -> {
            JsonObject user = store.find("userProfiles", "username", request.param("recipient", ""));
            if (user == null) {
                return Envelopes.failure(404, "用户不存在");
            }
            long since = request.longParam("startTime", 0);
            List<JsonObject> records = new ArrayList<>();
            for (JsonObject follow : store.where("userFollows", "userId", user.get("userId").getAsLong())) {
                if (follow.get("time").getAsLong() > since) {
                    JsonObject record = new JsonObject();
                    record.addProperty("userId", follow.get("followingId").getAsLong());
                    record.addProperty("type", 0);
                    records.add(record);
                }
            }
            return items(records);
        });

        server.post("/snsapi/friend/following/userinfo", request -> {
            long me = store.sessionUserId();
            List<JsonObject> users = new ArrayList<>();
            for (String id : request.param("userIds", "").split(",")) {
                JsonObject p = id.trim().isEmpty() ? null : store.find("userProfiles", "userId", Long.parseLong(id.trim()));
                if (p == null) {
                    continue;
                }
                JsonObject key = new JsonObject();
                key.addProperty("userId", me);
                key.addProperty("followingId", p.get("userId").getAsLong());
                JsonObject user = new JsonObject();
                user.add("id", key);
                user.addProperty("userName", p.get("username").getAsString());
                user.addProperty("nickname", p.get("nickname").getAsString());
                user.addProperty("infoUserId", p.get("userId").getAsLong());
                user.addProperty("infoUsername", p.get("username").getAsString());
                user.addProperty("infoAvatar", p.get("avatar").getAsString());
                user.addProperty("section", p.get("section").getAsString());
                user.addProperty("city", p.get("city").getAsString());
                users.add(user);
            }
            return items(users);
        });
    }

    private static JsonObject items(List<JsonObject> rows) {
        JsonObject fields = new JsonObject();
        fields.add("items", Store.array(rows));
        return Envelopes.success(fields);
    }
}
