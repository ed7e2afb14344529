/*
 * Stand-in server (the app's backend is not available): the open-class group orders of
 * cn.sylatec.idxyer.openclass.data.remote.OpenClassService, on the class host. A group record
 * (ocGroupRecords) holds its course, size (nums), group price, duration and members, each member with the
 * order that paid the member's place. Its status is worked out on every read: 2 (succeeded) once the members
 * fill it, else 3 (failed) once the duration has passed, else 1 (in progress, with the seconds left). A
 * succeeded group's member may receive the welfare coupons (ocOrderCouponActivity) once for the order: they
 * join the user's coupons (ocCoupons), and the receipt is kept (ocOrderCouponReceipts).
 * The user is the common parameter "u". Seed: data/order.json.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class OrderEndpoints implements Endpoints {

    private Store store;
    private StandInServer server;

    @Override
    public void register(StandInServer server) {
        this.server = server;
        this.store = server.store();
        // a seed's start of 0 is "now": the group runs from the server's start
        for (JsonObject g : store.all("ocGroupRecords")) {
            if (g.get("startTime").getAsLong() == 0) {
                g.addProperty("startTime", System.currentTimeMillis());
            }
        }

        get("/new-app/course/group/order-detail", r -> {
            JsonObject g = store.find("ocGroupRecords", "id", r.intParam("groupId", 0));
            if (g == null) {
                return Envelopes.dataError("404", "拼团不存在");
            }
            return Envelopes.data(detail(g, user(r)));
        });
        get("/new-app/coupon/activity/order/receive/status", r -> {
            String orderNo = r.param("orderNo", "");
            JsonObject o = new JsonObject();
            boolean received = store.find("ocOrderCouponReceipts", "orderNo", orderNo) != null;
            o.addProperty("existsActivity", !store.all("ocOrderCouponActivity").isEmpty() && status(groupOf(orderNo)) == 2);
            o.addProperty("isReceive", received);
            o.add("couponList", received ? Store.array(store.where("ocCoupons", "orderNo", orderNo)) : new JsonArray());
            o.addProperty("stockStatus", 1);
            return Envelopes.data(o);
        });
        post("/new-app/coupon/activity/order/receive", r -> {
            String orderNo = r.json() == null || !r.json().has("orderNo") ? "" : r.json().get("orderNo").getAsString();
            JsonObject g = groupOf(orderNo);
            JsonObject member = g == null ? null : member(g, "orderNo", orderNo);
            if (member == null || !member.get("username").getAsString().equals(user(r))) {
                return Envelopes.dataError("404", "订单不存在");
            }
            if (status(g) != 2) {
                return Envelopes.dataError("400", "拼团成功后才能领取");
            }
            if (store.find("ocOrderCouponReceipts", "orderNo", orderNo) != null) {
                return Envelopes.dataError("400", "已领取");
            }
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject offer : store.all("ocOrderCouponActivity")) {
                JsonObject c = offer.deepCopy();
                c.remove("id");
                c.addProperty("username", user(r));
                c.addProperty("orderNo", orderNo);
                c.addProperty("useStatus", 0);
                out.add(store.insert("ocCoupons", c));
            }
            JsonObject receipt = new JsonObject();
            receipt.addProperty("orderNo", orderNo);
            store.insert("ocOrderCouponReceipts", receipt);
            return Envelopes.data(Store.array(out));
        });
    }

    private JsonObject detail(JsonObject g, String user) {
        JsonObject course = store.find("ocCourses", "courseId", g.get("courseId").getAsInt());
        JsonArray members = g.getAsJsonArray("members");
        long start = g.get("startTime").getAsLong();
        long duration = g.get("duration").getAsLong();
        JsonObject o = new JsonObject();
        o.addProperty("id", g.get("id").getAsInt());
        o.addProperty("courseId", g.get("courseId").getAsInt());
        o.addProperty("courseType", course.get("courseType").getAsInt());
        o.addProperty("courseName", course.get("courseName").getAsString());
        o.addProperty("courseCover", course.get("coverPic").getAsString());
        o.addProperty("courseListPic", course.get("listPic").getAsString());
        o.addProperty("shortIntro", course.has("shortIntro") ? course.get("shortIntro").getAsString() : "");
        o.addProperty("currentPrice", course.get("currentPrice").getAsInt());
        o.addProperty("currentPriceYuan", course.get("currentPriceYuan").getAsString());
        o.addProperty("groupPrice", g.get("groupPrice").getAsInt());
        o.addProperty("groupPriceYuan", yuan(g.get("groupPrice").getAsInt()));
        o.addProperty("nums", g.get("nums").getAsInt());
        o.addProperty("currentNums", members.size());
        o.addProperty("duration", duration);
        o.addProperty("startTime", start);
        o.addProperty("endTime", start + duration);
        int status = status(g);
        o.addProperty("status", status);
        o.addProperty("remainingTime", status == 1 ? Math.max(0, (start + duration - System.currentTimeMillis()) / 1000) : 0);
        JsonArray groupers = new JsonArray();
        for (JsonElement e : members) {
            JsonObject m = e.getAsJsonObject();
            JsonObject grouper = new JsonObject();
            grouper.addProperty("username", m.get("username").getAsString());
            grouper.addProperty("avatar", m.has("avatar") ? m.get("avatar").getAsString() : "");
            grouper.addProperty("joinTime", m.get("joinTime").getAsLong() == 0 ? start : m.get("joinTime").getAsLong());
            groupers.add(grouper);
        }
        o.add("groupers", groupers);
        JsonObject mine = member(g, "username", user);
        if (mine != null) {
            JsonObject owner = new JsonObject();
            owner.addProperty("username", user);
            owner.addProperty("orderNo", mine.get("orderNo").getAsString());
            owner.addProperty("currentPrice", yuan(g.get("groupPrice").getAsInt()));
            owner.addProperty("payType", mine.get("payType").getAsString());
            owner.addProperty("payTime", mine.get("joinTime").getAsLong() == 0 ? start : mine.get("joinTime").getAsLong());
            o.add("ownerInfo", owner);
        }
        return o;
    }

    /** the group part of an order in the user's order list (OrderGroupInfo), or null for an order in no group */
    static JsonObject groupInfo(Store store, String orderNo) {
        for (JsonObject g : store.all("ocGroupRecords")) {
            if (member(g, "orderNo", orderNo) != null) {
                int status = status(g);
                long end = g.get("startTime").getAsLong() + g.get("duration").getAsLong();
                JsonObject o = new JsonObject();
                o.addProperty("groupRecordId", g.get("id").getAsInt());
                o.addProperty("groupStatus", status);
                o.addProperty("remainingTime", status == 1 ? Math.max(0, (end - System.currentTimeMillis()) / 1000) : 0);
                o.addProperty("showGroupDetail", true);
                return o;
            }
        }
        return null;
    }

    /** 1 in progress, 2 succeeded (the members fill it), 3 failed (its time passed first); -1 no group */
    private static int status(JsonObject g) {
        if (g == null) {
            return -1;
        }
        if (g.getAsJsonArray("members").size() >= g.get("nums").getAsInt()) {
            return 2;
        }
        return System.currentTimeMillis() > g.get("startTime").getAsLong() + g.get("duration").getAsLong() ? 3 : 1;
    }

    private JsonObject groupOf(String orderNo) {
        for (JsonObject g : store.all("ocGroupRecords")) {
            if (member(g, "orderNo", orderNo) != null) {
                return g;
            }
        }
        return null;
    }

    private static JsonObject member(JsonObject g, String field, String value) {
        for (JsonElement e : g.getAsJsonArray("members")) {
            if (e.getAsJsonObject().get(field).getAsString().equals(value)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static String user(Request r) {
        String u = r.param("u", "");
        if (u.isEmpty() && r.header("app-session-id") != null) {
            u = r.header("app-session-id");
        }
        return u;
    }

    private static String yuan(int fen) {
        return fen % 100 == 0 ? String.valueOf(fen / 100) : String.format(Locale.US, "%.2f", fen / 100.0);
    }

    private void get(String path, Handler handler) {
        server.route(OpenClassEndpoints.HOST, "GET", path, handler);
        server.route(OCMineEndpoints.LIBRARY_HOST, "GET", path, handler);
    }

    private void post(String path, Handler handler) {
        server.route(OpenClassEndpoints.HOST, "POST", path, handler);
        server.route(OCMineEndpoints.LIBRARY_HOST, "POST", path, handler);
    }
}
