/*
 * Stand-in server (the app's backend is not available): the post detail screens' side endpoints of
 * the posts part: the subjects (专题) a post may be filed under and filing it
 * (PostDetailServiceUpdate post/userspecial/list and /add; what is filed is kept as "subjectFiled"), how many fans were told of a post, and the check of sensitive-word replacements
 * (UserGradeService japi/platform/145020027). Subjects and their posts are the store's "subjects"
 * and "subjectPosts"; fans come from server/data/postdetail.json.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.HashSet;
import java.util.Set;

public class PostDetailEndpoints implements Endpoints {

    private Store store;

    @Override
    public void register(StandInServer server) {
        store = server.store();

        // the subjects with, for each, 2 when the post is filed there, else 1 (open to it)
        server.get("/newapi/post/userspecial/list", request -> {
            long postId = request.longParam("postId", 0);
            JsonArray list = new JsonArray();
            for (JsonObject subject : store.all("subjects")) {
                JsonObject status = new JsonObject();
                status.addProperty("specialId", subject.get("id").getAsLong());
                status.addProperty("specialName", subject.get("name").getAsString());
                status.addProperty("status", filed(subject.get("id").getAsLong(), postId) ? 2 : 1);
                list.add(status);
            }
            return Envelopes.data(list);
        });

        // files the post under exactly the subjects named in specialIds ("201,202"; "" for none)
        server.post("/newapi/post/userspecial/add", request -> {
            JsonObject body = request.json();
            if (body == null || !body.has("postId")) {
                return Envelopes.dataError("400", "缺少帖子");
            }
            long postId = body.get("postId").getAsLong();
            Set<Long> wanted = new HashSet<>();
            for (String id : body.has("specialIds") ? body.get("specialIds").getAsString().split(",") : new String[0]) {
                if (!id.trim().isEmpty()) wanted.add(Long.parseLong(id.trim()));
            }
            for (JsonObject subject : store.all("subjects")) {
                long specialId = subject.get("id").getAsLong();
                store.remove("subjectFiled", "key", specialId + "/" + postId);
                if (wanted.contains(specialId)) {
                    JsonObject entry = new JsonObject();
                    entry.addProperty("key", specialId + "/" + postId);
                    entry.addProperty("specialId", specialId);
                    entry.addProperty("postId", postId);
                    store.insert("subjectFiled", entry);
                }
            }
            return Envelopes.data(new JsonObject());
        });

        // PostDetailServiceUpdate.checkReplaceWords: each of the comma-separated words, refused
        // when it is one of the store's "sensitiveWords"
        server.post("/newapi/post/content/checkWords", request -> {
            JsonObject body = request.json();
            JsonArray results = new JsonArray();
            String content = body == null || !body.has("content") ? "" : body.get("content").getAsString();
            for (String word : content.split(",")) {
                if (word.trim().isEmpty()) continue;
                JsonObject result = new JsonObject();
                result.addProperty("keyword", word.trim());
                result.addProperty("pass", store.find("sensitiveWords", "word", word.trim()) == null);
                results.add(result);
            }
            return Envelopes.data(results);
        });

        // the author's fans, who were told of the post
        server.get("/japi/platform/145020027", request -> {
            JsonObject post = store.find("posts", "id", request.longParam("postId", 0));
            if (post == null) {
                return Envelopes.failure(404, "帖子不存在");
            }
            return Envelopes.resultItem(store.where("fans", "userId", post.get("userId").getAsLong()).size());
        });
    }

    /** filed here, or one of the subject's own posts (server/data/search.json) */
    private boolean filed(long specialId, long postId) {
        if (store.find("subjectFiled", "key", specialId + "/" + postId) != null) {
            return true;
        }
        for (JsonObject own : store.where("subjectPosts", "specialId", specialId)) {
            if (own.get("id").getAsLong() == postId) {
                return true;
            }
        }
        return false;
    }
}
