/*
 * Stand-in server (the app's backend is not available): the publish screen's endpoints.
 * Drafts (one list per operateType: 0 new posts, 2 replies), the sensitive-word check of a post
 * about to be published (against the store's "sensitiveWords"), votes (permission, creating one,
 * reading one back) and the image upload of the editor. Publishing itself, replies and the board
 * list are in PostsEndpoints.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class PublishEndpoints implements Endpoints {

    private Store store;

    @Override
    public void register(StandInServer server) {
        store = server.store();

        // PostDetailServiceUpdate.saveDraft: a new draft, or the one with the given id replaced
        server.post("/newapi/draft/save", request -> {
            JsonObject body = request.json();
            if (body == null) {
                return Envelopes.dataError("400", "草稿内容为空");
            }
            long now = System.currentTimeMillis();
            JsonObject draft = body.has("id") ? store.find("drafts", "id", body.get("id").getAsLong()) : null;
            if (draft == null) {
                draft = new JsonObject();
                draft.addProperty("createTime", now);
                store.insert("drafts", draft);
            }
            draft.addProperty("subject", text(body, "subject"));
            draft.addProperty("body", text(body, "body"));
            draft.addProperty("operateType", body.has("operateType") ? body.get("operateType").getAsInt() : 0);
            if (body.has("voteId")) {
                draft.addProperty("voteId", body.get("voteId").getAsLong());
            } else {
                draft.remove("voteId");
            }
            draft.addProperty("modifiedTime", now);
            JsonObject id = new JsonObject();
            id.addProperty("id", draft.get("id").getAsLong());
            return Envelopes.data(id);
        });

        // getDraft: the newest drafts of one operateType, at most size of them
        server.get("/newapi/draft/find", request -> {
            List<JsonObject> drafts = new ArrayList<>(store.where("drafts", "operateType", request.intParam("operateType", 0)));
            drafts.sort(Comparator.comparingLong((JsonObject d) -> d.get("modifiedTime").getAsLong()).reversed());
            int size = Math.max(0, request.intParam("size", drafts.size()));
            return Envelopes.data(Store.array(drafts.subList(0, Math.min(size, drafts.size()))));
        });

        // deleteDraft
        server.post("/newapi/draft/delete", request -> {
            JsonObject body = request.json();
            if (body == null || !body.has("id") || store.remove("drafts", "id", body.get("id").getAsLong()) == 0) {
                return Envelopes.dataError("404", "草稿不存在");
            }
            return Envelopes.data(new JsonObject());
        });

        // verifySensitiveWords: the store's sensitive words found in the subject or the body
        server.post("/newapi/post/checkWords", request -> {
            JsonObject body = request.json();
            String text = (body == null ? "" : text(body, "postSubject") + "\n" + text(body, "postBody"));
            JsonArray high = new JsonArray();
            for (JsonObject word : store.all("sensitiveWords")) {
                String w = word.get("word").getAsString();
                if (!w.isEmpty() && text.contains(w)) {
                    high.add(w);
                }
            }
            JsonObject result = new JsonObject();
            result.add("highWords", high);
            result.add("lowWords", new JsonArray());
            return Envelopes.data(result);
        });

        // checkVotePermission: the signed-in user may start votes
        server.get("/japi/platform/123120092", request -> Envelopes.success(null));

        // createVote: a title, the days it runs and at least two options
        server.post("/japi/platform/123120089", request -> {
            String title = request.param("voteTitle", "").trim();
            int day = request.intParam("day", 0);
            List<String> items = formValues(request.body(), "items");
            JsonObject result = new JsonObject();
            if (title.isEmpty() || day <= 0 || items.size() < 2) {
                result.addProperty("voteId", -1);
                result.addProperty("errMsg", "投票需要标题、天数和至少两个选项");
                return Envelopes.results(result);
            }
            JsonObject vote = new JsonObject();
            vote.addProperty("voteTitle", title);
            vote.addProperty("day", day);
            store.insert("publishVotes", vote);
            JsonArray options = new JsonArray();
            for (int i = 0; i < items.size(); i++) {
                JsonObject option = new JsonObject();
                option.addProperty("itemId", vote.get("id").getAsLong() * 100 + i + 1);
                option.addProperty("itemName", items.get(i));
                options.add(option);
            }
            vote.add("items", options);
            vote.addProperty("voteId", vote.get("id").getAsLong());
            result.addProperty("voteId", vote.get("id").getAsLong());
            result.addProperty("errMsg", "");
            return Envelopes.results(result);
        });

        // getVoteData
        server.get("/japi/platform/123120090", request -> {
            JsonObject vote = store.find("publishVotes", "id", request.longParam("voteId", 0));
            return vote == null ? Envelopes.failure(404, "投票不存在") : Envelopes.results(vote);
        });

        // MediaUploader / ImageUploader: an image of the editor; the answer is the bare upload result
        server.post("/snsapi/home/images/upload", request -> {
            JsonObject image = new JsonObject();
            image.addProperty("size", request.body().length());
            store.insert("uploadedImages", image);
            long id = image.get("id").getAsLong();
            JsonObject result = new JsonObject();
            result.addProperty("success", true);
            result.addProperty("fileCenterId", id);
            result.addProperty("uri", "/images/" + id + ".jpg");
            result.addProperty("url", "https://images.example/images/" + id + ".jpg");
            result.addProperty("fullUrl", "https://images.example/images/" + id + ".jpg");
            return result;
        });
    }

    private static String text(JsonObject body, String name) {
        return body.has(name) && !body.get(name).isJsonNull() ? body.get(name).getAsString() : "";
    }

    /** every value of a repeated form field (Retrofit sends a list as name=a&name=b) */
    private static List<String> formValues(String form, String name) {
        List<String> values = new ArrayList<>();
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && decode(pair.substring(0, eq)).equals(name)) {
                String value = decode(pair.substring(eq + 1)).trim();
                if (!value.isEmpty()) {
                    values.add(value);
                }
            }
        }
        return values;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return s;
        }
    }
}
