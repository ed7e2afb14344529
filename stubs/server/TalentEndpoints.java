/*
 * Stand-in server (the app's backend is not available): the talent lists (TalentService).
 * The departments (talent/section/list), the talents of one department (talent/identify/section,
 * by sectionId) and the ranking of all talents by their votes (talent/identify/ranking), paged by
 * pageNo and pageSize. A talent is an entry of "talentIdentities" joined to the user's profile;
 * its follower count and follow state come from the stored follows, so following a talent
 * (UserEndpoints) shows in later reads. The recommend feed's users (japi/platform/113020005): the others
 * whom the user does not follow, as talents.
 * The signed-in user's talent application (talent/identify/detail, ProfileServiceUpdate): the stored
 * entry of "talentApplications" (auditStatus 0 is in review), else one with id 0 (none made; the
 * application itself is a web form).
 * Data: "talentSections", "talentIdentities" and "talentApplications" of server/data/talent.json, "userProfiles",
 * "userFollows" and "userSession" of server/data/user.json.
 */
package server;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class TalentEndpoints implements Endpoints {

    private Store store;

    @Override
    public void register(StandInServer server) {
        store = server.store();
        server.get("/newapi/talent/section/list", request -> Envelopes.resultItems(store.all("talentSections")));
        server.get("/newapi/talent/identify/section", request -> Envelopes.resultPage(
                talents(store.where("talentIdentities", "sectionId", request.intParam("sectionId", 0))), Page.of(request)));
        server.get("/newapi/talent/identify/ranking", request -> {
            List<JsonObject> all = talents(store.all("talentIdentities"));
            all.sort(Comparator.comparingLong((JsonObject t) -> t.get("bbsVotes").getAsLong()).reversed());
            return Envelopes.resultPage(all, Page.of(request));
        });
        server.get("/newapi/talent/identify/detail", request -> {
            long me = store.sessionUserId();
            JsonObject application = store.find("talentApplications", "userId", me);
            if (application == null) {
                application = new JsonObject();
                application.addProperty("id", 0);
                application.addProperty("userId", me);
                application.addProperty("auditStatus", 0);
            }
            return Envelopes.data(application);
        });
        // AcademicCircleService.getRecommendExperts (the recommend feed's card of users): the users other than
        // the one named (username, else the signed-in user) and those he follows, most votes first
        server.get("/japi/platform/113020005", request -> {
            JsonObject named = store.find("userProfiles", "username", request.param("username", ""));
            long me = named != null ? named.get("userId").getAsLong() : store.sessionUserId();
            List<JsonObject> others = new ArrayList<>();
            for (JsonObject profile : store.all("userProfiles")) {
                long userId = profile.get("userId").getAsLong();
                boolean followed = false;
                for (JsonObject f : store.where("userFollows", "userId", me)) {
                    followed |= f.get("followingId").getAsLong() == userId;
                }
                if (userId != me && !followed) {
                    // a talent's entry, else the user's section stands as the description
                    JsonObject identity = store.find("talentIdentities", "userId", userId);
                    if (identity == null) {
                        identity = new JsonObject();
                        identity.addProperty("userId", userId);
                        identity.addProperty("talentDescription", profile.get("section").getAsString());
                    }
                    others.add(identity);
                }
            }
            List<JsonObject> items = talents(others);
            for (JsonObject item : items) {
                item.addProperty("talentStatus", item.has("sectionId") ? 1 : 0);
            }
            items.sort(Comparator.comparingInt((JsonObject t) -> t.get("bbsVotes").getAsInt()).reversed());
            return Envelopes.resultPage(items, Page.of(request));
        });
    }

    /** TalentList.TalentItem of each entry, with the user's names, votes and follow counts */
    private List<JsonObject> talents(List<JsonObject> identities) {
        long me = store.sessionUserId();
        List<JsonObject> items = new ArrayList<>();
        for (JsonObject identity : identities) {
            long userId = identity.get("userId").getAsLong();
            JsonObject profile = store.find("userProfiles", "userId", userId);
            JsonObject item = identity.deepCopy();
            item.addProperty("username", profile.get("username").getAsString());
            item.addProperty("nickname", profile.get("nickname").getAsString());
            item.addProperty("infoAvatar", profile.get("avatar").getAsString());
            item.addProperty("section", profile.get("section").getAsString());
            item.addProperty("bbsVotes", profile.get("bbsVotes").getAsInt());
            item.addProperty("level", profile.get("levelNew").getAsInt());
            item.addProperty("talentStatus", 1);
            item.addProperty("followerCount", store.where("userFollows", "followingId", userId).size());
            boolean followed = false;
            for (JsonObject f : store.where("userFollows", "userId", me)) {
                followed |= f.get("followingId").getAsLong() == userId;
            }
            item.addProperty("followed", followed);
            items.add(item);
        }
        return items;
    }
}
