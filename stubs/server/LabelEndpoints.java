/*
 * Stand-in server (the app's backend is not available): the label endpoints (user.data.remote's
 * LabelService: a label, following and unfollowing it, the followed labels and which of some labels
 * are followed). Labels come from server/data/label.json; following changes the label's state and
 * count, which later reads return. A label's posts (110420006) are served with the posts
 * (PostsEndpoints), from the posts' "tags".
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class LabelEndpoints implements Endpoints {

    private Store store;

    @Override
    public void register(StandInServer server) {
        store = server.store();

        // getLabel: {"item": the label}
        server.get("/japi/platform/110320004", request -> {
            JsonObject label = store.find("labels", "id", request.longParam("tagId", 0));
            return label == null ? Envelopes.failure(404, "标签不存在") : Envelopes.resultItem(label);
        });

        // followLabel / unfollowLabel
        server.post("/japi/platform/110320001", request -> follow(request, true));
        server.post("/japi/platform/110320002", request -> follow(request, false));

        // getFollowedLabelList: one page of the followed labels
        server.get("/japi/platform/110320003", request -> {
            List<JsonObject> followed = store.where("labels", "followed", true);
            Page page = Page.of(request);
            JsonObject results = new JsonObject();
            results.add("items", Store.array(page.slice(followed)));
            results.add("pageBean", page.pageBean(followed.size()));
            return Envelopes.results(results);
        });

        // getFollowedLabels: which of the labels in tagIds ("3,7,12") are followed
        server.get("/japi/platform/110320008", request -> {
            JsonArray ids = new JsonArray();
            for (String id : request.param("tagIds", "").split(",")) {
                JsonObject label = id.trim().isEmpty() ? null : store.find("labels", "id", Long.parseLong(id.trim()));
                if (label != null && label.get("followed").getAsBoolean()) ids.add(label.get("id").getAsInt());
            }
            JsonObject results = new JsonObject();
            results.add("items", ids);
            return Envelopes.results(results);
        });
    }

    private JsonObject follow(Request request, boolean follow) {
        JsonObject label = store.find("labels", "id", request.longParam("tagId", 0));
        if (label == null) {
            return Envelopes.failure(404, "标签不存在");
        }
        if (label.get("followed").getAsBoolean() != follow) {
            label.addProperty("followed", follow);
            label.addProperty("followings", label.get("followings").getAsInt() + (follow ? 1 : -1));
        }
        return Envelopes.results(new JsonObject());
    }
}
