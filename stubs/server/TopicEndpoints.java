/*
 * Stand-in server (the app's backend is not available): a topic's page (label.biz.topic.detail).
 * LabelService.getTopicInfo: the topic (the search part's "topics", with its details from
 * server/data/topic.json) and whether the signed-in user follows it; followTopic / unfollowTopic
 * change that and the topic's follow count; getPostListByTopic: the topic's posts (the posts part's
 * "posts", joined through "topicPosts"), hot (orderType 2, most read first) or new (newest first), paged.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class TopicEndpoints implements Endpoints {

    private Store store;

    @Override
    public void register(StandInServer server) {
        store = server.store();

        server.get("/snsapi/post/channel", request -> {
            JsonObject topic = topic(request.intParam("channelId", 0));
            if (topic == null) {
                return Envelopes.failure(404, "话题不存在");
            }
            JsonObject fields = new JsonObject();
            fields.add("item", topic);
            return Envelopes.success(fields);
        });
        server.post("/snsapi/post/channel/follow", request -> follow(request.intParam("channelId", 0), true));
        server.post("/snsapi/post/channel/unfollow", request -> follow(request.intParam("channelId", 0), false));

        server.get("/snsapi/channel/posts", request -> {
            int channelId = request.intParam("channelId", 0);
            List<JsonObject> posts = new ArrayList<>();
            for (JsonObject link : store.where("topicPosts", "channelId", channelId)) {
                JsonObject post = store.find("posts", "id", link.get("postId").getAsLong());
                if (post != null) posts.add(post);
            }
            String order = request.intParam("orderType", 1) == 2 ? "reads" : "createTime";
            posts.sort(Comparator.comparingLong((JsonObject p) -> p.get(order).getAsLong()).reversed());
            Page page = new Page(request.intParam("page", 1), request.intParam("size", 10));
            List<JsonObject> items = new ArrayList<>();
            for (JsonObject post : page.slice(posts)) items.add(item(post));
            JsonObject pageBean = new JsonObject();
            pageBean.addProperty("pageNo", page.pageNo);
            pageBean.addProperty("pageSize", page.pageSize);
            pageBean.addProperty("totalCount", posts.size());
            JsonObject fields = new JsonObject();
            fields.add("items", Store.array(items));
            fields.add("pageBean", pageBean);
            return Envelopes.success(fields);
        });
    }

    private long myId() {
        return store.sessionUserId();
    }

    private boolean followed(int topicId) {
        for (JsonObject f : store.where("topicFollows", "channelId", topicId)) {
            if (f.get("userId").getAsLong() == myId()) return true;
        }
        return false;
    }

    /** the topic as TopicData.item (cn.sylatec.idxyer.model.Topic), or null */
    private JsonObject topic(int id) {
        JsonObject base = store.find("topics", "id", id);
        if (base == null) return null;
        JsonObject topic = base.deepCopy();
        JsonObject details = store.find("topicDetails", "id", id);
        if (details != null) {
            for (String key : details.keySet()) topic.add(key, details.get(key));
        }
        topic.addProperty("followed", followed(id));
        return topic;
    }

    private JsonObject follow(int id, boolean follow) {
        JsonObject topic = store.find("topics", "id", id);
        if (topic == null) {
            return Envelopes.failure(404, "话题不存在");
        }
        if (followed(id) == follow) {
            return Envelopes.failure(409, follow ? "已经关注过了" : "还没有关注");
        }
        if (follow) {
            JsonObject f = new JsonObject();
            f.addProperty("channelId", id);
            f.addProperty("userId", myId());
            store.insert("topicFollows", f);
        } else {
            for (JsonObject f : store.where("topicFollows", "channelId", id)) {
                if (f.get("userId").getAsLong() == myId()) store.remove("topicFollows", "id", f.get("id").getAsLong());
            }
        }
        int amount = topic.has("followAmount") ? topic.get("followAmount").getAsInt() : 0;
        topic.addProperty("followAmount", amount + (follow ? 1 : -1));
        return Envelopes.success(null);
    }

    /** an AcademicItemBeanExt: a post (entityType 1), its author and counts */
    private JsonObject item(JsonObject post) {
        JsonObject item = new JsonObject();
        item.addProperty("entityId", String.valueOf(post.get("id").getAsLong()));
        item.addProperty("entityType", 1);
        item.addProperty("title", post.get("title").getAsString());
        item.addProperty("content", post.get("body").getAsString());
        item.addProperty("createTime", post.get("createTime").getAsLong());
        JsonObject user = store.find("postUsers", "userId", post.get("userId").getAsLong());
        if (user != null) item.add("user", user.deepCopy());
        JsonObject extra = new JsonObject();
        extra.addProperty("reads", post.get("reads").getAsLong());
        extra.addProperty("comments", post.get("replies").getAsLong());
        item.add("extra", extra);
        item.add("media", new JsonArray());
        item.add("tags", new JsonArray());
        return item;
    }
}
