/*
 * Stand-in server (the app's backend is not available): the start's endpoints.
 * What the launcher, InitialService, the guide and the home screen's presenter call: the copies and the
 * grade and book rights, the guide's sections and boards (the board groups and boards of
 * server/data/posts.json; saving the guide follows the picked boards), the forum categories and the
 * boards the user may view, the session sync, the special-guide and agreement checks, the guide's
 * subjects and the new-user gift check, the level
 * upgrade, the recommend feed's operation event, and the open-class member, activity and advert slots of
 * the home screen (server/data/start.json).
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class StartEndpoints implements Endpoints {

    private Store store;

    @Override
    public void register(StandInServer server) {
        store = server.store();

        // InitService.getTipsText: {items:[{id,type,content}]}
        server.get("/snsapi/copies", request -> {
            JsonObject tips = new JsonObject();
            tips.add("items", Store.array(store.all("tips")));
            return tips;
        });
        // UserGradeService.getGradeRightsList / getBookRightsList
        server.get("/japi/platform/145020026", request -> {
            Page page = Page.of(request);
            List<JsonObject> rights = store.where("gradeRights", "kind", "grade");
            JsonObject list = new JsonObject();
            list.add("items", Store.array(page.slice(rights)));
            list.add("pageBean", page.pageBean(rights.size()));
            return list;
        });
        server.get("/japi/platform/145020030", request -> {
            JsonObject list = new JsonObject();
            list.add("items", Store.array(store.where("gradeRights", "kind", "book")));
            return list;
        });

        // GuideService: the sections are the board groups, each with its boards
        server.get("/newapi/homepage/attention-data/load", request -> {
            JsonObject guide = new JsonObject();
            JsonArray sections = new JsonArray();
            for (JsonObject group : store.all("forumGroups")) {
                JsonObject section = new JsonObject();
                section.addProperty("id", group.get("groupId").getAsInt());
                section.addProperty("name", group.get("groupTitle").getAsString());
                JsonArray domain = new JsonArray();
                for (JsonObject board : store.where("boards", "groupId", group.get("groupId").getAsLong())) {
                    JsonObject item = new JsonObject();
                    item.addProperty("boardId", board.get("id").getAsInt());
                    item.addProperty("name", board.get("title").getAsString());
                    item.addProperty("followed", board.get("followStatus").getAsBoolean());
                    domain.add(item);
                }
                section.add("domain", domain);
                sections.add(section);
            }
            guide.add("section", sections);
            guide.add("topic", Store.array(store.all("guideTopics")));
            guide.addProperty("action", 0);
            return guide;
        });
        server.post("/newapi/homepage/attention-data/save/v2", request -> {
            JsonObject body = request.json();
            String ids = body == null || !body.has("boardIds") ? "" : body.get("boardIds").getAsString();
            for (String id : ids.split(",")) {
                JsonObject board = id.trim().isEmpty() ? null : store.find("boards", "id", Long.parseLong(id.trim()));
                if (board != null && !board.get("followStatus").getAsBoolean()) {
                    board.addProperty("followStatus", true);
                    board.addProperty("followCount", board.get("followCount").getAsLong() + 1);
                }
            }
            return Envelopes.success(null);
        });

        // InitService on /bbs/bbsapi/mobile: the boards the user may view, and the forum categories
        server.get("/bbs/bbsapi/mobile?s=view_board_id", request -> {
            JsonArray ids = new JsonArray();
            for (JsonObject board : store.all("boards")) {
                ids.add(board.get("id").getAsInt());
            }
            JsonObject allowed = new JsonObject();
            allowed.add("items", ids);
            return allowed;
        });
        server.get("/bbs/bbsapi/mobile?s=view_category", request -> {
            JsonArray categories = new JsonArray();
            int pos = 0;
            for (JsonObject group : store.all("forumGroups")) {
                JsonObject category = new JsonObject();
                category.addProperty("id", group.get("groupId").getAsInt());
                category.addProperty("t_id", group.get("groupId").getAsInt());
                category.addProperty("pos", pos++);
                category.addProperty("title", group.get("groupTitle").getAsString());
                category.addProperty("shortTitle", group.get("groupTitle").getAsString());
                category.addProperty("clinical", true);
                JsonArray boards = new JsonArray();
                int boardPos = 0;
                for (JsonObject board : store.where("boards", "groupId", group.get("groupId").getAsLong())) {
                    JsonObject item = new JsonObject();
                    item.addProperty("id", board.get("id").getAsInt());
                    item.addProperty("title", board.get("title").getAsString());
                    item.addProperty("shortTitle", board.get("shortTitle").getAsString());
                    item.addProperty("shortDesc", board.get("shortDesc").getAsString());
                    item.addProperty("category", group.get("groupId").getAsInt());
                    item.addProperty("pos", boardPos++);
                    boards.add(item);
                }
                category.add("boards", boards);
                categories.add(category);
            }
            JsonObject list = new JsonObject();
            list.addProperty("version", store.first("forumVersion").get("version").getAsInt());
            list.add("items", categories);
            return list;
        });

        // ProfileService.syncSessionId
        server.get("/japi/platform/113020043", request -> Envelopes.success(null));
        // PostDetailService.checkNeedGuidePage: the guide has its own first-run flag on the device
        server.get("/japi/platform/123120061", request -> {
            JsonObject guide = new JsonObject();
            guide.addProperty("shouldLoadBootPage", false);
            guide.addProperty("shouldRecommendSpecial", false);
            return Envelopes.resultItem(guide);
        });
        // PostDetailService.getSpacialbyGuide: the subjects the guide recommends following; as 123120061
        // says the guide recommends none, the list is empty (the home feed then marks that guide finished)
        server.get("/japi/platform/123120057", request -> Envelopes.resultItems(new ArrayList<>()));
        // ProfileService.getUserLoginGiftStatus: whether the new-user gift (oper 1 at sign-in, 2 the
        // follow gift) is offered to the user named by the app-username header: only to a new user, one
        // whose profile is marked newUser (no seeded user is)
        server.get("/touch/newuser/popup", request -> {
            JsonObject profile = store.find("userProfiles", "username", request.header("app-username"));
            JsonObject show = new JsonObject();
            show.addProperty("isShow", profile != null && profile.has("newUser") && profile.get("newUser").getAsBoolean());
            return show;
        });
        // PublishPostService.checkVideoPostAgreement
        server.get("/japi/platform/123120073", request ->
                Envelopes.resultItem(!store.where("videoAgreements", "userId", request.longParam("userId", 0)).isEmpty()));
        // UserGradeService.getLevelUpgradeBean: no level change waiting to be shown
        server.get("/japi/platform/145020032", request -> Envelopes.resultItem(null));
        // AcademicCircleService.getOperationEvent: the recommend feed's event running now (startTime..endTime),
        // else an event without a url, which the feed leaves out
        server.get("/snsapi/megaEvent", request -> {
            long now = System.currentTimeMillis();
            for (JsonObject event : store.all("megaEvents")) {
                if (event.get("startTime").getAsLong() <= now && now <= event.get("endTime").getAsLong()) {
                    return Envelopes.data(event);
                }
            }
            return Envelopes.data(new JsonObject());
        });
    }
}
