/*
 * Stand-in server (the app's backend is not available): the user part's endpoints.
 * Profiles and their titles, following and fans (paged, follow and unfollow), the "mine" tab's
 * statistics and banner, private messages (conversations, a chat, sending, deleting), the message
 * centre's notifications and unread counts, and the task centre (tasks, balance, finishing a task,
 * the daily check-in with its record and today's card).
 * Data comes from server/data/user.json; writes change the store, so later reads show them.
 * The signed-in user is the one the request names (Store.sessionUserId).
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class UserEndpoints implements Endpoints {

    private Store store;

    @Override
    public void register(StandInServer server) {
        store = server.store();

        // ProfileService.getUserInfo: snsapi/user/{id}, snsapi/username/{name}
        server.get("/snsapi/user/{id}", request -> userInfo(store.find("userProfiles", "userId", request.pathParam("id"))));
        server.get("/snsapi/username/{name}", request -> userInfo(store.find("userProfiles", "username", request.pathParam("name"))));
        // by the user's id, or by the name when no id is sent
        server.get("/snsapi/home/user/titles", request -> {
            JsonObject named = store.find("userProfiles", "username", request.param("username", ""));
            long userId = request.longParam("userId", 0);
            JsonObject titles = store.find("userTitles", "userId", userId == 0 && named != null ? named.get("userId").getAsLong() : userId);
            return Envelopes.resultItem(titles == null ? new JsonObject() : titles);
        });
        server.get("/snsapi/home/activities/statistics", request -> {
            JsonObject item = new JsonObject();
            item.addProperty("topics", store.where("posts", "userId", myId()).size());
            item.addProperty("favorites", store.where("posts", "favorite", true).size());
            item.addProperty("followings", followingIds(myId()).size());
            return Envelopes.resultItem(item);
        });
        server.get("/newapi/sys/myAdPosition", request -> Envelopes.data(store.first("userAds")));

        // following and fans, paged by page and size
        server.get("/snsapi/friend/following/listAll", request ->
                followPage(followingIds(request.longParam("userId", myId())), Page.of(request)));
        server.get("/snsapi/friend/follower/listAll", request ->
                followPage(followerIds(request.longParam("userId", myId())), Page.of(request)));
        server.get("/snsapi/friend/{userId}/recommend/page", request -> followPage(recommended(), Page.of(request)));
        server.get("/snsapi/users/recommend", request -> followPage(recommended(), Page.of(request)));
        // ProfileService.getRecommendFriendByType: 1 the talents, 2 the active members by votes, 3 the moderators
        server.get("/snsapi/friend/recommend/{type}", request -> followPage(recommendedOf(request.pathParam("type")), new Page(1, 20)));
        // /snsapi/search/friend (MessageService.getSearchUserResult) is served by SearchEndpoints for both callers
        server.post("/snsapi/friend/following/add", request -> {
            long followingId = request.longParam("id.followingId", 0);
            if (store.find("userProfiles", "userId", followingId) == null) {
                return Envelopes.failure(404, "用户不存在");
            }
            if (followingId == myId()) {
                return Envelopes.failure(400, "不能关注自己");
            }
            if (followingIds(myId()).contains(followingId)) {
                return Envelopes.failure(409, "已经关注过了");
            }
            JsonObject follow = new JsonObject();
            follow.addProperty("userId", myId());
            follow.addProperty("followingId", followingId);
            follow.addProperty("time", System.currentTimeMillis());
            store.insert("userFollows", follow);
            return Envelopes.success(null);
        });
        server.post("/snsapi/friend/following/remove", request -> {
            long followingId = request.longParam("id.followingId", 0);
            for (JsonObject f : store.where("userFollows", "userId", myId())) {
                if (f.get("followingId").getAsLong() == followingId) {
                    store.remove("userFollows", "id", f.get("id").getAsLong());
                    return Envelopes.success(null);
                }
            }
            return Envelopes.failure(409, "还没有关注");
        });
        server.get("/japi/platform/113020067", request -> {
            JsonObject info = new JsonObject();
            info.addProperty("followers", followerIds(myId()).size());
            info.addProperty("newFollowers", 0);
            return Envelopes.results(info);
        });

        // private messages: conversations newest first, paged by the timestamp of the last one shown
        server.get("/snsapi/home/message/user/list", request -> {
            long before = request.longParam("timestamp", 0);
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject row : conversations()) {
                if ((before <= 0 || row.get("modifyTime").getAsLong() < before)
                        && rows.size() < request.intParam("size", 20)) {
                    rows.add(row);
                }
            }
            return items(rows);
        });
        // a chat: the messages with one user, oldest first, up to size before the timestamp; reading marks them read
        server.get("/snsapi/home/message/view", request -> {
            JsonObject other = store.find("userProfiles", "username", request.param("recipient", ""));
            if (other == null) {
                return Envelopes.failure(404, "用户不存在");
            }
            long before = request.longParam("timestamp", 0);
            List<JsonObject> all = chat(other.get("userId").getAsLong());
            List<JsonObject> shown = new ArrayList<>();
            for (JsonObject m : all) {
                if (before <= 0 || m.get("createTime").getAsLong() < before) {
                    shown.add(m);
                }
            }
            shown = shown.subList(Math.max(0, shown.size() - request.intParam("size", 20)), shown.size());
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject m : shown) {
                if (m.get("to").getAsLong() == myId()) {
                    m.addProperty("read", true);
                }
                rows.add(chatItem(m));
            }
            return items(rows);
        });
        server.post("/snsapi/home/message/write/json", request -> {
            String body = request.param("body", "").trim();
            JsonObject other = store.find("userProfiles", "username", request.param("username", ""));
            if (other == null) {
                return Envelopes.failure(404, "收信人不存在");
            }
            if (body.isEmpty()) {
                return Envelopes.failure(400, "内容不能为空");
            }
            JsonObject m = new JsonObject();
            m.addProperty("from", myId());
            m.addProperty("to", other.get("userId").getAsLong());
            m.addProperty("body", body);
            m.addProperty("type", request.intParam("type", 0));
            m.addProperty("createTime", System.currentTimeMillis());
            m.addProperty("read", true);
            store.insert("userMessages", m);
            JsonObject sent = new JsonObject();
            sent.addProperty("messageId", m.get("id").getAsString());
            sent.addProperty("timestamp", m.get("createTime").getAsLong());
            sent.addProperty("messageListId", other.get("userId").getAsLong());
            sent.addProperty("body", body);
            sent.addProperty("type", m.get("type").getAsInt());
            JsonObject fields = new JsonObject();
            fields.add("items", sent);
            return Envelopes.success(fields);
        });
        server.post("/snsapi/home/message/delete/user", request -> {
            JsonObject other = store.find("userProfiles", "username", request.param("username", ""));
            if (other == null || chat(other.get("userId").getAsLong()).isEmpty()) {
                return Envelopes.failure(404, "会话不存在");
            }
            for (JsonObject m : chat(other.get("userId").getAsLong())) {
                store.remove("userMessages", "id", m.get("id").getAsLong());
            }
            return Envelopes.success(null);
        });
        server.post("/snsapi/home/message/delete/message", request ->
                store.remove("userMessages", "id", request.longParam("id", 0)) > 0
                        ? Envelopes.success(null) : Envelopes.failure(404, "私信不存在"));

        // the message centre: notifications by tab, unread counts, marking read
        server.get("/japi/platform/113020021", request -> {
            int tableType = request.intParam("tableType", 1); // 1: the message centre's list of all
            List<JsonObject> list = tableType == 1 ? store.all("userNotifications") : store.where("userNotifications", "tableType", tableType);
            list.sort(Comparator.comparingLong((JsonObject n) -> n.get("createTime").getAsLong()).reversed());
            return Envelopes.resultPage(list, Page.of(request));
        });
        server.post("/japi/platform/113020023", request -> {
            JsonObject n = store.find("userNotifications", "id", request.longParam("notificationId", 0));
            if (n == null) {
                return Envelopes.failure(404, "通知不存在");
            }
            n.addProperty("click", true);
            return Envelopes.success(null);
        });
        server.post("/japi/platform/113020063", request ->
                store.remove("userNotifications", "id", request.longParam("noticeId", 0)) > 0
                        ? Envelopes.success(null) : Envelopes.failure(404, "通知不存在"));
        server.post("/japi/platform/113020024", request -> {
            for (JsonObject n : store.all("userNotifications")) {
                n.addProperty("click", true);
            }
            return Envelopes.success(null);
        });
        server.post("/japi/platform/113020025", request -> {
            for (JsonObject m : store.where("userMessages", "to", myId())) {
                m.addProperty("read", true);
            }
            return Envelopes.success(null);
        });
        server.get("/japi/platform/113020022", request -> {
            JsonObject unread = new JsonObject();
            unread.addProperty("notification", unreadNotifications(0));
            unread.addProperty("message", unreadMessages());
            return Envelopes.results(unread);
        });
        server.get("/snsapi/home/notification/unread", request -> {
            JsonObject unread = new JsonObject();
            unread.addProperty("message", unreadMessages());
            unread.addProperty("notice", unreadNotifications(0));
            return Envelopes.results(unread);
        });
        server.get("/japi/platform/113020066", request -> {
            JsonObject unread = new JsonObject();
            unread.addProperty("follower", 0);
            unread.addProperty("voteCount", unreadNotifications(2));
            unread.addProperty("invitedCount", unreadNotifications(3));
            unread.addProperty("systemCount", unreadNotifications(4));
            return Envelopes.results(unread);
        });

        // the task centre: finishing a task once pays its dingdang and growth
        server.get("/snsapi/home/task/center/list", request -> {
            JsonObject tasks = new JsonObject();
            tasks.add("dailyTask", tasks("daily"));
            tasks.add("newUserTask", tasks("newUser"));
            return Envelopes.resultItem(tasks);
        });
        server.get("/snsapi/home/task/center/baseinfo", request -> {
            JsonObject me = me();
            int growth = me.has("growth") ? me.get("growth").getAsInt() : 0;
            JsonObject info = new JsonObject();
            info.addProperty("level", me.get("levelNew").getAsInt());
            info.addProperty("maxLevel", 10);
            info.addProperty("growthValue", growth);
            info.addProperty("progress", (growth % 100) / 100f);
            info.addProperty("emoneyBalance", me.get("money").getAsInt());
            info.addProperty("copywriting", "完成任务赚丁当");
            return Envelopes.resultItem(info);
        });
        server.get("/snsapi/home/task/center/add", request -> {
            JsonObject task = store.find("userTasks", "type", request.param("type", ""));
            if (task == null) {
                return Envelopes.failure(404, "任务不存在");
            }
            if (task.get("finish").getAsBoolean()) {
                return Envelopes.failure(409, "任务已完成");
            }
            task.addProperty("finish", true);
            JsonObject me = me();
            me.addProperty("money", me.get("money").getAsInt() + task.get("coins").getAsInt());
            me.addProperty("growth", (me.has("growth") ? me.get("growth").getAsInt() : 0) + task.get("growth").getAsInt());
            JsonObject result = new JsonObject();
            result.addProperty("tipMsg", task.get("title").getAsString() + "，" + task.get("copywriting").getAsString());
            return Envelopes.results(result);
        });

        // the daily check-in: the record (a week's cycle of rewards), checking in once a day, today's card
        server.get("/bbs/bbsapi/mobile?s=user_signin_record", request -> {
            JsonObject record = signInState();
            JsonArray cycle = new JsonArray();
            int done = record.get("isSignined").getAsBoolean() ? (record.get("signDays").getAsInt() - 1) % 7 + 1
                    : record.get("signDays").getAsInt() % 7;
            for (int i = 0; i < 7; i++) {
                JsonObject day = new JsonObject();
                day.addProperty("day", i);
                day.addProperty("status", i < done ? 1 : 0);
                day.addProperty("dingDangValue", String.valueOf(SIGN_IN_REWARDS[i]));
                day.addProperty("type", 1);
                cycle.add(day);
            }
            record.add("signDayList", cycle);
            return record;
        });
        server.get("/bbs/bbsapi/mobile?s=user_signin_log", request -> {
            if (signedInOn(LocalDate.now())) {
                return Envelopes.failure(409, "今天已经签到过了");
            }
            int streak = streakBefore(LocalDate.now()) + 1;
            int reward = SIGN_IN_REWARDS[(streak - 1) % 7];
            JsonObject signIn = new JsonObject();
            signIn.addProperty("userId", myId());
            signIn.addProperty("day", LocalDate.now().toString());
            signIn.addProperty("emoney", reward);
            store.insert("userSignIns", signIn);
            JsonObject me = me();
            me.addProperty("money", me.get("money").getAsInt() + reward);
            // checking in is the daily task of that name
            JsonObject task = store.find("userTasks", "type", 1);
            if (task != null) {
                task.addProperty("finish", true);
            }
            JsonObject result = signInState();
            for (JsonObject part : new JsonObject[]{todayCard(), tip()}) {
                if (part != null) {
                    part.entrySet().forEach(e -> result.add(e.getKey(), e.getValue()));
                }
            }
            result.addProperty("emoney", reward);
            result.addProperty("tomorrowReward", SIGN_IN_REWARDS[streak % 7]);
            result.addProperty("signTime", LocalDate.now().toString());
            return result;
        });
        server.get("/signin/record", request -> {
            JsonObject state = signInState();
            JsonObject checkIn = signInOn(LocalDate.now());
            JsonObject record = new JsonObject();
            record.add("calendarInfo", todayCard());
            record.add("tipInfo", tip());
            record.addProperty("shareFlag", false);
            record.addProperty("signDays", state.get("signDays").getAsInt());
            record.addProperty("days", state.get("days").getAsInt());
            record.addProperty("emoney", checkIn == null ? 0 : checkIn.get("emoney").getAsInt());
            return record;
        });
    }

    /** today's card of the seeded ones, dated today */
    private JsonObject todayCard() {
        LocalDate today = LocalDate.now();
        List<JsonObject> cards = store.all("signInCards");
        if (cards.isEmpty()) {
            return null;
        }
        JsonObject card = cards.get(today.getDayOfYear() % cards.size()).deepCopy();
        card.addProperty("calendarYear", String.valueOf(today.getYear()));
        card.addProperty("calendarMonth", String.valueOf(today.getMonthValue()));
        card.addProperty("calendarDay", String.valueOf(today.getDayOfMonth()));
        return card;
    }

    /** the most read post, as the check-in recommends it */
    private JsonObject tip() {
        JsonObject tip = null;
        for (JsonObject post : store.all("posts")) {
            if (tip == null || count(post, "reads") > tip.get("viewNum").getAsInt()) {
                tip = new JsonObject();
                tip.addProperty("tipType", "1");
                tip.addProperty("tipTitleId", post.get("id").getAsString());
                tip.addProperty("tipTitle", post.get("title").getAsString());
                tip.addProperty("viewNum", count(post, "reads"));
                tip.addProperty("commentNum", count(post, "replies"));
                tip.addProperty("praiseNum", count(post, "votes"));
            }
        }
        return tip;
    }

    /** dingdang for the first to the seventh day running of a check-in week */
    private static final int[] SIGN_IN_REWARDS = {5, 5, 10, 10, 15, 15, 20};

    private static int count(JsonObject o, String key) {
        return o.has(key) ? o.get(key).getAsInt() : 0;
    }

    private List<JsonObject> mySignIns() {
        return store.where("userSignIns", "userId", myId());
    }

    private JsonObject signInOn(LocalDate day) {
        for (JsonObject s : mySignIns()) {
            if (s.get("day").getAsString().equals(day.toString())) {
                return s;
            }
        }
        return null;
    }

    private boolean signedInOn(LocalDate day) {
        return signInOn(day) != null;
    }

    /** the days running the user checked in, up to the day before this one */
    private int streakBefore(LocalDate day) {
        int streak = 0;
        for (LocalDate d = day.minusDays(1); signedInOn(d); d = d.minusDays(1)) {
            streak++;
        }
        return streak;
    }

    /** UserSignRecord's fields: checked in today, days this month, days running, dingdang got and kept */
    private JsonObject signInState() {
        LocalDate today = LocalDate.now();
        boolean signed = signedInOn(today);
        int month = 0;
        int total = 0;
        for (JsonObject s : mySignIns()) {
            total += s.get("emoney").getAsInt();
            if (s.get("day").getAsString().startsWith(today.toString().substring(0, 8))) {
                month++;
            }
        }
        int running = streakBefore(today) + (signed ? 1 : 0);
        JsonObject record = new JsonObject();
        record.addProperty("success", true);
        record.addProperty("isSignined", signed);
        record.addProperty("days", month);
        record.addProperty("signDays", running);
        record.addProperty("reclyeDays", 0);
        record.addProperty("totalEmoney", total);
        record.addProperty("balance", me().get("money").getAsInt());
        record.addProperty("copyWrighting", signed ? "已连续签到 " + running + " 天" : "今天还没有签到");
        return record;
    }

    private long myId() {
        return store.sessionUserId();
    }

    private JsonObject me() {
        return store.find("userProfiles", "userId", myId());
    }

    private List<Long> followingIds(long userId) {
        List<JsonObject> follows = store.where("userFollows", "userId", userId);
        follows.sort(Comparator.comparingLong((JsonObject f) -> f.get("time").getAsLong()).reversed());
        List<Long> ids = new ArrayList<>();
        for (JsonObject f : follows) {
            ids.add(f.get("followingId").getAsLong());
        }
        return ids;
    }

    private List<Long> followerIds(long userId) {
        List<JsonObject> follows = store.where("userFollows", "followingId", userId);
        follows.sort(Comparator.comparingLong((JsonObject f) -> f.get("time").getAsLong()).reversed());
        List<Long> ids = new ArrayList<>();
        for (JsonObject f : follows) {
            ids.add(f.get("userId").getAsLong());
        }
        return ids;
    }

    /** users the signed-in user does not follow yet */
    private List<Long> recommended() {
        List<Long> following = followingIds(myId());
        List<Long> ids = new ArrayList<>();
        for (JsonObject p : store.all("userProfiles")) {
            long id = p.get("userId").getAsLong();
            if (id != myId() && !following.contains(id)) {
                ids.add(id);
            }
        }
        return ids;
    }

    /** the other users of a recommendation type, talents ("1"), moderators ("3") or the rest by votes ("2") */
    private List<Long> recommendedOf(String type) {
        List<JsonObject> users = new ArrayList<>();
        for (JsonObject p : store.all("userProfiles")) {
            String kind = p.get("talentStatus").getAsInt() == 1 ? "1" : p.has("moderator") ? "3" : "2";
            if (p.get("userId").getAsLong() != myId() && kind.equals(type)) {
                users.add(p);
            }
        }
        users.sort(Comparator.comparingInt((JsonObject p) -> p.get("bbsVotes").getAsInt()).reversed());
        List<Long> ids = new ArrayList<>();
        for (JsonObject p : users) {
            ids.add(p.get("userId").getAsLong());
        }
        return ids;
    }

    /** core.model.Users: {"success":true,"items":user}, with counts and the follow state computed */
    private Object userInfo(JsonObject profile) {
        if (profile == null) {
            return Envelopes.failure(404, "用户不存在");
        }
        long id = profile.get("userId").getAsLong();
        JsonObject user = new JsonObject();
        user.addProperty("userId", id);
        user.addProperty("infoUserId", id);
        user.addProperty("infoUsername", profile.get("username").getAsString());
        user.addProperty("nickname", profile.get("nickname").getAsString());
        user.addProperty("infoAvatar", profile.get("avatar").getAsString());
        user.addProperty("section", profile.get("section").getAsString());
        user.addProperty("city", profile.get("city").getAsString());
        user.addProperty("levelNew", profile.get("levelNew").getAsInt());
        user.addProperty("growthLevel", profile.get("levelNew").getAsInt()); // the grade (UserManager.getLevel)
        user.addProperty("bbsVotes", profile.get("bbsVotes").getAsInt());
        user.addProperty("money", profile.get("money").getAsInt());
        user.addProperty("topicCount", store.where("posts", "userId", id).size());
        user.addProperty("professional", profile.get("professional").getAsBoolean());
        user.addProperty("talentStatus", profile.get("talentStatus").getAsInt());
        user.addProperty("talent", profile.get("talentStatus").getAsInt() == 1);
        user.addProperty("doctorStatus", profile.has("doctorStatus") ? profile.get("doctorStatus").getAsInt() : 0);
        user.addProperty("followingCount", followingIds(id).size());
        user.addProperty("followerCount", followerIds(id).size());
        user.addProperty("followed", followingIds(myId()).contains(id));
        user.addProperty("self", id == myId());
        JsonObject fields = new JsonObject();
        fields.add("items", user);
        return Envelopes.success(fields);
    }

    /** FollowItemList: {"success":true,"items":[one page],"pageBean":{current,size,total,count}} */
    private JsonObject followPage(List<Long> ids, Page page) {
        List<Long> following = followingIds(myId());
        List<JsonObject> rows = new ArrayList<>();
        for (Long id : page.slice(ids)) {
            JsonObject p = store.find("userProfiles", "userId", id);
            if (p == null) {
                continue;
            }
            JsonObject item = new JsonObject();
            item.addProperty("userId", id);
            item.addProperty("infoUserId", id);
            item.addProperty("username", p.get("username").getAsString());
            item.addProperty("infoUsername", p.get("username").getAsString());
            item.addProperty("nickname", p.get("nickname").getAsString());
            item.addProperty("infoAvatar", p.get("avatar").getAsString());
            item.addProperty("section", p.get("section").getAsString());
            item.addProperty("city", p.get("city").getAsString());
            item.addProperty("levelNew", p.get("levelNew").getAsInt());
            item.addProperty("bbsVotes", p.get("bbsVotes").getAsInt());
            item.addProperty("professional", p.get("professional").getAsBoolean());
            item.addProperty("talentStatus", p.get("talentStatus").getAsInt());
            item.addProperty("followerCount", followerIds(id).size());
            item.addProperty("followed", following.contains(id));
            rows.add(item);
        }
        JsonObject pageBean = new JsonObject();
        pageBean.addProperty("current", page.pageNo);
        pageBean.addProperty("size", page.pageSize);
        pageBean.addProperty("total", ids.size());
        pageBean.addProperty("count", (ids.size() + page.pageSize - 1) / page.pageSize);
        JsonObject fields = new JsonObject();
        fields.add("items", Store.array(rows));
        fields.add("pageBean", pageBean);
        return Envelopes.success(fields);
    }

    private List<JsonObject> chat(long otherId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject m : store.all("userMessages")) {
            long from = m.get("from").getAsLong();
            long to = m.get("to").getAsLong();
            if (from == myId() && to == otherId || from == otherId && to == myId()) {
                out.add(m);
            }
        }
        out.sort(Comparator.comparingLong((JsonObject m) -> m.get("createTime").getAsLong()));
        return out;
    }

    private JsonObject chatItem(JsonObject m) {
        JsonObject sender = store.find("userProfiles", "userId", m.get("from").getAsLong());
        JsonObject item = new JsonObject();
        item.addProperty("id", m.get("id").getAsString());
        item.addProperty("body", m.get("body").getAsString());
        item.addProperty("type", m.get("type").getAsInt());
        item.addProperty("isSelf", m.get("from").getAsLong() == myId());
        item.addProperty("infoUsername", sender.get("username").getAsString());
        item.addProperty("infoAvatar", sender.get("avatar").getAsString());
        item.addProperty("createTime", m.get("createTime").getAsLong());
        return item;
    }

    /** one row a user the signed-in user has messages with, the latest conversation first */
    private List<JsonObject> conversations() {
        List<Long> others = new ArrayList<>();
        for (JsonObject m : store.all("userMessages")) {
            long from = m.get("from").getAsLong();
            long other = from == myId() ? m.get("to").getAsLong() : from;
            if ((from == myId() || m.get("to").getAsLong() == myId()) && !others.contains(other)) {
                others.add(other);
            }
        }
        List<Long> following = followingIds(myId());
        List<JsonObject> rows = new ArrayList<>();
        for (Long other : others) {
            List<JsonObject> messages = chat(other);
            JsonObject last = messages.get(messages.size() - 1);
            int unread = 0;
            for (JsonObject m : messages) {
                if (m.get("to").getAsLong() == myId() && !m.get("read").getAsBoolean()) {
                    unread++;
                }
            }
            JsonObject p = store.find("userProfiles", "userId", other);
            JsonObject row = new JsonObject();
            row.addProperty("id", other);
            row.addProperty("userId", myId());
            row.addProperty("infoUserId", other);
            row.addProperty("infoUsername", p.get("username").getAsString());
            row.addProperty("username", p.get("username").getAsString());
            row.addProperty("nickname", p.get("nickname").getAsString());
            row.addProperty("infoAvatar", p.get("avatar").getAsString());
            row.addProperty("levelNew", p.get("levelNew").getAsInt());
            row.addProperty("professional", p.get("professional").getAsBoolean());
            row.addProperty("talentStatus", p.get("talentStatus").getAsInt());
            row.addProperty("followed", following.contains(other));
            row.addProperty("lastMessageSimple", last.get("body").getAsString());
            row.addProperty("createTime", messages.get(0).get("createTime").getAsLong());
            row.addProperty("modifyTime", last.get("createTime").getAsLong());
            row.addProperty("unreadCount", unread);
            rows.add(row);
        }
        rows.sort(Comparator.comparingLong((JsonObject r) -> r.get("modifyTime").getAsLong()).reversed());
        return rows;
    }

    private int unreadMessages() {
        int n = 0;
        for (JsonObject m : store.where("userMessages", "to", myId())) {
            if (!m.get("read").getAsBoolean()) {
                n++;
            }
        }
        return n;
    }

    /** unread notifications of one tab, or of all tabs for 0 */
    private int unreadNotifications(int tableType) {
        int n = 0;
        for (JsonObject o : store.all("userNotifications")) {
            if ((tableType == 0 || o.get("tableType").getAsInt() == tableType) && !o.get("click").getAsBoolean()) {
                n++;
            }
        }
        return n;
    }

    private JsonArray tasks(String group) {
        JsonArray out = new JsonArray();
        for (JsonObject t : store.where("userTasks", "group", group)) {
            JsonObject task = new JsonObject();
            for (String key : new String[]{"type", "title", "copywriting", "link", "finish"}) {
                JsonElement value = t.get(key);
                task.add(key, value);
            }
            task.addProperty("completion", t.get("finish").getAsBoolean() ? "已完成" : "去完成");
            out.add(task);
        }
        return out;
    }

    /** {"success":true,"message":"","items":[...]} (the lists that read "items" beside "success") */
    private static JsonObject items(List<JsonObject> rows) {
        JsonObject fields = new JsonObject();
        fields.add("items", Store.array(rows));
        return Envelopes.success(fields);
    }
}
