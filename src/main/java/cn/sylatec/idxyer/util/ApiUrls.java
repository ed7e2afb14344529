package cn.sylatec.idxyer.util;

import java.util.HashMap;
import java.util.Map;

import config.UrlConfig;

/**
 * The addresses and form parameters of the older screens' requests (AnalysisReporter), on the hosts
 * UrlConfig holds.
 */
public final class ApiUrls {

    private ApiUrls() {
    }

    /** the signed-in user confirms a login code scanned from another device's screen */
    public static String scanLoginUrl() {
        return UrlConfig.authHost + "/accounts/qrlogin/login";
    }

    /** a moderator gags a user on a board */
    public static String gagUrl() {
        return UrlConfig.bbsApiHost + "/bbs/bbsapi/moderator/user?action=AddGag";
    }

    /** type: the gag's length as the screen's list numbers it (bbs_gag_type_array) */
    public static Map<String, String> gagParams(int boardId, String username, int type, String reason) {
        Map<String, String> params = new HashMap<>();
        params.put("bid", String.valueOf(boardId));
        params.put("username", username);
        params.put("type", String.valueOf(type));
        params.put("reason", reason);
        return params;
    }

    /** one micro talk by its uri */
    public static String getTalkDetailUrl(String uri) {
        return UrlConfig.bbsApiHost + "/bbs/bbsapi/talk/view?uri=" + uri;
    }

    /** the talks of one status (MicroTalkStatus) */
    public static String getTalkListUrl(cn.sylatec.idxyer.api.model.PageBean pageBean, int status) {
        return UrlConfig.bbsApiHost + "/bbs/bbsapi/talk/list?status=" + status + page(pageBean);
    }

    /** the stream of a talk that is open (not started or ongoing) */
    public static String getOpenTalkListUrl(cn.sylatec.idxyer.api.model.PageBean pageBean, long talkId) {
        return UrlConfig.bbsApiHost + "/bbs/bbsapi/talk/dynamics?talkId=" + talkId + page(pageBean);
    }

    /** the questions and answers of a finished talk */
    public static String getClosedTalkListUrl(cn.sylatec.idxyer.api.model.PageBean pageBean, long talkId) {
        return UrlConfig.bbsApiHost + "/bbs/bbsapi/talk/answers?talkId=" + talkId + page(pageBean);
    }

    /** the comments (kind "comment") or questions ("ask") or answers ("answer") of a talk */
    public static String getTalkCommentListUrl(cn.sylatec.idxyer.api.model.PageBean pageBean, long talkId, String kind) {
        return UrlConfig.bbsApiHost + "/bbs/bbsapi/talk/comments?talkId=" + talkId + "&kind=" + kind + page(pageBean);
    }

    /** posts a dynamic (body, imageId, talkId, specialTopicId, source) */
    public static String getSendDynamicUrl() {
        return UrlConfig.bbsApiHost + "/bbs/bbsapi/dynamic/send";
    }

    private static String page(cn.sylatec.idxyer.api.model.PageBean pageBean) {
        return "&pageNo=" + pageBean.getCurrent() + "&pageSize=" + pageBean.getSize();
    }
}
