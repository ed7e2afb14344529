/*
 * Assigns the values UrlConfig.setEnv uses for ENV_PRE to UrlConfig's fifteen host and path fields
 * and to AppConstants.wechatAppId. They match the production set except for bbsApiPath, h5Path and
 * classHost, and isNonProduction still reports false for this environment.
 */
package config;

import app.util2.AppConstants;

public class UatUrlConfig {

    static void apply() {
        UrlConfig.indexHost = "https://i.medsite.example";
        UrlConfig.wwwHost = "https://www.medsite.example";
        UrlConfig.authHost = "https://auth.medsite.example";
        UrlConfig.bbsApiHost = "https://bbsapi.medsite.example";
        UrlConfig.bbsApiPath = "https://bbsapi.medsite.example/newapi-uat/";
        UrlConfig.eventHost = "https://event.medsite.example";
        UrlConfig.jobHost = "http://3g.jobsite.example";
        UrlConfig.paperHost = "https://paper.papersite.example";
        UrlConfig.appServerHost = "https://appserver.medsite.example/";
        UrlConfig.h5Host = "https://3g.medsite.example/";
        // A full literal, not built from h5Host, so changing h5Host does not move it.
        UrlConfig.h5Path = "https://3g.medsite-test.example/newh5-uat/";
        UrlConfig.mallHost = "https://mall.medsite.example";
        UrlConfig.classHost = "https://class-uat.medsite.cn.example";
        UrlConfig.topicHost = "http://3g.medsite.example/bbs/topic/";
        UrlConfig.fileHost = "https://file.medsite.example";

        AppConstants.wechatAppId = "YOUR_WECHAT_ORIGINAL_ID";
    }
}
