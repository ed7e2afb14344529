/*
 * Stand-in server (the app's backend is not available): the open-class checkout of
 * cn.sylatec.library.dxycore.network.service.OpenClassService, on the class host. The user is the
 * common parameter "u". The price of an order is the course's current price, less the chosen coupon
 * (a coupon of the user's whose threshold the price reaches) or discount code, and less the study
 * coins offset (at most vCoinDeduction percent of what is left, and at most the user's balance); it is
 * never below one fen. Creating an order checks the client's price against this one and stores the
 * order unpaid (orderStatus 0); an order of price 0 is paid at once and unlocks the course. Nothing here
 * marks an order paid: Alipay's notice of payment never reaches this stand-in.
 * Seed: data/ocmine.json (ocCoupons, ocCouponCodes, ocVCoins, ocVCoinRecords, ocNotes, ocAddresses, ocExamGoods).
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class OCMineEndpoints implements Endpoints {

    /** the share of an order that study coins may pay, in percent */
    static final int VCOIN_DEDUCTION = 20;

    private Store store;
    private StandInServer server;

    @Override
    public void register(StandInServer server) {
        this.server = server;
        this.store = server.store();

        get("/new-app/coupon/order-can-use", r -> {
            JsonObject course = course(r.intParam("courseId", 0));
            int price = course == null ? 0 : course.get("currentPrice").getAsInt();
            List<JsonObject> items = new ArrayList<>();
            int available = 0;
            for (JsonObject c : store.where("ocCoupons", "username", OpenClassEndpointsUser.of(r))) {
                if (c.get("useStatus").getAsInt() != 0 || c.get("endTime").getAsLong() < System.currentTimeMillis()) {
                    continue;
                }
                JsonObject o = c.deepCopy();
                int usable = price >= c.get("amountLimit").getAsInt() ? 1 : 0;
                o.addProperty("applyStatus", usable);
                available += usable;
                items.add(o);
            }
            JsonObject o = new JsonObject();
            o.addProperty("total", items.size());
            o.addProperty("availableTotal", String.valueOf(available));
            o.add("items", Store.array(items));
            return Envelopes.data(o);
        });
        get("/new-app/coupon/user-coupon-list", r -> {
            // status 0: unused and not yet ended, 1: used, 2: expired (marked so, or ended unused)
            int status = r.intParam("status", 0);
            long now = System.currentTimeMillis();
            List<JsonObject> items = new ArrayList<>();
            for (JsonObject c : store.where("ocCoupons", "username", OpenClassEndpointsUser.of(r))) {
                int use = c.get("useStatus").getAsInt();
                boolean ended = c.get("endTime").getAsLong() < now;
                int s = use == 1 ? 1 : use == 2 || ended ? 2 : 0;
                if (s == status) {
                    JsonObject o = c.deepCopy();
                    o.addProperty("couponId", c.get("id").getAsInt());
                    items.add(o);
                }
            }
            return Envelopes.data(Envelopes.dataList(items, Page.of(r)));
        });
        get("/new-app/vcoin/balance", r -> {
            JsonObject coins = store.find("ocVCoins", "username", OpenClassEndpointsUser.of(r));
            int balance = coins == null ? 0 : coins.get("balanceCent").getAsInt();
            JsonObject o = new JsonObject();
            o.addProperty("vCoin", balance);
            o.addProperty("vCoinYuan", yuan(balance));
            return Envelopes.data(o);
        });
        get("/new-app/vcoin/transaction-record", r -> {
            // the user's study-coin records, newest first
            List<JsonObject> records = new ArrayList<>(store.where("ocVCoinRecords", "username", OpenClassEndpointsUser.of(r)));
            records.sort((a, b) -> Long.compare(b.get("createdTime").getAsLong(), a.get("createdTime").getAsLong()));
            return Envelopes.data(Envelopes.dataList(records, Page.of(r)));
        });
        get("/new-app/vcoin/exchange-percent", r -> {
            JsonObject o = new JsonObject();
            o.addProperty("vCoinDeduction", String.valueOf(VCOIN_DEDUCTION));
            return Envelopes.data(o);
        });
        get("/new-app/user/notes/list", r -> {
            // the courses the user has notes in, each with its count, in the order first written
            String user = OpenClassEndpointsUser.of(r);
            java.util.Map<String, JsonObject> byCourse = new java.util.LinkedHashMap<>();
            for (JsonObject n : store.where("ocNotes", "username", user)) {
                String key = n.get("courseId").getAsInt() + "_" + n.get("courseType").getAsInt();
                JsonObject c = byCourse.get(key);
                if (c == null) {
                    JsonObject course = course(n.get("courseId").getAsInt());
                    c = new JsonObject();
                    c.addProperty("courseId", n.get("courseId").getAsInt());
                    c.addProperty("courseType", n.get("courseType").getAsInt());
                    c.addProperty("courseName", course == null ? "" : course.get("courseName").getAsString());
                    c.add("picList", course == null ? new JsonArray() : course.get("picList"));
                    c.addProperty("isValid", course != null);
                    c.addProperty("expireStatus", 0);
                    c.addProperty("count", 0);
                    byCourse.put(key, c);
                }
                c.addProperty("count", c.get("count").getAsInt() + 1);
            }
            return Envelopes.data(Envelopes.dataList(new ArrayList<>(byCourse.values()), Page.of(r)));
        });
        post("/new-app/user/notes/delete", r -> {
            JsonObject note = store.find("ocNotes", "id", r.intParam("id", 0));
            if (note == null || !note.get("username").getAsString().equals(OpenClassEndpointsUser.of(r))) {
                return Envelopes.dataError("400", "笔记不存在");
            }
            store.remove("ocNotes", "id", r.intParam("id", 0));
            return Envelopes.data(null);
        });
        get("/new-app/coupon-code/course/exchange", r -> {
            JsonObject code = store.find("ocCouponCodes", "couponCode", r.param("couponCode", ""));
            return code == null ? Envelopes.dataError("TD0200000030", "优惠码无效") : Envelopes.data(code);
        });
        post("/new-app/order-pay/order-charge-info", r -> {
            JsonObject req = r.json() == null ? new JsonObject() : r.json();
            JsonObject course = course(intOf(req, "goodsId"));
            if (course == null) {
                return Envelopes.dataError("404", "课程不存在");
            }
            return Envelopes.data(charge(course, req, OpenClassEndpointsUser.of(r)));
        });
        post("/new-app/order/course/purchse/create", r -> {
            JsonObject req = r.json() == null ? new JsonObject() : r.json();
            JsonObject course = course(intOf(req, "id"));
            if (course == null) {
                return Envelopes.dataError("404", "课程不存在");
            }
            String user = OpenClassEndpointsUser.of(r);
            if (user.isEmpty()) {
                return Envelopes.dataError("401", "请先登录");
            }
            // the request names the coins to offset; the price is checked against the same offset
            req.addProperty("useVCoin", intOf(req, "vCoinAmount") > 0);
            JsonObject charge = charge(course, req, user);
            int price = course.get("currentPrice").getAsInt() == 0 ? 0 : charge.get("needPayCent").getAsInt();
            if (intOf(req, "orderPrice") != price) {
                return Envelopes.dataError("TD0200000001", "订单金额有误，请重新下单");
            }
            JsonObject order = new JsonObject();
            order.addProperty("orderNo", "OC" + System.nanoTime());
            order.addProperty("username", user);
            order.addProperty("courseId", course.get("courseId").getAsInt());
            order.addProperty("courseType", course.get("courseType").getAsInt());
            order.addProperty("orderPrice", price);
            order.addProperty("orderPriceYuan", yuan(price));
            order.addProperty("orderStatus", price == 0 ? 1 : 0);
            order.addProperty("writeOffCode", req.has("writeOffCode") ? req.get("writeOffCode").getAsString() : "");
            order.addProperty("vCoinAmount", intOf(req, "vCoinAmount"));
            store.insert("ocOrders", order);
            if (price == 0) {
                JsonObject p = new JsonObject();
                p.addProperty("username", user);
                p.addProperty("courseId", course.get("courseId").getAsInt());
                p.addProperty("courseType", course.get("courseType").getAsInt());
                p.addProperty("expireTime", 0);
                store.insert("ocPurchases", p);
            }
            JsonObject o = new JsonObject();
            o.addProperty("orderNo", order.get("orderNo").getAsString());
            o.addProperty("orderStatus", order.get("orderStatus").getAsInt());
            o.addProperty("alipayAppOrderString", price == 0 ? "" : "app_id=stand-in&out_trade_no="
                    + order.get("orderNo").getAsString() + "&total_amount=" + yuan(price));
            return Envelopes.data(o);
        });
        get("/new-app/order/pay-info", r -> {
            JsonObject order = store.find("ocOrders", "orderNo", r.param("orderNo", ""));
            if (order == null || !order.get("username").getAsString().equals(OpenClassEndpointsUser.of(r))) {
                return Envelopes.dataError("404", "订单不存在");
            }
            JsonObject o = new JsonObject();
            o.addProperty("courseId", order.get("courseId").getAsInt());
            o.addProperty("courseType", order.get("courseType").getAsInt());
            o.addProperty("orderPrice", order.get("orderPrice").getAsInt());
            o.addProperty("orderPriceYuan", order.get("orderPriceYuan").getAsString());
            o.addProperty("orderStatus", order.get("orderStatus").getAsInt());
            return Envelopes.data(o);
        });
        get("/new-app/user/badge-info", r -> {
            JsonObject o = new JsonObject();
            o.addProperty("username", OpenClassEndpointsUser.of(r));
            o.addProperty("badgeLevel", -1);
            o.addProperty("bageStatus", 0);
            return Envelopes.data(o);
        });
        get("/new-app/order/exam-goods-info", r -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject g : store.where("ocExamGoods", "courseId", r.intParam("courseId", 0))) {
                out.add(g);
            }
            return Envelopes.data(Store.array(out));
        });
        get("/new-app/order/user-address", r -> {
            JsonObject a = store.find("ocAddresses", "username", OpenClassEndpointsUser.of(r));
            return Envelopes.data(a);
        });
    }

    /**
     * What an order of the course costs the user, in the form of OrderChargeInfo, plus needPayCent.
     */
    private JsonObject charge(JsonObject course, JsonObject req, String user) {
        int amount = course.get("currentPrice").getAsInt();
        int coupon = 0;
        if (req.has("writeOffCode")) {
            JsonObject c = store.find("ocCoupons", "writeOffCode", req.get("writeOffCode").getAsString());
            if (c != null && c.get("username").getAsString().equals(user) && c.get("useStatus").getAsInt() == 0
                    && c.get("endTime").getAsLong() >= System.currentTimeMillis() && amount >= c.get("amountLimit").getAsInt()) {
                coupon = c.get("amount").getAsInt();
            }
        } else if (req.has("couponCode")) {
            JsonObject c = store.find("ocCouponCodes", "couponCode", req.get("couponCode").getAsString());
            if (c != null) {
                coupon = c.get("discount").getAsInt();
            }
        }
        int afterCoupon = Math.max(amount - coupon, 1);
        int orderCanUse = afterCoupon * VCOIN_DEDUCTION / 100;
        JsonObject coins = store.find("ocVCoins", "username", user);
        int balance = coins == null ? 0 : coins.get("balanceCent").getAsInt();
        int userCanUse = Math.min(balance, orderCanUse);
        boolean useVCoin = !req.has("useVCoin") || req.get("useVCoin").getAsBoolean();
        int needPay = Math.max(afterCoupon - (useVCoin ? userCanUse : 0), 1);
        JsonObject o = new JsonObject();
        o.addProperty("activityDiscount", "0");
        o.addProperty("activityName", "");
        o.addProperty("couponDiscount", yuan(coupon));
        o.addProperty("currentPrice", yuan(amount));
        o.addProperty("memberDiscount", "0");
        o.addProperty("groupDiscount", "0");
        o.addProperty("needPay", yuan(needPay));
        o.addProperty("needPayCent", needPay);
        o.addProperty("orderAmount", yuan(afterCoupon));
        o.addProperty("showPrompt", false);
        o.addProperty("orderCanUseVCoin", yuan(orderCanUse));
        o.addProperty("orderCanUseVCoinCent", orderCanUse);
        o.addProperty("userCanUseVCoin", yuan(userCanUse));
        o.addProperty("userCanUseVCoinCent", userCanUse);
        o.addProperty("vCoinBalance", yuan(balance));
        o.addProperty("vCoinBalanceCent", balance);
        o.addProperty("vCoinDeduction", String.valueOf(VCOIN_DEDUCTION));
        return o;
    }

    private JsonObject course(int courseId) {
        return store.find("ocCourses", "courseId", courseId);
    }

    private static int intOf(JsonObject o, String field) {
        JsonElement e = o.get(field);
        return e == null || e.isJsonNull() ? 0 : e.getAsInt();
    }

    private static String yuan(int fen) {
        return fen % 100 == 0 ? String.valueOf(fen / 100) : String.format(Locale.US, "%.2f", fen / 100.0);
    }

    /** the checkout library (app.network4.ApiServiceManager) asks app.urls.ServerUrls' class host */
    static final String LIBRARY_HOST = "class.service.example";

    private void get(String path, Handler handler) {
        server.route(OpenClassEndpoints.HOST, "GET", path, handler);
        server.route(LIBRARY_HOST, "GET", path, handler);
    }

    private void post(String path, Handler handler) {
        server.route(OpenClassEndpoints.HOST, "POST", path, handler);
        server.route(LIBRARY_HOST, "POST", path, handler);
    }

    /** The user of a request: the common parameter "u", else the app's user header (app-session-id). */
    private static final class OpenClassEndpointsUser {
        static String of(Request r) {
            String u = r.param("u", "");
            if (u.isEmpty() && r.header("app-session-id") != null) {
                u = r.header("app-session-id");
            }
            return u;
        }
    }
}
