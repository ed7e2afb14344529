/*
 * Stand-in server (the app's backend is not available): the open-class checkout of
 * cn.sylatec.library.dxycore.network.service.OpenClassService, on the class host. The user is the
 * common parameter "u". The price of an order is the course's current price, less the chosen coupon
 * (a coupon of the user's whose threshold the price reaches) or discount code, and less the study
 * coins offset (at most vCoinDeduction percent of what is left, and at most the user's balance); it is
 * never below one fen. Creating an order checks the client's price against this one and stores the
 * order unpaid (orderStatus 0); an order of price 0 is paid at once and unlocks the course. Only Alipay's
 * notice of a payment to the order string's notify_url marks an unpaid order paid and unlocks its course;
 * the Alipay stand-in (com.alipay.sdk.app.PayTask) sends it only when a test has set it to answer paid.
 * The user's side of the open class is here too: the orders (list, cancel, pay again, pay result), the
 * purchased courses, favourites, coupons, study coins, notes, the week's study and exchange ranking, badges
 * (earned from what was paid, studied and noted) and the study plan, the courses a coupon applies to, and the
 * user centre's advert (ocAdverts of the space "app-openclass-mine") and unread live Q&A answers (ocQuestions).
 * Seed: data/ocmine.json (ocCoupons, ocCouponCodes, ocVCoins, ocVCoinRecords, ocNotes, ocAddresses, ocBadges,
 * ocExamGoods).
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
    /** the study coins (fen) a week's study can be exchanged for at most */
    static final int WEEK_EXCHANGE_QUOTA = 5000;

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
        get("/new-app/coupon/user-coupon-remind", r -> {
            // the user's unused coupons not yet ended, and how many of them end within three days
            long now = System.currentTimeMillis();
            int num = 0;
            int expiring = 0;
            for (JsonObject c : store.where("ocCoupons", "username", OpenClassEndpointsUser.of(r))) {
                long end = c.get("endTime").getAsLong();
                if (c.get("useStatus").getAsInt() == 0 && end >= now) {
                    num++;
                    expiring += end < now + 3L * 24 * 3600 * 1000 ? 1 : 0;
                }
            }
            JsonObject o = new JsonObject();
            o.addProperty("expiredNum", expiring);
            o.addProperty("num", num);
            return Envelopes.data(o);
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
            JsonObject code = store.find("ocCouponCodes", "couponCode", r.param("code", ""));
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
            order.addProperty("createdTime", System.currentTimeMillis());
            order.addProperty("writeOffCode", req.has("writeOffCode") ? req.get("writeOffCode").getAsString() : "");
            order.addProperty("vCoinAmount", intOf(req, "vCoinAmount"));
            store.insert("ocOrders", order);
            if (price == 0) {
                unlock(order);
            }
            JsonObject o = new JsonObject();
            o.addProperty("orderNo", order.get("orderNo").getAsString());
            o.addProperty("orderStatus", order.get("orderStatus").getAsInt());
            o.addProperty("alipayAppOrderString", price == 0 ? "" : alipayOrderString(order));
            return Envelopes.data(o);
        });
        // Alipay's notice that a trade was paid: an unpaid order of that amount is paid and unlocks its course
        post("/new-app/order/alipay/notify", r -> {
            JsonObject order = store.find("ocOrders", "orderNo", r.param("out_trade_no", ""));
            if (order == null || intOf(order, "orderStatus") != 0 || !"TRADE_SUCCESS".equals(r.param("trade_status"))
                    || !yuan(intOf(order, "orderPrice")).equals(r.param("total_amount"))) {
                return Envelopes.dataError("400", "fail");
            }
            order.addProperty("orderStatus", 1);
            unlock(order);
            return Envelopes.data(null);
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
            o.addProperty("paySuccessCode", "");
            o.addProperty("paySuccessContent", "");
            JsonObject course = course(order.get("courseId").getAsInt());
            JsonObject ext = new JsonObject();
            StringBuilder exams = new StringBuilder();
            for (JsonObject g : store.where("ocExamGoods", "courseId", order.get("courseId").getAsInt())) {
                exams.append(exams.length() == 0 ? "" : ",").append(intOf(g, "id"));
            }
            ext.addProperty("examGoodsIds", exams.toString());
            ext.addProperty("groupJoinUrl", course != null && course.has("groupJoinUrl") ? course.get("groupJoinUrl").getAsString() : "");
            ext.addProperty("teacherWechat", course != null && course.has("teacherWechat") ? course.get("teacherWechat").getAsString() : "");
            o.add("courseExtInfo", ext);
            return Envelopes.data(o);
        });
        get("/new-app/user/badge-info", r -> {
            JsonObject o = new JsonObject();
            o.addProperty("username", OpenClassEndpointsUser.of(r));
            o.addProperty("badgeLevel", -1);
            o.addProperty("bageStatus", 0);
            return Envelopes.data(o);
        });
        get("/new-app/user/course/learn-duration", r -> Envelopes.data(learnDuration(OpenClassEndpointsUser.of(r))));
        get("/new-app/vcoin/exchange-ranking", r -> {
            java.util.Map<String, Integer> byUser = new java.util.LinkedHashMap<>();
            for (JsonObject rec : store.all("ocVCoinRecords")) {
                if (intOf(rec, "type") == 0) {
                    byUser.merge(rec.get("username").getAsString(), intOf(rec, "vCoinAmount"), Integer::sum);
                }
            }
            List<JsonObject> out = new ArrayList<>();
            byUser.entrySet().stream().sorted((a, b) -> b.getValue() - a.getValue()).limit(10).forEach(e -> {
                JsonObject u = store.find("ocUsers", "username", e.getKey());
                JsonObject o = new JsonObject();
                o.addProperty("username", e.getKey());
                o.addProperty("avatar", u == null ? "" : u.get("avatar").getAsString());
                o.addProperty("vCoinNum", e.getValue());
                out.add(o);
            });
            return Envelopes.data(Store.array(out));
        });
        get("/new-app/vcoin/exchange-amount", r -> Envelopes.data(exchanged(OpenClassEndpointsUser.of(r))));
        // body {"amount": coins (yuan)}: each takes 30 minutes of this week's study not yet exchanged, within the quota
        post("/new-app/vcoin/exchange-vcoin", r -> {
            String user = OpenClassEndpointsUser.of(r);
            int amount = r.json() == null ? 0 : intOf(r.json(), "amount");
            JsonObject done = exchanged(user);
            long minutes = learnDuration(user).get("totalLearnDuration").getAsLong() / 60;
            if (amount <= 0 || minutes - done.get("exchangeAmount").getAsInt() * 3L / 10 < amount * 30L
                    || amount * 100 > done.get("remainingAmount").getAsInt()) {
                return Envelopes.dataError("400", "可兑换的学习时长不足");
            }
            long now = System.currentTimeMillis();
            JsonObject record = new JsonObject();
            record.addProperty("username", user);
            record.addProperty("title", "时长兑换");
            record.addProperty("type", 0);
            record.addProperty("vCoinAmount", amount * 100);
            record.addProperty("vCoinAmountYuan", String.valueOf(amount));
            record.addProperty("orderAmount", 0);
            record.addProperty("orderAmountYuan", "0");
            record.addProperty("createdTime", now);
            record.addProperty("expireTime", now + 365L * 24 * 3600 * 1000);
            store.insert("ocVCoinRecords", record);
            JsonObject coins = store.find("ocVCoins", "username", user);
            if (coins == null) {
                coins = new JsonObject();
                coins.addProperty("username", user);
                coins.addProperty("balanceCent", 0);
                coins = store.insert("ocVCoins", coins);
            }
            coins.addProperty("balanceCent", coins.get("balanceCent").getAsInt() + amount * 100);
            return Envelopes.data(null);
        });
        get("/new-app/user/badge/own/type/list", r -> Envelopes.data(Store.array(badges(OpenClassEndpointsUser.of(r), r.intParam("type", 1)))));
        get("/new-app/user/badge/own/count", r -> {
            JsonObject o = new JsonObject();
            o.addProperty("count", earnedBadges(OpenClassEndpointsUser.of(r)));
            return Envelopes.data(o);
        });
        get("/new-app/user/badge/own/list", r -> {
            String user = OpenClassEndpointsUser.of(r);
            JsonArray achieve = new JsonArray();
            for (int type = 2; type <= 4; type++) {
                List<JsonObject> levels = badges(user, type);
                JsonObject shown = levels.get(0);
                for (JsonObject b : levels) {
                    if (intOf(b, "bageStatus") != 1) {
                        shown = b;
                    }
                }
                achieve.add(shown);
            }
            JsonObject o = new JsonObject();
            o.addProperty("count", earnedBadges(user));
            o.add("identityItems", Store.array(badges(user, 1)));
            o.add("achieveItems", achieve);
            return Envelopes.data(o);
        });
        get("/new-app/user/course/like/list", r -> {
            String keyword = r.param("keyword", "");
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject fav : store.where("ocFavourites", "username", OpenClassEndpointsUser.of(r))) {
                JsonObject course = course(fav.get("courseId").getAsInt());
                if (course == null || !course.get("courseName").getAsString().contains(keyword)) {
                    continue;
                }
                JsonObject c = course.deepCopy();
                c.addProperty("courseHourId", intOf(fav, "courseHourId"));
                c.addProperty("numOfPurchased", intOf(course, "saleCount"));
                c.addProperty("url", course.has("courseUrl") ? course.get("courseUrl").getAsString() : "");
                c.addProperty("dataType", 0);
                out.add(0, c);
            }
            return Envelopes.data(Envelopes.dataList(out, Page.of(r)));
        });
        get("/new-app/user/course-list/query", r -> {
            String user = OpenClassEndpointsUser.of(r);
            List<JsonObject> out = new ArrayList<>();
            long now = System.currentTimeMillis();
            for (JsonObject bought : store.where("ocPurchases", "username", user)) {
                JsonObject course = course(bought.get("courseId").getAsInt());
                if (course == null) {
                    continue;
                }
                int hours = 0;
                int lastHour = 0;
                int lastSeconds = 0;
                long lastTime = -1;
                for (JsonObject rec : store.where("ocProgress", "username", user)) {
                    if (intOf(rec, "courseId") == course.get("courseId").getAsInt()) {
                        hours++;
                        long time = rec.has("time") ? rec.get("time").getAsLong() : 0;
                        if (time > lastTime) {
                            lastTime = time;
                            lastHour = intOf(rec, "courseHourId");
                            lastSeconds = intOf(rec, "playSeconds");
                        }
                    }
                }
                int total = store.where("ocHours", "courseId", course.get("courseId").getAsInt()).size();
                long expire = bought.has("expireTime") ? bought.get("expireTime").getAsLong() : 0;
                JsonObject c = new JsonObject();
                c.addProperty("courseId", course.get("courseId").getAsInt());
                c.addProperty("courseName", course.get("courseName").getAsString());
                c.addProperty("courseType", course.get("courseType").getAsInt());
                c.addProperty("courseUrl", course.has("courseUrl") ? course.get("courseUrl").getAsString() : null);
                c.addProperty("coverPic", course.get("coverPic").getAsString());
                c.addProperty("listPic", course.get("listPic").getAsString());
                c.add("picList", course.get("picList"));
                c.addProperty("progress", total == 0 ? 0 : Math.min(100, hours * 100 / total));
                c.addProperty("saleCount", intOf(course, "saleCount"));
                c.addProperty("currentCourseHourId", lastHour);
                c.addProperty("currentPlaySeconds", lastSeconds);
                c.addProperty("expireStatus", expire > 0 && expire < now ? 2 : 1);
                c.addProperty("expiredTime", expire);
                out.add(c);
            }
            return Envelopes.data(Envelopes.dataList(out, Page.of(r)));
        });
        get("/new-app/user/study/plan/get", r -> Envelopes.data(plan(OpenClassEndpointsUser.of(r))));
        post("/new-app/user/study/plan/save", r -> {
            String user = OpenClassEndpointsUser.of(r);
            JsonObject req = r.json() == null ? new JsonObject() : r.json();
            int days = intOf(req, "days");
            int duration = intOf(req, "duration");
            if (user.isEmpty() || days < 1 || days > 7 || duration < 10) {
                return Envelopes.dataError("400", "参数错误");
            }
            JsonObject plan = store.find("ocPlans", "username", user);
            if (plan == null) {
                plan = new JsonObject();
                plan.addProperty("username", user);
                store.insert("ocPlans", plan);
            }
            plan.addProperty("days", days);
            plan.addProperty("duration", duration);
            plan.addProperty("timeSwitch", req.has("remindSwitch") && req.get("remindSwitch").getAsBoolean());
            plan.addProperty("remindHour", req.has("remindHour") ? intOf(req, "remindHour") : 19);
            plan.addProperty("remindMinute", req.has("remindMinute") ? intOf(req, "remindMinute") : 0);
            return Envelopes.data(null);
        });
        get("/new-app/user/study/plan/complete", r -> {
            String user = OpenClassEndpointsUser.of(r);
            JsonObject plan = store.find("ocPlans", "username", user);
            int status = 0;
            if (plan != null) {
                java.time.ZoneId zone = java.time.ZoneId.systemDefault();
                long weekStart = java.time.LocalDate.now(zone).with(java.time.DayOfWeek.MONDAY).atStartOfDay(zone).toInstant().toEpochMilli();
                java.util.Map<java.time.LocalDate, Long> byDay = new java.util.HashMap<>();
                for (JsonObject rec : store.where("ocProgress", "username", user)) {
                    long time = rec.has("time") ? rec.get("time").getAsLong() : 0;
                    if (time >= weekStart) {
                        byDay.merge(java.time.Instant.ofEpochMilli(time).atZone(zone).toLocalDate(), rec.get("playSeconds").getAsLong(), Long::sum);
                    }
                }
                long done = byDay.values().stream().filter(seconds -> seconds >= intOf(plan, "duration") * 60L).count();
                status = byDay.isEmpty() ? 1 : done >= intOf(plan, "days") ? 3 : 2;
            }
            JsonObject o = new JsonObject();
            o.addProperty("status", status);
            return Envelopes.data(o);
        });
        get("/new-app/user/notice/get", r -> Envelopes.data(notice(OpenClassEndpointsUser.of(r))));
        post("/new-app/user/notice/saveSwitch", r -> {
            JsonObject notice = notice(OpenClassEndpointsUser.of(r));
            notice.addProperty("remindSwitch", r.json() != null && intOf(r.json(), "status") == 1);
            return Envelopes.data(null);
        });
        get("/new-app/order/list/query", r -> {
            java.util.Set<String> types = new java.util.HashSet<>(java.util.Arrays.asList(r.param("orderTypes", "").split(",")));
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject order : store.where("ocOrders", "username", OpenClassEndpointsUser.of(r))) {
                JsonObject course = course(intOf(order, "courseId"));
                int goodsType = order.has("goodsType") ? intOf(order, "goodsType") : intOf(order, "courseType");
                if (!types.contains(String.valueOf(goodsType))) {
                    continue;
                }
                long created = order.has("createdTime") ? order.get("createdTime").getAsLong() : System.currentTimeMillis();
                JsonObject o = new JsonObject();
                o.addProperty("id", intOf(order, "id"));
                o.addProperty("orderNo", order.get("orderNo").getAsString());
                o.addProperty("goodsId", intOf(order, "courseId"));
                o.addProperty("goodsType", goodsType);
                o.addProperty("title", course == null ? "" : course.get("courseName").getAsString());
                o.addProperty("coverPic", course == null ? "" : course.get("coverPic").getAsString());
                o.addProperty("listPic", course == null ? "" : course.get("listPic").getAsString());
                o.add("picList", course == null ? new JsonArray() : course.get("picList"));
                o.addProperty("numOfPurchased", course == null ? 0 : intOf(course, "saleCount"));
                o.addProperty("hourTotal", store.where("ocHours", "courseId", intOf(order, "courseId")).size());
                o.addProperty("createDate", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new java.util.Date(created)));
                o.addProperty("paidTime", "");
                o.addProperty("payAmount", intOf(order, "orderPrice"));
                o.addProperty("payAmountYuan", yuan(intOf(order, "orderPrice")));
                o.addProperty("originalPriceYuan", course == null ? "0" : course.get("originalPriceYuan").getAsString());
                o.addProperty("payStatus", intOf(order, "orderStatus"));
                o.addProperty("payDeadline", created + 30 * 60 * 1000L);
                o.addProperty("hasComment", false);
                o.addProperty("canComment", intOf(order, "orderStatus") == 1);
                o.addProperty("hasExpress", false);
                o.addProperty("expireStatus", 1);
                o.addProperty("expireTime", 0);
                JsonObject group = OrderEndpoints.groupInfo(store, order.get("orderNo").getAsString());
                if (group != null) {
                    o.add("groupInfo", group);
                }
                out.add(0, o);
            }
            return Envelopes.data(Envelopes.dataList(out, Page.of(r)));
        });
        get("/new-app/order/cancel", r -> {
            JsonObject order = store.find("ocOrders", "orderNo", r.param("orderNo", ""));
            if (order == null || !order.get("username").getAsString().equals(OpenClassEndpointsUser.of(r))) {
                return Envelopes.dataError("404", "订单不存在");
            }
            if (intOf(order, "orderStatus") != 0) {
                return Envelopes.dataError("400", "订单已支付或已取消");
            }
            order.addProperty("orderStatus", 2);
            return Envelopes.data(null);
        });
        get("/new-app/order/pay-url", r -> {
            JsonObject order = store.find("ocOrders", "orderNo", r.param("orderNo", ""));
            if (order == null || !order.get("username").getAsString().equals(OpenClassEndpointsUser.of(r))) {
                return Envelopes.dataError("404", "订单不存在");
            }
            if (intOf(order, "orderStatus") != 0) {
                return Envelopes.dataError("400", "订单已支付或已取消");
            }
            JsonObject o = new JsonObject();
            o.addProperty("orderNo", order.get("orderNo").getAsString());
            o.addProperty("orderStatus", 0);
            o.addProperty("alipayAppOrderString", alipayOrderString(order));
            return Envelopes.data(o);
        });
        get("/new-app/user/course-learn/history-list", r -> {
            java.time.ZoneId zone = java.time.ZoneId.systemDefault();
            java.time.LocalDate from = java.time.Instant.ofEpochMilli(r.longParam("startDate", 0)).atZone(zone).toLocalDate();
            java.time.LocalDate to = java.time.Instant.ofEpochMilli(r.longParam("endDate", 0)).atZone(zone).toLocalDate();
            List<JsonObject> records = store.where("ocProgress", "username", OpenClassEndpointsUser.of(r));
            List<JsonObject> out = new ArrayList<>();
            for (java.time.LocalDate day = from; !day.isAfter(to) && out.size() < 62; day = day.plusDays(1)) {
                long start = day.atStartOfDay(zone).toInstant().toEpochMilli();
                long end = day.plusDays(1).atStartOfDay(zone).toInstant().toEpochMilli();
                JsonArray history = new JsonArray();
                long seconds = 0;
                for (JsonObject rec : records) {
                    long time = rec.has("time") ? rec.get("time").getAsLong() : 0;
                    if (time >= start && time < end) {
                        JsonObject h = new JsonObject();
                        h.addProperty("courseHourId", intOf(rec, "courseHourId"));
                        h.addProperty("courseId", intOf(rec, "courseId"));
                        h.addProperty("courseType", intOf(rec, "courseType"));
                        h.addProperty("duration", intOf(rec, "playSeconds"));
                        h.addProperty("title", rec.has("courseHourName") ? rec.get("courseHourName").getAsString() : "");
                        history.add(h);
                        seconds += rec.get("playSeconds").getAsLong();
                    }
                }
                JsonObject o = new JsonObject();
                o.addProperty("date", start);
                o.addProperty("duration", seconds);
                o.addProperty("hasHistory", history.size() > 0);
                o.add("history", history);
                out.add(o);
            }
            return Envelopes.data(Store.array(out));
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
        get("/new-app/coupon/coupon-apply-course", r -> {
            // the courses a coupon applies to (its applyScope's courses), paged
            JsonObject coupon = store.find("ocCoupons", "id", r.intParam("couponId", 0));
            if (coupon == null || !coupon.has("applyScope") || !coupon.getAsJsonObject("applyScope").has("courses")) {
                return Envelopes.dataError("404", "优惠券不存在");
            }
            List<JsonObject> courses = new ArrayList<>();
            for (JsonElement e : coupon.getAsJsonObject("applyScope").getAsJsonArray("courses")) {
                JsonObject c = course(intOf(e.getAsJsonObject(), "courseId"));
                if (c != null) {
                    courses.add(c);
                }
            }
            return Envelopes.data(Envelopes.dataList(courses, Page.of(r)));
        });
        get("/new-app/my-class/advertise/space/select-one", r -> {
            // the user centre's advert (ocAdverts of the space "app-openclass-mine") running now
            long now = System.currentTimeMillis();
            for (JsonObject a : store.where("ocAdverts", "spaceCode", "app-openclass-mine")) {
                if (a.get("startTime").getAsLong() <= now && now < a.get("endTime").getAsLong()) {
                    return Envelopes.data(a);
                }
            }
            return Envelopes.dataError("404", "暂无广告");
        });
        get("/new-app/question/countUnreadQuestion", r -> {
            // the live Q&A questions of the user (ocQuestions) whose answer is not yet read
            int unread = 0;
            for (JsonObject q : store.where("ocQuestions", "username", OpenClassEndpointsUser.of(r))) {
                unread += q.has("answerRead") && q.get("answerRead").getAsBoolean() ? 0 : 1;
            }
            return Envelopes.data(unread);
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

    /** The study coins (fen) the user exchanged for study time this week, and what is left of the week's quota. */
    private JsonObject exchanged(String user) {
        java.time.ZoneId zone = java.time.ZoneId.systemDefault();
        long weekStart = java.time.LocalDate.now(zone).with(java.time.DayOfWeek.MONDAY).atStartOfDay(zone).toInstant().toEpochMilli();
        int amount = 0;
        for (JsonObject rec : store.where("ocVCoinRecords", "username", user)) {
            if (intOf(rec, "type") == 0 && rec.get("createdTime").getAsLong() >= weekStart) {
                amount += intOf(rec, "vCoinAmount");
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("exchangeAmount", amount);
        o.addProperty("remainingAmount", Math.max(WEEK_EXCHANGE_QUOTA - amount, 0));
        return o;
    }

    /**
     * The user's study this week (from Monday) and today, in seconds, from the play records (ocProgress); the
     * run of days up to today with study; the week's place among the users who studied and the share of
     * those users studied less (ranking, percent).
     */
    private JsonObject learnDuration(String user) {
        java.time.ZoneId zone = java.time.ZoneId.systemDefault();
        java.time.LocalDate today = java.time.LocalDate.now(zone);
        long weekStart = today.with(java.time.DayOfWeek.MONDAY).atStartOfDay(zone).toInstant().toEpochMilli();
        long dayStart = today.atStartOfDay(zone).toInstant().toEpochMilli();
        java.util.Map<String, Long> week = new java.util.HashMap<>();
        long todaySeconds = 0;
        java.util.Set<java.time.LocalDate> days = new java.util.HashSet<>();
        for (JsonObject rec : store.all("ocProgress")) {
            long time = rec.has("time") ? rec.get("time").getAsLong() : 0;
            long seconds = rec.get("playSeconds").getAsLong();
            String who = rec.get("username").getAsString();
            if (time >= weekStart) {
                week.merge(who, seconds, Long::sum);
            }
            if (who.equals(user)) {
                if (time >= dayStart) {
                    todaySeconds += seconds;
                }
                days.add(java.time.Instant.ofEpochMilli(time).atZone(zone).toLocalDate());
            }
        }
        int series = 0;
        for (java.time.LocalDate d = today; days.contains(d); d = d.minusDays(1)) {
            series++;
        }
        long mine = week.getOrDefault(user, 0L);
        int rank = 0;
        int below = 0;
        if (mine > 0) {
            rank = 1;
            for (long other : week.values()) {
                if (other > mine) {
                    rank++;
                } else if (other < mine) {
                    below++;
                }
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("presentLearnDuration", todaySeconds);
        o.addProperty("totalLearnDuration", mine);
        o.addProperty("seriesLearnDay", series);
        o.addProperty("ranking", week.size() <= 1 ? (mine > 0 ? 100 : 0) : below * 100 / (week.size() - 1));
        o.addProperty("weekRank", rank);
        o.addProperty("exchangeAble", mine >= 60);
        return o;
    }

    /**
     * The levels of a badge type (ocBadges) for the user: earned (bageStatus 2) once the user's score reaches the
     * level's minIntegration, else locked (1), with what is left to the level. The score of type 1 (identity) is
     * what the user paid for orders, in fen; of type 2 the minutes studied; of type 3 the days studied; of type 4
     * the notes written.
     */
    private List<JsonObject> badges(String user, int type) {
        long score = 0;
        if (type == 1) {
            for (JsonObject order : store.where("ocOrders", "username", user)) {
                score += intOf(order, "orderStatus") == 1 ? intOf(order, "orderPrice") : 0;
            }
        } else if (type == 2 || type == 3) {
            java.util.Set<java.time.LocalDate> days = new java.util.HashSet<>();
            for (JsonObject rec : store.where("ocProgress", "username", user)) {
                score += type == 2 ? rec.get("playSeconds").getAsLong() : 0;
                days.add(java.time.Instant.ofEpochMilli(rec.has("time") ? rec.get("time").getAsLong() : 0)
                        .atZone(java.time.ZoneId.systemDefault()).toLocalDate());
            }
            score = type == 2 ? score / 60 : days.size();
        } else {
            score = store.where("ocNotes", "username", user).size();
        }
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject level : store.where("ocBadges", "badgeType", type)) {
            JsonObject b = level.deepCopy();
            int min = intOf(level, "minIntegration");
            int remain = (int) Math.max(0, min - score);
            b.addProperty("bageStatus", remain == 0 ? 2 : 1);
            b.addProperty("badgeIcon", "");
            b.addProperty("createdTime", 0);
            b.addProperty("minIntegrationYuan", yuan(min));
            b.addProperty("remainAmount", remain);
            b.addProperty("remainAmountYuan", yuan(remain));
            out.add(b);
        }
        return out;
    }

    private int earnedBadges(String user) {
        int count = 0;
        for (int type = 1; type <= 4; type++) {
            for (JsonObject b : badges(user, type)) {
                count += intOf(b, "bageStatus") != 1 && intOf(b, "badgeLevel") > 0 ? 1 : 0;
            }
        }
        return count;
    }

    /** the user's study plan (ocPlans), else the plan a new user starts from */
    private JsonObject plan(String user) {
        JsonObject plan = store.find("ocPlans", "username", user);
        if (plan != null) {
            return plan;
        }
        JsonObject o = new JsonObject();
        o.addProperty("days", 3);
        o.addProperty("duration", 30);
        o.addProperty("remindHour", 19);
        o.addProperty("remindMinute", 0);
        o.addProperty("timeSwitch", true);
        o.addProperty("username", user);
        return o;
    }

    /** whether the user takes the study plan's reminders (ocNotices), off until set */
    private JsonObject notice(String user) {
        JsonObject notice = store.find("ocNotices", "username", user);
        if (notice == null) {
            notice = new JsonObject();
            notice.addProperty("username", user);
            notice.addProperty("remindSwitch", false);
            store.insert("ocNotices", notice);
        }
        return notice;
    }

    private static int intOf(JsonObject o, String field) {
        JsonElement e = o.get(field);
        return e == null || e.isJsonNull() ? 0 : e.getAsInt();
    }

    /** the order string Alipay is handed: the trade, its amount and where Alipay tells this server it was paid */
    private static String alipayOrderString(JsonObject order) {
        return "app_id=stand-in&out_trade_no=" + order.get("orderNo").getAsString() + "&total_amount="
                + yuan(intOf(order, "orderPrice")) + "&notify_url=https%3A%2F%2F" + OpenClassEndpoints.HOST
                + "%2Fnew-app%2Forder%2Falipay%2Fnotify";
    }

    /** the paid order's course becomes the user's */
    private void unlock(JsonObject order) {
        JsonObject p = new JsonObject();
        p.addProperty("username", order.get("username").getAsString());
        p.addProperty("courseId", intOf(order, "courseId"));
        p.addProperty("courseType", intOf(order, "courseType"));
        p.addProperty("expireTime", 0);
        store.insert("ocPurchases", p);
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
