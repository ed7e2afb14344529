/*
 * Registers the OpenClass module's page routes with UrlRouter. map() builds one RouteBuilder per
 * page and sets its nativejump/ path, target Activity and three boolean flags. For pages that take
 * arguments, it also fills three equal-length arrays of types, parameter names and aliases, then
 * calls UrlRouter.register. Eighteen routes are registered in a fixed sequence, and every one sets
 * login-required, finish-on-route and exported to false. Six of them (audioPlay, videoCache,
 * userCoupon, mineCourse, clazzPersonal, videoOrder) set no types, params or aliases at all. Each
 * builder is a fresh local, so no state passes from one route to the next.
 */
package com.module.common.router;

import cn.sylatec.idxyer.openclass.biz.audio.clazz.AudioClassActivity;
import cn.sylatec.idxyer.openclass.biz.audio.course.AudioCourseActivity;
import cn.sylatec.idxyer.openclass.biz.audio.play.AudioPlayActivity;
import cn.sylatec.idxyer.openclass.biz.list.CourseListActivity;
import cn.sylatec.idxyer.openclass.biz.list.CourseWelfareActivity;
import cn.sylatec.idxyer.openclass.biz.literature.clazz.LiteratureClassActivity;
import cn.sylatec.idxyer.openclass.biz.literature.course.LiteratureCourseActivity;
import cn.sylatec.idxyer.openclass.biz.literature.list.LiteratureListActivity;
import cn.sylatec.idxyer.openclass.biz.mine.MineOpenClassActivity;
import cn.sylatec.idxyer.openclass.biz.mine.cache.CourseCacheActivity;
import cn.sylatec.idxyer.openclass.biz.mine.coupon.UserCouponActivity;
import cn.sylatec.idxyer.openclass.biz.mine.course.MineCourseActivity;
import cn.sylatec.idxyer.openclass.biz.mine.order.CourseOrderActivity;
import cn.sylatec.idxyer.openclass.biz.mine.order.group.GroupOrderDetailActivity;
import cn.sylatec.idxyer.openclass.biz.purchased.ExamPurchaseCompleteActivity;
import cn.sylatec.idxyer.openclass.biz.purchased.PurchaseCompleteActivity;
import cn.sylatec.idxyer.openclass.biz.video.detail.VideoDetailActivity;
import cn.sylatec.idxyer.openclass.biz.video.study.VideoStudyActivity;

import routing.RouteBuilder;
import routing.UrlRouter;

/**
 * @description 路由，模块名：OpenClass
 */
public final class RouterMapOpenClass {

    /**
     * @description 注册 OpenClass 模块的页面路由
     */
    public static void map() {
        // 视频学习
        RouteBuilder routeBuilder01 = new RouteBuilder();
        // initTypes comes before the getTypes() writes that follow, and its length has to cover
        // the highest index written: four slots here for indices 0 to 3. The same size is then
        // used for params and aliases, so the three arrays line up position by position.
        routeBuilder01.initTypes(new String[4]);
        routeBuilder01.getTypes()[0] = "d";
        routeBuilder01.getTypes()[1] = "b";
        routeBuilder01.getTypes()[2] = "d";
        routeBuilder01.getTypes()[3] = "d";
        // The path is the key this route is registered under. Every route in this method uses the
        // nativejump/ prefix followed by a page name.
        routeBuilder01.setPath("nativejump/videoStudy");
        // These three flags are false on every route in this method. A page that needs a logged-in
        // user or an exported entry point would change them here, per route.
        routeBuilder01.setLoginRequired(false);
        routeBuilder01.setFinishOnRoute(false);
        routeBuilder01.setActivity(VideoStudyActivity.class);
        routeBuilder01.setExported(false);
        // Param names are filled in the same order as the types above. Index 1 here is "autoPlay",
        // so its type is the "b" written at types index 1; moving a name without moving its type
        // breaks that pairing.
        routeBuilder01.initParams(new String[4]);
        routeBuilder01.getParams()[0] = "courseId";
        routeBuilder01.getParams()[1] = "autoPlay";
        routeBuilder01.getParams()[2] = "notesHourId";
        routeBuilder01.getParams()[3] = "notesPoint";
        // On this route each alias equals its param name at the same index. On other routes they
        // differ, so the alias array is filled explicitly rather than reusing params.
        routeBuilder01.initAliases(new String[4]);
        routeBuilder01.getAliases()[0] = "courseId";
        routeBuilder01.getAliases()[1] = "autoPlay";
        routeBuilder01.getAliases()[2] = "notesHourId";
        routeBuilder01.getAliases()[3] = "notesPoint";
        // register is the last call on the builder, made only after path, flags, activity and all
        // three arrays are set. Any new setting for this route belongs before this line.
        UrlRouter.register(routeBuilder01);

        // 视频详情
        RouteBuilder routeBuilder02 = new RouteBuilder();
        // This is the largest route, with twenty entries, so the array size is 20 and the last
        // index is 19 ("rdna"). Adding a param means growing types, params and aliases to 21
        // together.
        routeBuilder02.initTypes(new String[20]);
        routeBuilder02.getTypes()[0] = "d";
        routeBuilder02.getTypes()[1] = "d";
        routeBuilder02.getTypes()[2] = "s";
        routeBuilder02.getTypes()[3] = "d";
        routeBuilder02.getTypes()[4] = "s";
        routeBuilder02.getTypes()[5] = "b";
        routeBuilder02.getTypes()[6] = "d";
        routeBuilder02.getTypes()[7] = "s";
        routeBuilder02.getTypes()[8] = "s";
        routeBuilder02.getTypes()[9] = "s";
        routeBuilder02.getTypes()[10] = "s";
        routeBuilder02.getTypes()[11] = "s";
        routeBuilder02.getTypes()[12] = "s";
        routeBuilder02.getTypes()[13] = "d";
        routeBuilder02.getTypes()[14] = "s";
        routeBuilder02.getTypes()[15] = "s";
        routeBuilder02.getTypes()[16] = "s";
        routeBuilder02.getTypes()[17] = "s";
        routeBuilder02.getTypes()[18] = "s";
        routeBuilder02.getTypes()[19] = "s";
        // This route's params include one literally named "path" (index 12). That entry is
        // separate from the route path set on this line.
        routeBuilder02.setPath("nativejump/videoDetail");
        routeBuilder02.setLoginRequired(false);
        routeBuilder02.setFinishOnRoute(false);
        routeBuilder02.setActivity(VideoDetailActivity.class);
        routeBuilder02.setExported(false);
        // Position matters per route, not globally. For example, "sr" sits at index 7 here but at
        // index 2 in audioCourse, and each keeps its own type from its own types array.
        routeBuilder02.initParams(new String[20]);
        routeBuilder02.getParams()[0] = "id";
        routeBuilder02.getParams()[1] = "type";
        routeBuilder02.getParams()[2] = "fromCate";
        routeBuilder02.getParams()[3] = "location";
        routeBuilder02.getParams()[4] = "keyword";
        routeBuilder02.getParams()[5] = "autoPlay";
        routeBuilder02.getParams()[6] = "notesPoint";
        routeBuilder02.getParams()[7] = "sr";
        routeBuilder02.getParams()[8] = "nm";
        routeBuilder02.getParams()[9] = "pd";
        routeBuilder02.getParams()[10] = "pt";
        routeBuilder02.getParams()[11] = "dt";
        routeBuilder02.getParams()[12] = "path";
        // "pos" at index 13 is typed "d", while the neighbouring h5 entries (15 to 18) are "s".
        // Each entry's type is read from types at that same index.
        routeBuilder02.getParams()[13] = "pos";
        routeBuilder02.getParams()[14] = "acid";
        routeBuilder02.getParams()[15] = "location_h5";
        routeBuilder02.getParams()[16] = "type_h5";
        routeBuilder02.getParams()[17] = "pos_h5";
        routeBuilder02.getParams()[18] = "tab_h5";
        routeBuilder02.getParams()[19] = "rdna";
        // Aliases repeat the twenty param names one for one, in the same order, so alias index i
        // and param index i always hold the same string on this route.
        routeBuilder02.initAliases(new String[20]);
        routeBuilder02.getAliases()[0] = "id";
        routeBuilder02.getAliases()[1] = "type";
        routeBuilder02.getAliases()[2] = "fromCate";
        routeBuilder02.getAliases()[3] = "location";
        routeBuilder02.getAliases()[4] = "keyword";
        routeBuilder02.getAliases()[5] = "autoPlay";
        routeBuilder02.getAliases()[6] = "notesPoint";
        routeBuilder02.getAliases()[7] = "sr";
        routeBuilder02.getAliases()[8] = "nm";
        routeBuilder02.getAliases()[9] = "pd";
        routeBuilder02.getAliases()[10] = "pt";
        routeBuilder02.getAliases()[11] = "dt";
        routeBuilder02.getAliases()[12] = "path";
        routeBuilder02.getAliases()[13] = "pos";
        routeBuilder02.getAliases()[14] = "acid";
        routeBuilder02.getAliases()[15] = "location_h5";
        routeBuilder02.getAliases()[16] = "type_h5";
        routeBuilder02.getAliases()[17] = "pos_h5";
        routeBuilder02.getAliases()[18] = "tab_h5";
        routeBuilder02.getAliases()[19] = "rdna";
        // The videoDetail route is complete at this point. Nothing written to routeBuilder02
        // follows the register call.
        UrlRouter.register(routeBuilder02);

        // 音频班主页
        RouteBuilder routeBuilder03 = new RouteBuilder();
        // Six entries: one "d" at index 0 followed by five "s" entries for the sr, nm, pd, pt and
        // dt names.
        routeBuilder03.initTypes(new String[6]);
        routeBuilder03.getTypes()[0] = "d";
        routeBuilder03.getTypes()[1] = "s";
        routeBuilder03.getTypes()[2] = "s";
        routeBuilder03.getTypes()[3] = "s";
        routeBuilder03.getTypes()[4] = "s";
        routeBuilder03.getTypes()[5] = "s";
        routeBuilder03.setPath("nativejump/audioClazz");
        routeBuilder03.setLoginRequired(false);
        routeBuilder03.setFinishOnRoute(false);
        routeBuilder03.setActivity(AudioClassActivity.class);
        routeBuilder03.setExported(false);
        // Param index 0 is the generic "id". The matching alias below is a different name, which
        // is why the alias array is not a copy of params here.
        routeBuilder03.initParams(new String[6]);
        routeBuilder03.getParams()[0] = "id";
        routeBuilder03.getParams()[1] = "sr";
        routeBuilder03.getParams()[2] = "nm";
        routeBuilder03.getParams()[3] = "pd";
        routeBuilder03.getParams()[4] = "pt";
        routeBuilder03.getParams()[5] = "dt";
        routeBuilder03.initAliases(new String[6]);
        // Example of params and aliases differing: position 0 pairs param "id", type "d" and alias
        // "audioHourId". Indices 1 to 5 use identical names in both arrays.
        routeBuilder03.getAliases()[0] = "audioHourId";
        routeBuilder03.getAliases()[1] = "sr";
        routeBuilder03.getAliases()[2] = "nm";
        routeBuilder03.getAliases()[3] = "pd";
        routeBuilder03.getAliases()[4] = "pt";
        routeBuilder03.getAliases()[5] = "dt";
        UrlRouter.register(routeBuilder03);

        // 音频播放页
        RouteBuilder routeBuilder04 = new RouteBuilder();
        // No initTypes, initParams or initAliases call is made for this route, so it is registered
        // with only a path, flags and its Activity.
        routeBuilder04.setPath("nativejump/audioPlay");
        routeBuilder04.setLoginRequired(false);
        routeBuilder04.setFinishOnRoute(false);
        routeBuilder04.setActivity(AudioPlayActivity.class);
        routeBuilder04.setExported(false);
        UrlRouter.register(routeBuilder04);

        // 音频课程介绍
        RouteBuilder routeBuilder05 = new RouteBuilder();
        // Eleven entries. Two are typed "d": index 1 ("location") and index 9 ("pos"), along with
        // the "d" at index 0. The rest are "s".
        routeBuilder05.initTypes(new String[11]);
        routeBuilder05.getTypes()[0] = "d";
        routeBuilder05.getTypes()[1] = "d";
        routeBuilder05.getTypes()[2] = "s";
        routeBuilder05.getTypes()[3] = "s";
        routeBuilder05.getTypes()[4] = "s";
        routeBuilder05.getTypes()[5] = "s";
        routeBuilder05.getTypes()[6] = "s";
        routeBuilder05.getTypes()[7] = "s";
        routeBuilder05.getTypes()[8] = "s";
        routeBuilder05.getTypes()[9] = "d";
        routeBuilder05.getTypes()[10] = "s";
        routeBuilder05.setPath("nativejump/audioCourse");
        routeBuilder05.setLoginRequired(false);
        routeBuilder05.setFinishOnRoute(false);
        routeBuilder05.setActivity(AudioCourseActivity.class);
        routeBuilder05.setExported(false);
        // These params reuse several names from videoDetail (sr, nm, pd, pt, dt, keyword, path,
        // pos, acid), but in a different order. The indices here are only meaningful against this
        // route's own types and aliases.
        routeBuilder05.initParams(new String[11]);
        routeBuilder05.getParams()[0] = "id";
        routeBuilder05.getParams()[1] = "location";
        routeBuilder05.getParams()[2] = "sr";
        routeBuilder05.getParams()[3] = "nm";
        routeBuilder05.getParams()[4] = "pd";
        routeBuilder05.getParams()[5] = "pt";
        routeBuilder05.getParams()[6] = "dt";
        routeBuilder05.getParams()[7] = "keyword";
        routeBuilder05.getParams()[8] = "path";
        routeBuilder05.getParams()[9] = "pos";
        routeBuilder05.getParams()[10] = "acid";
        routeBuilder05.initAliases(new String[11]);
        // Param "id" at index 0 is aliased to "courseId", as on literatureCourse and
        // literatureList. audioClazz uses "audioHourId" and literatureClazz uses "classId" for the
        // same param name.
        routeBuilder05.getAliases()[0] = "courseId";
        routeBuilder05.getAliases()[1] = "location";
        routeBuilder05.getAliases()[2] = "sr";
        routeBuilder05.getAliases()[3] = "nm";
        routeBuilder05.getAliases()[4] = "pd";
        routeBuilder05.getAliases()[5] = "pt";
        routeBuilder05.getAliases()[6] = "dt";
        routeBuilder05.getAliases()[7] = "keyword";
        routeBuilder05.getAliases()[8] = "path";
        routeBuilder05.getAliases()[9] = "pos";
        routeBuilder05.getAliases()[10] = "acid";
        UrlRouter.register(routeBuilder05);

        // 文献课介绍页
        RouteBuilder routeBuilder06 = new RouteBuilder();
        // Two entries, both typed "d": "id" at index 0 and "location" at index 1.
        routeBuilder06.initTypes(new String[2]);
        routeBuilder06.getTypes()[0] = "d";
        routeBuilder06.getTypes()[1] = "d";
        routeBuilder06.setPath("nativejump/literatureCourse");
        routeBuilder06.setLoginRequired(false);
        routeBuilder06.setFinishOnRoute(false);
        routeBuilder06.setActivity(LiteratureCourseActivity.class);
        routeBuilder06.setExported(false);
        routeBuilder06.initParams(new String[2]);
        routeBuilder06.getParams()[0] = "id";
        routeBuilder06.getParams()[1] = "location";
        routeBuilder06.initAliases(new String[2]);
        // Only index 0 is renamed (id to courseId). "location" keeps the same name in both arrays.
        routeBuilder06.getAliases()[0] = "courseId";
        routeBuilder06.getAliases()[1] = "location";
        UrlRouter.register(routeBuilder06);

        // 文献班
        RouteBuilder routeBuilder07 = new RouteBuilder();
        // Single-entry route: all three arrays have length 1 and only index 0 is written.
        routeBuilder07.initTypes(new String[1]);
        routeBuilder07.getTypes()[0] = "d";
        routeBuilder07.setPath("nativejump/literatureClazz");
        routeBuilder07.setLoginRequired(false);
        routeBuilder07.setFinishOnRoute(false);
        routeBuilder07.setActivity(LiteratureClassActivity.class);
        routeBuilder07.setExported(false);
        routeBuilder07.initParams(new String[1]);
        routeBuilder07.getParams()[0] = "id";
        routeBuilder07.initAliases(new String[1]);
        // Here "id" maps to "classId". This alias differs from the "courseId" used by the
        // neighbouring literature routes, even though the param name is the same.
        routeBuilder07.getAliases()[0] = "classId";
        UrlRouter.register(routeBuilder07);

        // 文献列表
        RouteBuilder routeBuilder08 = new RouteBuilder();
        // The layout is the same as literatureClazz (one "d" entry named "id"), but the alias
        // below is "courseId" instead of "classId".
        routeBuilder08.initTypes(new String[1]);
        routeBuilder08.getTypes()[0] = "d";
        routeBuilder08.setPath("nativejump/literatureList");
        routeBuilder08.setLoginRequired(false);
        routeBuilder08.setFinishOnRoute(false);
        routeBuilder08.setActivity(LiteratureListActivity.class);
        routeBuilder08.setExported(false);
        routeBuilder08.initParams(new String[1]);
        routeBuilder08.getParams()[0] = "id";
        routeBuilder08.initAliases(new String[1]);
        routeBuilder08.getAliases()[0] = "courseId";
        UrlRouter.register(routeBuilder08);

        // 缓存管理
        RouteBuilder routeBuilder09 = new RouteBuilder();
        // This route and the next four take no arguments. Each registers only a path, the three
        // flags and its Activity.
        routeBuilder09.setPath("nativejump/videoCache");
        routeBuilder09.setLoginRequired(false);
        routeBuilder09.setFinishOnRoute(false);
        routeBuilder09.setActivity(CourseCacheActivity.class);
        routeBuilder09.setExported(false);
        UrlRouter.register(routeBuilder09);

        // 优惠券列表页
        RouteBuilder routeBuilder10 = new RouteBuilder();
        routeBuilder10.setPath("nativejump/userCoupon");
        routeBuilder10.setLoginRequired(false);
        routeBuilder10.setFinishOnRoute(false);
        routeBuilder10.setActivity(UserCouponActivity.class);
        routeBuilder10.setExported(false);
        UrlRouter.register(routeBuilder10);

        // 我的课程
        RouteBuilder routeBuilder11 = new RouteBuilder();
        routeBuilder11.setPath("nativejump/mineCourse");
        routeBuilder11.setLoginRequired(false);
        routeBuilder11.setFinishOnRoute(false);
        routeBuilder11.setActivity(MineCourseActivity.class);
        routeBuilder11.setExported(false);
        UrlRouter.register(routeBuilder11);

        // 我的公开课
        RouteBuilder routeBuilder12 = new RouteBuilder();
        // The route path "clazzPersonal" differs from the page name suggested by
        // MineOpenClassActivity. Lookups go by this path string, not by the class name.
        routeBuilder12.setPath("nativejump/clazzPersonal");
        routeBuilder12.setLoginRequired(false);
        routeBuilder12.setFinishOnRoute(false);
        routeBuilder12.setActivity(MineOpenClassActivity.class);
        routeBuilder12.setExported(false);
        UrlRouter.register(routeBuilder12);

        // 拼团订单详情
        RouteBuilder routeBuilder13 = new RouteBuilder();
        // One "d" entry whose param and alias are both "groupRecordId".
        routeBuilder13.initTypes(new String[1]);
        routeBuilder13.getTypes()[0] = "d";
        routeBuilder13.setPath("nativejump/groupDetail");
        routeBuilder13.setLoginRequired(false);
        routeBuilder13.setFinishOnRoute(false);
        routeBuilder13.setActivity(GroupOrderDetailActivity.class);
        routeBuilder13.setExported(false);
        routeBuilder13.initParams(new String[1]);
        routeBuilder13.getParams()[0] = "groupRecordId";
        routeBuilder13.initAliases(new String[1]);
        routeBuilder13.getAliases()[0] = "groupRecordId";
        UrlRouter.register(routeBuilder13);

        // 课程订单页
        RouteBuilder routeBuilder14 = new RouteBuilder();
        // This is the last argument-free route in the method. Its builder gets no type, param or
        // alias arrays.
        routeBuilder14.setPath("nativejump/videoOrder");
        routeBuilder14.setLoginRequired(false);
        routeBuilder14.setFinishOnRoute(false);
        routeBuilder14.setActivity(CourseOrderActivity.class);
        routeBuilder14.setExported(false);
        UrlRouter.register(routeBuilder14);

        // 考试订单支付完成
        RouteBuilder routeBuilder15 = new RouteBuilder();
        // Three entries typed s, d, s. The first two (orderCode, orderType) match
        // purchaseComplete's two entries in both position and type, and groupJoinUrl is added at
        // index 2.
        routeBuilder15.initTypes(new String[3]);
        routeBuilder15.getTypes()[0] = "s";
        routeBuilder15.getTypes()[1] = "d";
        routeBuilder15.getTypes()[2] = "s";
        routeBuilder15.setPath("nativejump/examPurchaseComplete");
        routeBuilder15.setLoginRequired(false);
        routeBuilder15.setFinishOnRoute(false);
        routeBuilder15.setActivity(ExamPurchaseCompleteActivity.class);
        routeBuilder15.setExported(false);
        routeBuilder15.initParams(new String[3]);
        routeBuilder15.getParams()[0] = "orderCode";
        routeBuilder15.getParams()[1] = "orderType";
        routeBuilder15.getParams()[2] = "groupJoinUrl";
        routeBuilder15.initAliases(new String[3]);
        routeBuilder15.getAliases()[0] = "orderCode";
        routeBuilder15.getAliases()[1] = "orderType";
        routeBuilder15.getAliases()[2] = "groupJoinUrl";
        UrlRouter.register(routeBuilder15);

        // 支付完成
        RouteBuilder routeBuilder16 = new RouteBuilder();
        // Same first two entries as examPurchaseComplete, with the same types at indices 0 and 1,
        // but without the third groupJoinUrl entry. The arrays are therefore sized 2.
        routeBuilder16.initTypes(new String[2]);
        routeBuilder16.getTypes()[0] = "s";
        routeBuilder16.getTypes()[1] = "d";
        routeBuilder16.setPath("nativejump/purchaseComplete");
        routeBuilder16.setLoginRequired(false);
        routeBuilder16.setFinishOnRoute(false);
        routeBuilder16.setActivity(PurchaseCompleteActivity.class);
        routeBuilder16.setExported(false);
        routeBuilder16.initParams(new String[2]);
        routeBuilder16.getParams()[0] = "orderCode";
        routeBuilder16.getParams()[1] = "orderType";
        routeBuilder16.initAliases(new String[2]);
        routeBuilder16.getAliases()[0] = "orderCode";
        routeBuilder16.getAliases()[1] = "orderType";
        UrlRouter.register(routeBuilder16);

        // 课程列表
        RouteBuilder routeBuilder17 = new RouteBuilder();
        // Nine entries with mixed types. The "d" entries sit at indices 1, 3, 4 and 6 (type,
        // couponId, compilationId, pos), and the remaining five are "s".
        routeBuilder17.initTypes(new String[9]);
        routeBuilder17.getTypes()[0] = "s";
        routeBuilder17.getTypes()[1] = "d";
        routeBuilder17.getTypes()[2] = "s";
        routeBuilder17.getTypes()[3] = "d";
        routeBuilder17.getTypes()[4] = "d";
        routeBuilder17.getTypes()[5] = "s";
        routeBuilder17.getTypes()[6] = "d";
        routeBuilder17.getTypes()[7] = "s";
        routeBuilder17.getTypes()[8] = "s";
        routeBuilder17.setPath("nativejump/courseList");
        routeBuilder17.setLoginRequired(false);
        routeBuilder17.setFinishOnRoute(false);
        routeBuilder17.setActivity(CourseListActivity.class);
        routeBuilder17.setExported(false);
        routeBuilder17.initParams(new String[9]);
        // Like videoDetail, this route has its own "path" param (index 5), which is unrelated to
        // the nativejump/courseList route path.
        routeBuilder17.getParams()[0] = "title";
        routeBuilder17.getParams()[1] = "type";
        routeBuilder17.getParams()[2] = "urlLink";
        routeBuilder17.getParams()[3] = "couponId";
        routeBuilder17.getParams()[4] = "compilationId";
        routeBuilder17.getParams()[5] = "path";
        routeBuilder17.getParams()[6] = "pos";
        routeBuilder17.getParams()[7] = "location_h5";
        routeBuilder17.getParams()[8] = "type_h5";
        // Aliases mirror params exactly at all nine indices.
        routeBuilder17.initAliases(new String[9]);
        routeBuilder17.getAliases()[0] = "title";
        routeBuilder17.getAliases()[1] = "type";
        routeBuilder17.getAliases()[2] = "urlLink";
        routeBuilder17.getAliases()[3] = "couponId";
        routeBuilder17.getAliases()[4] = "compilationId";
        routeBuilder17.getAliases()[5] = "path";
        routeBuilder17.getAliases()[6] = "pos";
        routeBuilder17.getAliases()[7] = "location_h5";
        routeBuilder17.getAliases()[8] = "type_h5";
        UrlRouter.register(routeBuilder17);

        // 福利列表
        RouteBuilder routeBuilder18 = new RouteBuilder();
        // The smallest argument-taking route: a single "s" entry.
        routeBuilder18.initTypes(new String[1]);
        routeBuilder18.getTypes()[0] = "s";
        routeBuilder18.setPath("nativejump/welfareList");
        routeBuilder18.setLoginRequired(false);
        routeBuilder18.setFinishOnRoute(false);
        routeBuilder18.setActivity(CourseWelfareActivity.class);
        routeBuilder18.setExported(false);
        routeBuilder18.initParams(new String[1]);
        // The only param on this route is "path", aliased to itself.
        routeBuilder18.getParams()[0] = "path";
        routeBuilder18.initAliases(new String[1]);
        routeBuilder18.getAliases()[0] = "path";
        // This is the eighteenth and final registration. New OpenClass routes are added after it,
        // each following the same pattern: a new builder, equal-sized and index-aligned arrays,
        // and register as the last call.
        UrlRouter.register(routeBuilder18);
    }
}
