/*
 * Stand-in server (the app's backend is not available): the grade (等级) screen's endpoints
 * (UserGradeService): a user's grade with its tasks and rights (japi/platform/145020025), what
 * each level asks for (145020028) and the user's latest level change (145020032). Grades are the
 * store's "userGrades" (one a user; a user without one is at level 0, not yet activated), level
 * requirements its "gradeUpgrades" and changes its "levelUpgrades", seeded from
 * server/data/feed.json; the talent status is that of the user's "userProfiles" row.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

public class FeedEndpoints implements Endpoints {

    private Store store;

    @Override
    public void register(StandInServer server) {
        store = server.store();

        server.get("/japi/platform/145020025", request -> {
            long userId = request.longParam("userId", 0);
            JsonObject grade = store.find("userGrades", "userId", userId);
            JsonObject info = new JsonObject();
            info.addProperty("userId", userId);
            info.addProperty("levelNew", grade == null ? 0 : grade.get("level").getAsInt());
            info.addProperty("levelStatus", grade == null ? 0 : grade.get("levelStatus").getAsInt());
            info.addProperty("upgradeTime", grade == null ? 0 : grade.get("upgradeTime").getAsLong());
            JsonObject profile = store.find("userProfiles", "userId", userId);
            info.addProperty("talentStatus", profile == null ? 0 : profile.get("talentStatus").getAsInt());
            JsonObject bean = new JsonObject();
            bean.add("userInfoDTO", info);
            bean.add("taskDTO", grade == null ? new JsonArray() : grade.get("tasks"));
            bean.add("interestsDTO", grade == null ? new JsonArray() : grade.get("rights"));
            return Envelopes.resultItem(bean);
        });

        server.get("/japi/platform/145020028", request -> Envelopes.resultItems(store.all("gradeUpgrades")));

        // the newest change of the user's level of the asked type, or none
        server.get("/japi/platform/145020032", request -> {
            JsonObject latest = null;
            for (JsonObject change : store.where("levelUpgrades", "userId", request.longParam("userId", 0))) {
                if (change.get("type").getAsInt() == request.intParam("type", 0)) {
                    latest = change;
                }
            }
            return Envelopes.resultItem(latest);
        });
    }
}
