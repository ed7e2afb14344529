/*
 * Stand-in server (the app's backend is not available): the open-class API (video, audio and
 * literature courses) of cn.sylatec.idxyer.openclass.data.remote.OpenClassService, on the class host.
 * Courses, chapters, hours, purchases, comments, favourites, play records, notes and clock-ins live in
 * the store (seed: data/openclass.json). The user is the common parameter "u"; a course is purchased
 * only when its price is 0 or the store holds a purchase of it for that user (the seed holds one, an order
 * dr_wang paid before; a test adds others), and a locked hour (not a trial, hourType 1) of an unpurchased
 * course gets no play or download address.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class OpenClassEndpoints implements Endpoints {

    static final String HOST = "class.medsite.cn.example";
    /** the ApiError code of a locked hour */
    static final String LOCKED = "502";

    private Store store;
    private StandInServer server;

    @Override
    public void register(StandInServer server) {
        this.server = server;
        this.store = server.store();

        // home page, search words, lists and categories
        get("/new-app/homepage/blocks-data", r -> Envelopes.data(homeBlocks()));
        get("/new-app/course/search/keywords", r -> Envelopes.data(searchKeyWords()));
        get("/new-app/course-live-subscribe/ext-info", r -> {
            JsonObject o = new JsonObject();
            o.addProperty("subscribeCount", store.where("ocSubscribes", "courseId", 0).size());
            o.addProperty("subscribeStatus", false);
            return Envelopes.data(o);
        });
        get("/new-app/coupon/activity/has-un-receive-badge", r -> Envelopes.data(false));
        get("/new-app/homepage/user/course/study", r -> Envelopes.data(lastStudy(user(r))));
        get("/new-app/course/list", r -> Envelopes.data(Envelopes.dataList(courseList(r), Page.of(r))));
        get("/new-app/course/welfare-list/page", r -> Envelopes.data(Envelopes.dataList(welfareList(r), Page.of(r))));
        get("/new-app/course/recommend-list", r -> Envelopes.data(Store.array(recommend(r.intParam("courseId", 0)))));
        get("/new-app/compilation/course/list", r -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject c : store.where("ocCourses", "compilationId", r.intParam("compilationId", -1))) {
                out.add(listItem(c));
            }
            return Envelopes.data(Store.array(out));
        });
        get("/new-app/course/department-list", r -> Envelopes.data(Store.array(store.all("ocDepartments"))));
        get("/new-app/course/category", r -> {
            JsonObject category = category(store.find("ocCategories", "id", r.intParam("categoryId", 0)));
            return category == null ? Envelopes.dataError("404", "分类不存在") : Envelopes.data(category);
        });
        Handler categories = r -> {
            JsonArray out = new JsonArray();
            for (JsonObject c : store.where("ocCategories", "parentId", 0)) {
                out.add(category(c));
            }
            return Envelopes.data(out);
        };
        get("/new-app/course/all-category-department", categories);
        get("/new-app/course/category/level2-list", categories);
        get("/new-app/operate/show-module/item", r -> Envelopes.data(Store.array(
                store.where("ocBanners", "type", r.intParam("type", 1)))));
        get("/new-app/course/search", r -> Envelopes.data(Envelopes.dataList(search(r.param("keyword", "")), Page.of(r))));

        // what the home screens ask at start: membership, new-user gift, advert, activity icons, promotion
        get("/new-app/member/info", r -> {
            JsonObject member = store.find("ocMembers", "username", user(r));
            long expire = member == null ? 0 : member.get("expirationTime").getAsLong();
            JsonObject o = new JsonObject();
            o.addProperty("username", user(r));
            o.addProperty("isMember", expire > System.currentTimeMillis());
            o.addProperty("isEnjoyMember", false);
            o.add("expirationTime", member == null ? JsonNull.INSTANCE : new JsonPrimitive(expire));
            o.add("enjoyMemberExpireTime", JsonNull.INSTANCE);
            return Envelopes.data(o);
        });
        get("/new-app/user/activity/info", r -> {
            // a new user has bought nothing and played nothing yet
            boolean isNew = !user(r).isEmpty() && store.where("ocPurchases", "username", user(r)).isEmpty()
                    && store.where("ocProgress", "username", user(r)).isEmpty();
            JsonObject gift = store.first("ocNewUserGift");
            int amount = gift == null ? 0 : gift.get("amount").getAsInt();
            JsonObject o = new JsonObject();
            o.addProperty("isNewUser", isNew);
            o.addProperty("showNewFreeGet", isNew && amount > 0);
            o.addProperty("newGiftAmount", amount);
            o.addProperty("newGiftAmountYuan", yuan(amount));
            return Envelopes.data(o);
        });
        get("/new-app/advertise/space/select-one", r -> {
            long now = System.currentTimeMillis();
            for (JsonObject a : store.where("ocAdverts", "spaceCode", r.param("spaceCode", ""))) {
                if (a.get("startTime").getAsLong() <= now && now < a.get("endTime").getAsLong()) {
                    return Envelopes.data(a);
                }
            }
            return Envelopes.dataError("404", "暂无广告");
        });
        get("/new-app/activity/icon/list-all", r -> Envelopes.data(Store.array(store.all("ocActivityIcons"))));
        get("/new-app/template/activity/app-home/replace", r -> {
            JsonObject promotion = store.first("ocPromotions");
            return promotion == null ? Envelopes.dataError("404", "暂无活动") : Envelopes.data(promotion);
        });

        // course details and hours
        get("/new-app/course/detail/single", r -> courseDetail(r, 1));
        get("/new-app/course/detail/pack", r -> courseDetail(r, 2));
        get("/new-app/course/detail/audio", r -> courseDetail(r, 5));
        get("/new-app/course/detail/literature", r -> courseDetail(r, 7));
        get("/new-app/course-hour/detail/audio", r -> hourDetail(r));
        get("/new-app/course-hour/detail/literature", r -> hourDetail(r));
        get("/new-app/course-hour/free-list", r -> {
            JsonArray out = new JsonArray();
            for (JsonObject h : hours(r.intParam("courseId", 0))) {
                out.add(hourItem(h, user(r)));
            }
            return Envelopes.data(out);
        });
        get("/new-app/course-hour/list/literature", r -> {
            int courseId = r.intParam("courseId", 0);
            boolean freeOnly = r.intParam("listType", 0) == 1;
            JsonArray out = new JsonArray();
            for (JsonObject c : store.where("ocCourses", "courseType", 7)) {
                if (courseId > 0 && courseId != c.get("courseId").getAsInt()) {
                    continue;
                }
                for (JsonObject h : hours(c.get("courseId").getAsInt())) {
                    if (!freeOnly || h.get("hourType").getAsInt() == 1) {
                        out.add(hourItem(h, user(r)));
                    }
                }
            }
            return Envelopes.data(out);
        });

        // purchase, play and download
        get("/new-app/order/course/purchse", r -> {
            JsonObject course = store.find("ocCourses", "courseId", r.intParam("courseId", 0));
            return course == null ? Envelopes.dataError("404", "课程不存在")
                    : Envelopes.data(purchaseStatus(course, user(r)));
        });
        post("/new-app/order/course/purchaseExpireBatch", r -> {
            JsonArray out = new JsonArray();
            JsonElement list = r.json() == null ? null : r.json().get("courses");
            if (list != null && list.isJsonArray()) {
                for (JsonElement e : list.getAsJsonArray()) {
                    JsonObject course = store.find("ocCourses", "courseId", e.getAsJsonObject().get("courseId").getAsInt());
                    if (course != null) {
                        out.add(purchaseStatus(course, user(r)));
                    }
                }
            }
            return Envelopes.data(out);
        });
        get("/new-app/order/course/unpaid", r -> {
            JsonObject o = new JsonObject();
            o.addProperty("existUnpaid", false);
            return Envelopes.data(o);
        });
        post("/new-app/video/play-url", r -> {
            JsonObject hour = playableHour(r);
            if (hour == null) {
                return locked();
            }
            return Envelopes.data(mediaUrl(hour));
        });
        post("/new-app/video/play-info", r -> {
            JsonObject hour = playableHour(r);
            if (hour == null) {
                return locked();
            }
            return Envelopes.data(audioPlay(hour));
        });
        post("/new-app/video/batch-download-info", r -> {
            JsonObject course = store.find("ocCourses", "courseId", r.intParam("courseId", 0));
            if (course == null || !isPurchased(course, user(r))) {
                return locked();
            }
            JsonArray out = new JsonArray();
            JsonElement ids = r.json() == null ? null : r.json().get("courseHourIds");
            for (JsonElement id : ids != null && ids.isJsonArray() ? ids.getAsJsonArray() : new JsonArray()) {
                JsonObject hour = store.find("ocHours", "courseHourId", id.getAsInt());
                if (hour != null) {
                    JsonObject info = new JsonObject();
                    info.addProperty("courseId", course.get("courseId").getAsInt());
                    info.addProperty("courseType", course.get("courseType").getAsInt());
                    info.addProperty("courseHourId", hour.get("courseHourId").getAsInt());
                    info.addProperty("downloadUrl", mediaUrl(hour));
                    info.addProperty("size", hour.get("size").getAsLong());
                    out.add(info);
                }
            }
            return Envelopes.data(out);
        });
        route(HOST, "GET", "/media/{name}", r -> new Reply(200, "application/octet-stream", new byte[1024]));

        // play records
        get("/new-app/play-record/detail", r -> {
            JsonObject last = lastRecord(user(r), r.intParam("courseId", 0));
            if (last == null) {
                last = new JsonObject();
                last.addProperty("courseHourId", 0);
                last.add("courseHourName", JsonNull.INSTANCE);
                last.addProperty("courseId", r.intParam("courseId", 0));
                last.addProperty("courseName", "");
                last.addProperty("courseType", r.intParam("courseType", 0));
                last.addProperty("id", 0);
                last.addProperty("playSeconds", 0);
                last.addProperty("username", user(r));
            }
            return Envelopes.data(last);
        });
        post("/new-app/play-record/save", r -> {
            JsonObject hour = hourOf(r);
            if (user(r).isEmpty() || hour == null) {
                return Envelopes.dataError("400", "参数错误");
            }
            int hourId = hour.get("courseHourId").getAsInt();
            JsonObject record = record(user(r), hourId);
            if (record == null) {
                record = new JsonObject();
                record.addProperty("username", user(r));
                record.addProperty("courseHourId", hourId);
                store.insert("ocProgress", record);
            }
            JsonObject course = store.find("ocCourses", "courseId", hour.get("courseId").getAsInt());
            record.addProperty("courseId", course.get("courseId").getAsInt());
            record.addProperty("courseType", course.get("courseType").getAsInt());
            record.addProperty("courseName", course.get("courseName").getAsString());
            record.addProperty("courseHourName", hour.get("name").getAsString());
            record.addProperty("playSeconds", r.longParam("playSeconds", 0));
            record.addProperty("time", System.currentTimeMillis());
            return Envelopes.data(null);
        });
        get("/new-app/user/course-learn/duration-by-course", r -> {
            long seconds = 0;
            for (JsonObject record : store.where("ocProgress", "username", user(r))) {
                if (record.get("courseId").getAsInt() == r.intParam("courseId", 0)) {
                    seconds += record.get("playSeconds").getAsLong();
                }
            }
            return Envelopes.data(seconds);
        });
        get("/new-app/user/view/enough", r -> {
            long seconds = 0;
            for (JsonObject record : store.where("ocProgress", "username", user(r))) {
                seconds += record.get("playSeconds").getAsLong();
            }
            JsonObject o = new JsonObject();
            o.addProperty("duration", (int) (seconds / 60));
            o.addProperty("isEnough", seconds >= 30 * 60);
            return Envelopes.data(o);
        });

        // comments, favourites, grades
        get("/new-app/user/course/comment/list", r -> {
            List<JsonObject> out = new ArrayList<>();
            int hourId = r.intParam("courseHourId", 0);
            for (JsonObject c : store.where("ocComments", "courseId", r.intParam("courseId", 0))) {
                if (hourId == 0 || (c.has("courseHourId") && !c.get("courseHourId").isJsonNull()
                        && c.get("courseHourId").getAsInt() == hourId)) {
                    out.add(0, comment(c, user(r)));
                }
            }
            return Envelopes.data(Envelopes.dataList(out, Page.of(r)));
        });
        post("/new-app/user/course/comment/save", r -> {
            String content = r.param("content", "").trim();
            if (user(r).isEmpty()) {
                return Envelopes.dataError("TD0200000004", "请先登录");
            }
            if (content.isEmpty()) {
                return Envelopes.dataError("400", "评论内容不能为空");
            }
            JsonObject c = new JsonObject();
            c.addProperty("courseId", r.intParam("courseId", 0));
            c.addProperty("courseHourId", r.intParam("courseHourId", 0) == 0 ? null : r.intParam("courseHourId", 0));
            c.addProperty("courseType", r.intParam("courseType", 0));
            c.addProperty("username", user(r));
            c.addProperty("nickname", nickname(user(r)));
            c.addProperty("listPic", "");
            c.addProperty("content", content);
            c.addProperty("createdTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date()));
            c.add("praisedBy", new JsonArray());
            c.addProperty("quoteId", r.intParam("quoteId", 0));
            store.insert("ocComments", c);
            return Envelopes.data(null);
        });
        get("/new-app/user/course/comment/praise", r -> {
            JsonObject c = store.find("ocComments", "id", r.intParam("commentId", 0));
            if (c == null) {
                return Envelopes.dataError("404", "评论不存在");
            }
            JsonArray by = c.getAsJsonArray("praisedBy");
            JsonPrimitive me = new JsonPrimitive(user(r));
            boolean praised = !by.contains(me);
            if (praised) {
                by.add(me);
            } else {
                by.remove(me);
            }
            JsonObject o = new JsonObject();
            o.addProperty("count", by.size());
            o.addProperty("status", praised);
            return Envelopes.data(o);
        });
        get("/new-app/comment/slogan", r -> Envelopes.data("评价课程，与同行交流心得"));
        get("/new-app/user/course/like/status", r -> Envelopes.data(collection(favourite(r) != null)));
        get("/new-app/user/course/like", r -> {
            if (user(r).isEmpty()) {
                return Envelopes.dataError("TD0200000004", "请先登录");
            }
            JsonObject fav = favourite(r);
            if (fav != null) {
                store.remove("ocFavourites", "id", fav.get("id").getAsInt());
            } else {
                fav = new JsonObject();
                fav.addProperty("username", user(r));
                fav.addProperty("courseId", r.intParam("courseId", 0));
                fav.addProperty("courseType", r.intParam("courseType", 0));
                fav.addProperty("courseHourId", r.intParam("courseHourId", 0));
                store.insert("ocFavourites", fav);
            }
            return Envelopes.data(collection(fav.has("id") && store.find("ocFavourites", "id", fav.get("id").getAsInt()) != null));
        });
        get("/new-app/course-grade/info", r -> {
            JsonObject grade = grade(user(r), r.intParam("courseId", 0));
            JsonObject o = new JsonObject();
            o.addProperty("isGraded", grade != null);
            o.addProperty("grade", grade == null ? 0 : grade.get("grade").getAsInt());
            o.addProperty("conditionPass", !user(r).isEmpty());
            o.addProperty("hasComment", false);
            return Envelopes.data(o);
        });
        post("/new-app/course-grade/save", r -> {
            int value = r.intParam("grade", 0);
            if (user(r).isEmpty() || value < 1 || value > 5) {
                return Envelopes.dataError("400", "评分须在 1 到 5 之间");
            }
            JsonObject grade = grade(user(r), r.intParam("courseId", 0));
            if (grade == null) {
                grade = new JsonObject();
                grade.addProperty("username", user(r));
                grade.addProperty("courseId", r.intParam("courseId", 0));
                store.insert("ocGrades", grade);
            }
            grade.addProperty("grade", value);
            return Envelopes.data(null);
        });

        // group buying
        get("/new-app/course/group/list", r -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject g : store.where("ocGroups", "courseId", r.intParam("courseId", 0))) {
                JsonObject course = store.find("ocCourses", "courseId", g.get("courseId").getAsInt());
                JsonObject o = g.deepCopy();
                o.addProperty("courseName", course.get("courseName").getAsString());
                o.addProperty("currentPrice", course.get("currentPrice").getAsInt());
                o.addProperty("currentPriceYuan", course.get("currentPriceYuan").getAsString());
                o.addProperty("groupPriceYuan", yuan(g.get("groupPrice").getAsInt()));
                o.addProperty("remainingTime", g.get("remainingSeconds").getAsLong() * 1000);
                out.add(o);
            }
            return Envelopes.data(Envelopes.dataList(out, Page.of(r)));
        });
        get("/new-app/course/group/validate", r -> {
            JsonObject g = store.find("ocGroups", "id", r.intParam("groupRecordId", 0));
            if (g == null || g.get("remainingPerson").getAsInt() <= 0) {
                return Envelopes.dataError("400", "该拼团已结束");
            }
            if (g.get("username").getAsString().equals(user(r))) {
                return Envelopes.dataError("400", "不能参加自己发起的拼团");
            }
            return Envelopes.data(null);
        });
        get("/new-app/distribution/present", r -> Envelopes.data(0));
        post("/new-app/dxmm/client/customer-service", r -> Envelopes.data(
                "https://" + HOST + "/clazz/service?courseId=" + r.intParam("courseId", 0)));

        // clock-ins, notes, badges, coupons of the study pages
        get("/new-app/user/view/clock/possible", r -> {
            JsonObject o = new JsonObject();
            o.addProperty("possible", !user(r).isEmpty() && clockIn(user(r), r.intParam("courseHourId", 0)) == null
                    && record(user(r), r.intParam("courseHourId", 0)) != null);
            return Envelopes.data(o);
        });
        post("/new-app/user/view/clock/save", r -> {
            int hourId = r.intParam("courseHourId", 0);
            if (user(r).isEmpty() || record(user(r), hourId) == null) {
                return Envelopes.dataError("400", "学习后才能打卡");
            }
            if (clockIn(user(r), hourId) == null) {
                JsonObject c = new JsonObject();
                c.addProperty("username", user(r));
                c.addProperty("courseHourId", hourId);
                c.addProperty("courseId", r.intParam("courseId", 0));
                c.addProperty("time", System.currentTimeMillis());
                store.insert("ocClockIns", c);
            }
            JsonObject o = new JsonObject();
            o.addProperty("count", store.where("ocClockIns", "username", user(r)).size());
            return Envelopes.data(o);
        });
        get("/new-app/user/notes/course/info/one", r -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject n : store.where("ocNotes", "username", user(r))) {
                if (n.get("courseHourId").getAsInt() == r.intParam("courseHourId", 0)) {
                    out.add(n);
                }
            }
            return Envelopes.data(Envelopes.dataList(out, Page.of(r)));
        });
        get("/new-app/user/notes/course/info", r -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject n : store.where("ocNotes", "username", user(r))) {
                if (n.get("courseId").getAsInt() == r.intParam("courseId", 0)) {
                    out.add(n);
                }
            }
            return Envelopes.data(Envelopes.dataList(out, Page.of(r)));
        });
        post("/new-app/user/notes/save", r -> {
            String content = r.param("content", "").trim();
            if (user(r).isEmpty()) {
                return Envelopes.dataError("TD0200000004", "请先登录");
            }
            if (content.isEmpty() && r.param("pic", "").isEmpty()) {
                return Envelopes.dataError("400", "笔记内容不能为空");
            }
            JsonObject note = r.intParam("id", 0) == 0 ? null : store.find("ocNotes", "id", r.intParam("id", 0));
            if (note == null) {
                note = new JsonObject();
                note.addProperty("username", user(r));
                note.addProperty("createdTime", new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date()));
                store.insert("ocNotes", note);
            }
            JsonObject hour = store.find("ocHours", "courseHourId", r.intParam("courseHourId", 0));
            note.addProperty("courseId", r.intParam("courseId", 0));
            note.addProperty("courseType", r.intParam("courseType", 0));
            note.addProperty("courseHourId", r.intParam("courseHourId", 0));
            note.addProperty("courseHourName", hour == null ? "" : hour.get("name").getAsString());
            note.addProperty("courseChapterName", "");
            note.addProperty("playSeconds", r.intParam("playSeconds", 0));
            note.addProperty("pic", r.param("pic", ""));
            note.addProperty("content", content);
            note.addProperty("authority", r.intParam("noteType", 1));
            note.addProperty("highlighting", "true".equals(r.param("isPublic")));
            note.addProperty("notUnderstand", "true".equals(r.param("isValid")));
            note.addProperty("modifiedTime", new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date()));
            return Envelopes.data(null);
        });
        get("/new-app/user/badge/highLevel", r -> Envelopes.data(new JsonArray()));
        get("/new-app/coupon/activity/new-free-get/activity/status", r -> Envelopes.data(new JsonArray()));
        post("/new-app/coupon/activity/new-free-get/activity/receive", r -> Envelopes.data(new JsonArray()));

        // literature clock-in and answers
        post("/new-app/literature/sign", r -> {
            int hourId = r.intParam("courseHourId", 0);
            JsonObject hour = store.find("ocHours", "courseHourId", hourId);
            if (hour == null) {
                return Envelopes.dataError("404", "课时不存在");
            }
            if (!isPurchased(store.find("ocCourses", "courseId", hour.get("courseId").getAsInt()), user(r))) {
                return locked();
            }
            if (sign(user(r), hourId) == null) {
                JsonObject s = new JsonObject();
                s.addProperty("username", user(r));
                s.addProperty("courseHourId", hourId);
                s.addProperty("courseId", hour.get("courseId").getAsInt());
                s.addProperty("time", System.currentTimeMillis());
                store.insert("ocSigns", s);
            }
            return Envelopes.data(null);
        });
        post("/new-app/literature/answer", r -> {
            String answer = r.param("answer", "").trim();
            if (answer.isEmpty()) {
                return Envelopes.dataError("400", "答案不能为空");
            }
            JsonObject a = answer(user(r), r.intParam("courseHourId", 0));
            if (a == null) {
                a = new JsonObject();
                a.addProperty("username", user(r));
                a.addProperty("courseHourId", r.intParam("courseHourId", 0));
                store.insert("ocAnswers", a);
            }
            a.addProperty("answer", answer);
            a.addProperty("date", System.currentTimeMillis());
            return Envelopes.data(null);
        });
        get("/new-app/literature/sign/detail", r -> {
            JsonObject hour = store.find("ocHours", "courseHourId", r.intParam("courseHourId", 0));
            if (hour == null) {
                return Envelopes.dataError("404", "课时不存在");
            }
            JsonObject a = answer(user(r), hour.get("courseHourId").getAsInt());
            JsonObject o = new JsonObject();
            o.addProperty("date", a == null ? 0 : a.get("date").getAsLong());
            o.addProperty("question", hour.has("question") ? hour.get("question").getAsString() : "");
            o.addProperty("mineAnswer", a == null ? "" : a.get("answer").getAsString());
            o.addProperty("standardAnswer", a == null ? "" : hour.get("standardAnswer").getAsString());
            return Envelopes.data(o);
        });
        get("/new-app/literature/share-info", r -> {
            JsonObject hour = store.find("ocHours", "courseHourId", r.intParam("courseHourId", 0));
            if (hour == null) {
                return Envelopes.dataError("404", "课时不存在");
            }
            int courseId = hour.get("courseId").getAsInt();
            int total = 0;
            for (JsonObject s : store.where("ocSigns", "username", user(r))) {
                if (s.get("courseId").getAsInt() == courseId) {
                    total++;
                }
            }
            JsonObject course = store.find("ocCourses", "courseId", courseId);
            JsonObject o = new JsonObject();
            o.addProperty("campId", course.getAsJsonObject("extLiterature").get("campId").getAsInt());
            o.addProperty("courseId", courseId);
            o.addProperty("signDaysTotal", total);
            o.addProperty("signDaysKeep", keepDays(user(r), courseId));
            o.addProperty("url", "https://" + HOST + "/clazz/literature/share/" + courseId);
            o.addProperty("weChatNickname", nickname(user(r)));
            return Envelopes.data(o);
        });
    }

    private void get(String path, Handler handler) {
        server.route(HOST, "GET", path, handler);
    }

    private void post(String path, Handler handler) {
        server.route(HOST, "POST", path, handler);
    }

    private void route(String host, String method, String path, Handler handler) {
        server.route(host, method, path, handler);
    }

    /* ---------------- users, purchases ---------------- */

    private static String user(Request r) {
        return r.param("u", "");
    }

    /** the user's name on the class site, else the profile name of the signed-in user, else the user name */
    private String nickname(String user) {
        JsonObject u = store.find("ocUsers", "username", user);
        if (u == null) {
            u = store.find("userProfiles", "username", user);
        }
        return u == null ? user : u.get("nickname").getAsString();
    }

    boolean isPurchased(JsonObject course, String user) {
        if (course == null) {
            return false;
        }
        if (course.get("currentPrice").getAsInt() == 0) {
            return true;
        }
        for (JsonObject p : store.where("ocPurchases", "courseId", course.get("courseId").getAsInt())) {
            if (!user.isEmpty() && p.get("username").getAsString().equals(user)) {
                return true;
            }
        }
        return false;
    }

    private JsonObject purchaseStatus(JsonObject course, String user) {
        JsonObject o = new JsonObject();
        o.addProperty("courseId", course.get("courseId").getAsInt());
        o.addProperty("courseType", course.get("courseType").getAsInt());
        o.addProperty("isPurchase", isPurchased(course, user));
        o.addProperty("expireStatus", 0);
        o.addProperty("expireTime", 0L);
        return o;
    }

    /** the hour asked for, when its course is purchased or it is a trial; null when locked */
    private JsonObject playableHour(Request r) {
        JsonObject hour = hourOf(r);
        if (hour == null || !hour.get("isPublished").getAsBoolean()) {
            return null;
        }
        JsonObject course = store.find("ocCourses", "courseId", hour.get("courseId").getAsInt());
        return hour.get("hourType").getAsInt() == 1 || isPurchased(course, user(r)) ? hour : null;
    }

    /** the hour a request names; a single video course (type 1) plays as its first hour when none is named */
    private JsonObject hourOf(Request r) {
        JsonObject course = store.find("ocCourses", "courseId", r.intParam("courseId", 0));
        if (r.intParam("courseHourId", 0) == 0 && course != null && course.get("courseType").getAsInt() == 1) {
            List<JsonObject> hours = hours(course.get("courseId").getAsInt());
            return hours.isEmpty() ? null : hours.get(0);
        }
        return store.find("ocHours", "courseHourId", r.intParam("courseHourId", 0));
    }

    private static JsonObject locked() {
        return Envelopes.dataError(LOCKED, "购买课程后才能学习");
    }

    private String mediaUrl(JsonObject hour) {
        String ext = store.find("ocCourses", "courseId", hour.get("courseId").getAsInt())
                .get("courseType").getAsInt() == 5 ? ".mp3" : ".mp4";
        return server.url(HOST) + "/media/" + hour.get("courseHourId").getAsInt() + ext;
    }

    /* ---------------- courses and hours ---------------- */

    private List<JsonObject> hours(int courseId) {
        List<JsonObject> list = store.where("ocHours", "courseId", courseId);
        list.sort(Comparator.comparingInt(h -> h.get("position").getAsInt()));
        return list;
    }

    private JsonObject record(String user, int hourId) {
        for (JsonObject p : store.where("ocProgress", "courseHourId", hourId)) {
            if (p.get("username").getAsString().equals(user)) {
                return p;
            }
        }
        return null;
    }

    private JsonObject lastRecord(String user, int courseId) {
        JsonObject last = null;
        for (JsonObject p : store.where("ocProgress", "username", user)) {
            if ((courseId == 0 || p.get("courseId").getAsInt() == courseId)
                    && (last == null || p.get("time").getAsLong() >= last.get("time").getAsLong())) {
                last = p;
            }
        }
        return last;
    }

    private JsonObject lastStudy(String user) {
        JsonObject last = lastRecord(user, 0);
        JsonObject o = new JsonObject();
        o.addProperty("courseHourId", last == null ? 0 : last.get("courseHourId").getAsInt());
        o.addProperty("courseId", last == null ? 0 : last.get("courseId").getAsInt());
        o.addProperty("courseName", last == null ? null : last.get("courseName").getAsString());
        o.addProperty("courseType", last == null ? 0 : last.get("courseType").getAsInt());
        o.addProperty("playSeconds", last == null ? 0 : last.get("playSeconds").getAsInt());
        return o;
    }

    /** an hour as the lists show it, with this user's progress and literature sign state */
    private JsonObject hourItem(JsonObject h, String user) {
        JsonObject o = h.deepCopy();
        JsonObject record = record(user, h.get("courseHourId").getAsInt());
        int progress = record == null ? 0 : (int) Math.min(100,
                record.get("playSeconds").getAsLong() * 100 / Math.max(1, h.get("duration").getAsInt()));
        o.addProperty("progress", progress);
        o.addProperty("isPlayed", record != null);
        o.addProperty("isChecked", false);
        o.addProperty("signStatus", sign(user, h.get("courseHourId").getAsInt()) == null ? 0 : 1);
        o.addProperty("commentCount", store.where("ocComments", "courseHourId", h.get("courseHourId").getAsInt()).size());
        JsonObject chapter = store.find("ocChapters", "id", h.get("chapterId").getAsInt());
        o.addProperty("chapterName", chapter == null ? "" : chapter.get("name").getAsString());
        JsonObject course = store.find("ocCourses", "courseId", h.get("courseId").getAsInt());
        o.addProperty("courseType", course.get("courseType").getAsInt());
        o.addProperty("courseName", course.get("courseName").getAsString());
        if (!o.has("bindingDate")) {
            o.addProperty("bindingDate", 0L);
        }
        return o;
    }

    /** a course as the lists show it */
    private JsonObject listItem(JsonObject c) {
        JsonObject o = c.deepCopy();
        List<JsonObject> hours = hours(c.get("courseId").getAsInt());
        o.addProperty("hourCount", hours.size());
        o.add("activityInfo", JsonNull.INSTANCE);
        o.remove("group");
        o.add("groupInfo", groupInfo(c));
        return o;
    }

    /**
     * A group course's group buying (its seed "group": price, members a group needs, seconds left), with the
     * members who joined its open groups; null for other courses.
     */
    private JsonElement groupInfo(JsonObject c) {
        if (!c.has("group")) {
            return JsonNull.INSTANCE;
        }
        JsonObject group = c.getAsJsonObject("group");
        int nums = group.get("groupNums").getAsInt();
        int joined = 0;
        for (JsonObject g : store.where("ocGroups", "courseId", c.get("courseId").getAsInt())) {
            joined += nums - g.get("remainingPerson").getAsInt();
        }
        JsonObject o = new JsonObject();
        o.addProperty("groupPrice", group.get("groupPrice").getAsInt());
        o.addProperty("groupPriceYuan", yuan(group.get("groupPrice").getAsInt()));
        o.addProperty("remainingTime", group.get("remainingSeconds").getAsLong());
        o.addProperty("discount", group.get("discount").getAsInt());
        o.addProperty("groupNums", nums);
        o.addProperty("joinGroupNum", joined);
        return o;
    }

    private Object courseDetail(Request r, int type) {
        JsonObject c = store.find("ocCourses", "courseId", r.intParam("courseId", 0));
        if (c == null || (type != 1 && type != 2 ? c.get("courseType").getAsInt() != type
                : c.get("courseType").getAsInt() > 2)) {
            return Envelopes.dataError("404", "课程不存在");
        }
        String user = user(r);
        JsonObject o = listItem(c);
        JsonArray chapters = new JsonArray();
        int duration = 0;
        int published = 0;
        int progressSum = 0;
        List<JsonObject> courseChapters = store.where("ocChapters", "courseId", c.get("courseId").getAsInt());
        courseChapters.sort(Comparator.comparingInt(ch -> ch.get("position").getAsInt()));
        for (JsonObject ch : courseChapters) {
            JsonObject chapter = new JsonObject();
            chapter.addProperty("id", ch.get("id").getAsInt());
            chapter.addProperty("name", ch.get("name").getAsString());
            chapter.addProperty("isExpand", true);
            JsonArray list = new JsonArray();
            for (JsonObject h : store.where("ocHours", "chapterId", ch.get("id").getAsInt())) {
                JsonObject item = hourItem(h, user);
                list.add(item);
                duration += h.get("duration").getAsInt();
                published += h.get("isPublished").getAsBoolean() ? 1 : 0;
                progressSum += item.get("progress").getAsInt();
            }
            chapter.add("hourList", list);
            chapters.add(chapter);
        }
        int hourCount = o.get("hourCount").getAsInt();
        o.add("chapterList", chapters);
        o.addProperty("chapterCount", chapters.size());
        o.addProperty("publishedHourCount", published);
        o.addProperty("duration", duration);
        o.addProperty("totalProgress", hourCount == 0 ? 0 : progressSum / hourCount);
        o.addProperty("hasPermission", isPurchased(c, user));
        o.add("activityDetailInfo", JsonNull.INSTANCE);
        if (!o.has("extLiterature")) {
            o.add("extLiterature", JsonNull.INSTANCE);
        }
        return Envelopes.data(o);
    }

    private Object hourDetail(Request r) {
        JsonObject h = store.find("ocHours", "courseHourId", r.intParam("courseHourId", 0));
        if (h == null) {
            return Envelopes.dataError("404", "课时不存在");
        }
        JsonObject o = hourItem(h, user(r));
        JsonObject c = store.find("ocCourses", "courseId", h.get("courseId").getAsInt());
        JsonObject info = listItem(c);
        info.addProperty("commentCount", store.where("ocComments", "courseId", c.get("courseId").getAsInt()).size());
        o.add("courseInfo", info);
        o.add("groupInfo", groupInfo(c));
        if (o.has("extLiterature")) {
            JsonObject ext = o.getAsJsonObject("extLiterature");
            ext.addProperty("signStatus", sign(user(r), h.get("courseHourId").getAsInt()) == null ? 0 : 1);
            ext.addProperty("isAnswered", answer(user(r), h.get("courseHourId").getAsInt()) != null);
        }
        return Envelopes.data(o);
    }

    private JsonObject audioPlay(JsonObject h) {
        JsonObject c = store.find("ocCourses", "courseId", h.get("courseId").getAsInt());
        JsonObject chapter = store.find("ocChapters", "id", h.get("chapterId").getAsInt());
        JsonObject o = new JsonObject();
        o.addProperty("courseId", c.get("courseId").getAsInt());
        o.addProperty("courseType", c.get("courseType").getAsInt());
        o.addProperty("courseName", c.get("courseName").getAsString());
        o.addProperty("courseListPic", c.get("listPic").getAsString());
        o.addProperty("courseCoverPic", c.get("coverPic").getAsString());
        o.addProperty("courseHourId", h.get("courseHourId").getAsInt());
        o.addProperty("name", h.get("name").getAsString());
        o.addProperty("coverPic", h.get("coverPic").getAsString());
        o.addProperty("duration", h.get("duration").getAsInt());
        o.addProperty("position", h.get("position").getAsInt());
        o.addProperty("chapterId", h.get("chapterId").getAsInt());
        o.addProperty("chapterName", chapter == null ? "" : chapter.get("name").getAsString());
        o.addProperty("learnCount", String.valueOf(c.get("saleCount").getAsInt()));
        JsonArray lecturers = new JsonArray();
        for (JsonElement l : c.getAsJsonArray("lecturers")) {
            lecturers.add(l.getAsJsonObject().get("name").getAsString());
        }
        o.add("lecturers", lecturers);
        o.addProperty("videoSourceUrl", mediaUrl(h));
        return o;
    }

    private List<JsonObject> courseList(Request r) {
        List<JsonObject> out = new ArrayList<>();
        String status = r.param("status", "");
        for (JsonObject c : store.all("ocCourses")) {
            if (c.get("courseType").getAsInt() > 2 && r.param("categoryId") == null) {
                continue;
            }
            if (!matches(c, "categoryOneId", r.intParam("categoryId", 0))
                    || !matches(c, "categoryTwoId", r.intParam("childCategoryId", 0))
                    || !matches(c, "departmentId", r.intParam("departmentId", 0))
                    || (!status.isEmpty() && !status.contains(c.get("status").getAsString()))
                    || ("true".equals(r.param("free")) && c.get("currentPrice").getAsInt() != 0)
                    || ("false".equals(r.param("free")) && c.get("currentPrice").getAsInt() == 0)
                    || (r.param("keyword") != null && !c.get("courseName").getAsString().contains(r.param("keyword")))) {
                continue;
            }
            out.add(listItem(c));
        }
        sort(out, "saleCount", r.param("sortSales"));
        sort(out, "courseId", r.param("sortTime"));
        sort(out, "duration", r.param("sortDuration"));
        return out;
    }

    private List<JsonObject> welfareList(Request r) {
        List<JsonObject> out = new ArrayList<>();
        String keyword = r.param("keyword", "");
        for (JsonObject c : store.all("ocCourses")) {
            if (c.get("welfare").getAsBoolean() && matches(c, "categoryOneId", r.intParam("categoryId", 0))
                    && c.get("courseName").getAsString().contains(keyword)) {
                out.add(listItem(c));
            }
        }
        if (r.intParam("sortType", 0) == 1) {
            sort(out, "saleCount", "desc");
        }
        return out;
    }

    private List<JsonObject> recommend(int courseId) {
        JsonObject course = store.find("ocCourses", "courseId", courseId);
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : store.all("ocCourses")) {
            if (course != null && c.get("courseId").getAsInt() != courseId
                    && c.get("categoryOneId").getAsInt() == course.get("categoryOneId").getAsInt()) {
                out.add(listItem(c));
            }
        }
        return out;
    }

    private List<JsonObject> search(String keyword) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : store.all("ocCourses")) {
            if (!keyword.isEmpty() && (c.get("courseName").getAsString().contains(keyword)
                    || c.get("shortIntro").getAsString().contains(keyword))) {
                out.add(listItem(c));
            }
        }
        return out;
    }

    private static boolean matches(JsonObject c, String field, int value) {
        return value == 0 || c.get(field).getAsInt() == value;
    }

    private static void sort(List<JsonObject> list, String field, String order) {
        if (order == null || order.isEmpty()) {
            return;
        }
        Comparator<JsonObject> by = Comparator.comparingLong(o -> o.has(field) ? o.get(field).getAsLong() : 0);
        list.sort("desc".equalsIgnoreCase(order) ? by.reversed() : by);
    }

    private JsonObject category(JsonObject c) {
        if (c == null) {
            return null;
        }
        JsonObject o = c.deepCopy();
        JsonArray children = new JsonArray();
        for (JsonObject child : store.where("ocCategories", "parentId", c.get("id").getAsInt())) {
            children.add(child);
        }
        o.add("childList", children);
        return o;
    }

    private JsonArray homeBlocks() {
        List<JsonObject> blocks = store.all("ocBlocks");
        blocks.sort(Comparator.comparingInt(b -> b.get("position").getAsInt()));
        JsonArray out = new JsonArray();
        for (JsonObject b : blocks) {
            JsonObject o = new JsonObject();
            o.addProperty("name", b.get("name").getAsString());
            o.addProperty("type", b.get("type").getAsInt());
            JsonArray items = new JsonArray();
            for (JsonElement id : b.getAsJsonArray("courseIds")) {
                JsonObject c = store.find("ocCourses", "courseId", id.getAsInt());
                if (c == null) {
                    continue;
                }
                JsonObject item = new JsonObject();
                item.addProperty("bannerPic", "");
                item.addProperty("newBannerPic", "");
                item.addProperty("url", c.get("courseUrl").getAsString());
                item.addProperty("intro", c.get("shortIntro").getAsString());
                JsonObject info = listItem(c);
                info.add("liveNum", JsonNull.INSTANCE);
                info.add("startTime", JsonNull.INSTANCE);
                info.add("endTime", JsonNull.INSTANCE);
                item.add("courseInfo", info);
                item.add("courseCompilationInfo", JsonNull.INSTANCE);
                item.add("activityBlockInfo", JsonNull.INSTANCE);
                item.addProperty("itemType", 1);
                items.add(item);
            }
            o.add("items", items);
            out.add(o);
        }
        return out;
    }

    private JsonObject searchKeyWords() {
        JsonObject o = new JsonObject();
        for (String kind : new String[]{"businessWords", "guideWords", "hotWords"}) {
            JsonArray words = new JsonArray();
            for (JsonObject w : store.where("ocKeywords", "kind", kind)) {
                JsonObject word = new JsonObject();
                word.addProperty("name", w.get("name").getAsString());
                word.addProperty("url", w.get("url").getAsString());
                words.add(word);
            }
            o.add(kind, words);
        }
        return o;
    }

    /* ---------------- comments, favourites, grades, signs ---------------- */

    private JsonObject comment(JsonObject c, String user) {
        JsonObject o = new JsonObject();
        for (String f : new String[]{"id", "content", "createdTime", "listPic", "nickname", "username"}) {
            o.add(f, c.get(f));
        }
        JsonArray by = c.getAsJsonArray("praisedBy");
        o.addProperty("praiseNum", by.size());
        o.addProperty("praiseStat", by.contains(new JsonPrimitive(user)));
        JsonObject quoted = c.get("quoteId").getAsInt() == 0 ? null : store.find("ocComments", "id", c.get("quoteId").getAsInt());
        if (quoted == null) {
            o.add("replyComment", JsonNull.INSTANCE);
        } else {
            JsonObject reply = new JsonObject();
            for (String f : new String[]{"id", "content", "listPic", "nickname", "username"}) {
                reply.add(f, quoted.get(f));
            }
            reply.add("createTime", quoted.get("createdTime"));
            o.add("replyComment", reply);
        }
        return o;
    }

    private JsonObject favourite(Request r) {
        for (JsonObject f : store.where("ocFavourites", "username", user(r))) {
            if (f.get("courseId").getAsInt() == r.intParam("courseId", 0)
                    && f.get("courseHourId").getAsInt() == r.intParam("courseHourId", 0)) {
                return f;
            }
        }
        return null;
    }

    private static JsonObject collection(boolean collected) {
        JsonObject o = new JsonObject();
        o.addProperty("status", collected ? 1 : 0);
        return o;
    }

    private JsonObject grade(String user, int courseId) {
        for (JsonObject g : store.where("ocGrades", "username", user)) {
            if (g.get("courseId").getAsInt() == courseId) {
                return g;
            }
        }
        return null;
    }

    private JsonObject clockIn(String user, int hourId) {
        for (JsonObject c : store.where("ocClockIns", "username", user)) {
            if (c.get("courseHourId").getAsInt() == hourId) {
                return c;
            }
        }
        return null;
    }

    private JsonObject sign(String user, int hourId) {
        for (JsonObject s : store.where("ocSigns", "username", user)) {
            if (s.get("courseHourId").getAsInt() == hourId) {
                return s;
            }
        }
        return null;
    }

    private JsonObject answer(String user, int hourId) {
        for (JsonObject a : store.where("ocAnswers", "username", user)) {
            if (a.get("courseHourId").getAsInt() == hourId) {
                return a;
            }
        }
        return null;
    }

    /** the run of consecutive signed hours of the course, counted back from its latest signed hour */
    private int keepDays(String user, int courseId) {
        int keep = 0;
        List<JsonObject> hours = hours(courseId);
        for (int i = hours.size() - 1; i >= 0; i--) {
            boolean signed = sign(user, hours.get(i).get("courseHourId").getAsInt()) != null;
            if (signed) {
                keep++;
            } else if (keep > 0) {
                break;
            }
        }
        return keep;
    }

    private static String yuan(int fen) {
        return fen % 100 == 0 ? String.valueOf(fen / 100) : String.format(Locale.US, "%.2f", fen / 100.0);
    }
}
