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
}
