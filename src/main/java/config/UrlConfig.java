/*
 * Holds base hosts for the app's web pages and APIs as mutable statics and builds page URLs from
 * them. setEnv picks one of four environment classes, lets HostOverride rewrite the fields, puts
 * classHost back and copies three alias fields. Each builder reads the statics at call time, so a
 * URL reflects the environment in force when it is built. Until setEnv runs, the host fields are
 * null and concatenation yields text starting with "null".
 */
package config;

import android.net.Uri;

import app.core.AppCore.Env;

import account.UserManager;

import app.util2.AppInfoUtils;

public class UrlConfig {

    // 域名定义
    public static String indexHost;
    public static String wwwHost;
    public static String authHost;
    public static String bbsApiHost; // bbs api host
    public static String bbsApiPath; // bbs api url
    public static String eventHost;
    public static String classHost;
    public static String jobHost;
    public static String paperHost;
    public static String appServerHost;
    public static String h5Host;
    public static String h5Path;
    public static String mallHost;
    public static String topicHost;
    public static String fileHost;
    /**
     * Defaults to ENV_PRD, so isNonProduction answers false before setEnv runs, even though no
     * host is set yet.
     */
    public static Env env = Env.ENV_PRD;
    /**
     * The same hosts under the names some screens read: indexHost, classHost and h5Host, copied by
     * setEnv.
     */
    public static String BASE_URL;
    public static String CLASS_HOST;
    public static String H5_HOST;

    public static void setEnv(Env env) {
        UrlConfig.env = env;
        // ENV_PRE maps to the UAT set and ENV_TEST and ENV_DEV to their own sets; ENV_PRD or any
        // other value falls through to production.
        switch (UrlConfig.env) {
            case ENV_PRE:
                UatUrlConfig.apply();
                break;
            case ENV_TEST:
                TestUrlConfig.apply();
                break;
            case ENV_DEV:
                DevUrlConfig.apply();
                break;
            default:
                ProdUrlConfig.apply();
                break;
        }
        // 设置了 idxyer.hosts 时，各域名指向它给出的地址（如本机的替身服务）；classHost 除外：课程链接由它拼出，
        // 须合 UrlMatcher 的课程规则，请求时才换（RetrofitModule）
        String linkHost = classHost;
        HostOverride.applyToFields(UrlConfig.class);
        // Whatever the override wrote to classHost is undone here, restoring the value the
        // environment class set.
        classHost = linkHost;
        // The aliases are copied after the override and the restore, so they carry the final
        // values; they are plain copies and do not follow later changes to the source fields.
        BASE_URL = indexHost;
        CLASS_HOST = classHost;
        H5_HOST = h5Host;
    }

    public static Boolean isNonProduction() {
        // True for ENV_DEV, ENV_TEST and any other value besides ENV_PRD and ENV_PRE; the result
        // is boxed.
        return env != Env.ENV_PRD && env != Env.ENV_PRE;
    }

    /**
     * 一键激活页面
     *
     * @return url
     */
    public static String activateUrl() {
        return UrlConfig.authHost + "/accounts/activate/info?from=app&ac=" + AppInfoUtils.getAppKey();
    }

    /**
     * 医生认证页面
     *
     * @return url
     */
    public static String identifyUrl() {
        return UrlConfig.indexHost + "/doctor/identify?from=app";
    }

    /**
     * 医生认证页面（带fromId，跳过激活）
     *
     * @return url
     */
    public static String identifyFromIdUrl() {
        return UrlConfig.indexHost + "/doctor/identify?fromId=20190729&skipActivation=true";
    }

    /**
     * 跳转至个人信息中心
     */
    public static String userInfoRedirectUrl() {
        // The whole inner address, its ac query included, is encoded as one value, so its ? and =
        // stay inside the service parameter.
        return UrlConfig.indexHost + "/redirect?service=" + Uri.encode(UrlConfig.indexHost
                + "/basic/userinfo?ac=" + AppInfoUtils.getAppKey());
    }

    public static String editNicknameUrl() {
        // Only the /basic/ prefix is encoded; userinfo joins it raw, and &anchor= starts a second
        // outer parameter whose value encodes to profile%2Feditnickname.
        return UrlConfig.indexHost + "/redirect?service="
                + Uri.encode(UrlConfig.indexHost + "/basic/")
                + "userinfo&anchor="
                + Uri.encode("profile/editnickname");
    }

    public static String jumpUrl() {
        // %23 is an already encoded #, so the mall fragment travels inside service instead of
        // ending the outer URL; service and username are appended with no further encoding.
        final String service = UrlConfig.mallHost + "/%23/";
        return authHost +
                "/api/user/jump?ac=" + AppInfoUtils.getAppKey() +
                "&mc=" + AppInfoUtils.getDeviceId() +
                "&service=" + service +
                "&username=" + UserManager.getInstance().getUsername();
    }

    public static String moneyLogsUrl() {
        // service is not encoded here, so anchor=money/logs is read as a parameter of the outer
        // redirect address.
        return UrlConfig.indexHost
                + "/redirect?service=" + UrlConfig.indexHost + "/iuser"
                + "&anchor=money/logs";
    }

    public static String lotteryUrl() {
        // The fragment follows the query, so ac is sent to the server while #/lottery/index stays
        // on the page side.
        return indexHost + "/iuser?ac=" + AppInfoUtils.getAppKey() + "#/lottery/index";
    }

    public static String desktopCategoryUrl() {
        return mallHost + "/#/desktop/category/85";
    }

    public static String lotteryListUrl() {
        return indexHost + "/iuser?ac=" + AppInfoUtils.getAppKey() + "#/lottery/list";
    }

    /**
     * 课程推广页面链接
     *
     * @param adv 推广位类型
     */
    public static String advertiseUrl(int adv) {
        // 1 and 2 pick their own placements; any other value, including 0 or a negative number,
        // gets the third link.
        if (adv == 1) {
            return UrlConfig.classHost + "/clazz/member/advertise?sr=3&nm=sylxhyad&pd=class";
        } else if (adv == 2) {
            return UrlConfig.classHost + "/clazz/member/advertise?sr=3&nm=xqylxhyad&pd=class";
        }
        return UrlConfig.classHost + "/clazz/member/advertise?sr=3&nm=wdlxhyad&pd=class";
    }

    /**
     * 会员中心推广页面链接
     *
     * @param adv 推广位类型
     */
    public static String memberAdvertiseUrl(int adv) {
        // Only 1 differs; every other value gives the second link.
        if (adv == 1) {
            return UrlConfig.classHost + "/clazz/member?sr=3&nm=sylxhyzxad&pd=class";
        }
        return UrlConfig.classHost + "/clazz/member?sr=3&nm=wdlxhyzxad&pd=class";
    }

    public static String talentValueUrl() {
        return indexHost + "/talent/index#/talentValue";
    }

    public static String talentApplyEditUrl() {
        return h5Path + "view/talent-apply/apply/edit";
    }

    public static String talentApplyUrl() {
        return h5Path + "view/talent-apply";
    }

    public static String gradeIntroduceUrl() {
        return indexHost + "/talent/index#/gradeIntroduce";
    }

    public static String communityTopicUrl() {
        return wwwHost + "/bbs/topic/40008026";
    }

    public static String inviteUrl(String userId, String userName) {
        // Both arguments are appended as given, with no encoding.
        return indexHost + "/touch/bbs/share/userInvite?" + "inviterId=" + userId + "&inviterName=" + userName;
    }

    public static String communityGuideUrl() {
        return wwwHost + "/bbs/topic/41223102";
    }

    /**
     * 新人礼包链接
     */
    public static String newPersonGiftUrl() {
        return h5Host + "newperson/newgift";
    }

    /**
     * 拼接帖子的url
     */
    public static String topicUrl(String topicId) {
        return topicHost + topicId;
    }

    public static String activityUrl() {
        return classHost + "/activity/82";
    }

    public static String expressDetailUrl() {
        return classHost + "/clazz/personal/expressDetail/";
    }

    /**
     * 答题活动
     *
     * @return H5 answer activity URL
     */
    public static String answerActivityUrl() {
        return h5Host + "activity/answerActivity/home";
    }

    public static String courseAskUrl(int id, int classify) {
        // For id 5 and classify 2, the path ends in /clazz/course/ask/5/2.
        return classHost + "/clazz/course/ask/" + id + "/" + classify;
    }

    public static String askListUrl() {
        return classHost + "/clazz/ask/list";
    }

    /**
     * 新的0元公开课
     */
    public static String freeCourseUrl() {
        return classHost + "/clazz/gouzi/newfree";
    }

    /**
     * 我关注的课程
     */
    public static String collectionUrl() {
        return classHost + "/live/collection";
    }

    public static Boolean isDebugMode() {
        return isNonProduction();
    }

    public static String getAnswerUrl() {
        return answerActivityUrl();
    }

    /**
     * 会员中心（已是会员）
     */
    public static String memberUrl(int adv) {
        return memberAdvertiseUrl(adv);
    }

    /**
     * 会员介绍（尚未开通）
     */
    public static String memberIntroUrl(int adv) {
        return advertiseUrl(adv);
    }
}
