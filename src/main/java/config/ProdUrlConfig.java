/*
 * Assigns production values to each of UrlConfig's fifteen host and path fields and sets
 * AppConstants.wechatAppId. UrlConfig.setEnv calls apply for ENV_PRD and for any Env value its
 * switch does not name, so this is the fallback set.
 */
package config;

import app.util2.AppConstants;

public class ProdUrlConfig {

    static void apply() {
        UrlConfig.indexHost = "https://i.medsite.example";
        UrlConfig.wwwHost = "https://www.medsite.example";
        UrlConfig.authHost = "https://auth.medsite.example";
        UrlConfig.bbsApiHost = "https://bbsapi.medsite.example";
        UrlConfig.bbsApiPath = "https://bbsapi.medsite.example/newapi/";
        UrlConfig.eventHost = "https://event.medsite.example";
        UrlConfig.jobHost = "http://3g.jobsite.example";
        UrlConfig.paperHost = "https://paper.papersite.example";
        UrlConfig.appServerHost = "https://appserver.medsite.example/";
        UrlConfig.h5Host = "https://3g.medsite.example/";
        UrlConfig.h5Path = UrlConfig.h5Host + "newh5/";
        UrlConfig.mallHost = "https://mall.medsite.example";
        UrlConfig.classHost = "https://class.medsite.cn.example";
        UrlConfig.topicHost = "http://3g.medsite.example/bbs/topic/";
        UrlConfig.fileHost = "https://file.medsite.example";

        AppConstants.wechatAppId = "YOUR_WECHAT_ORIGINAL_ID";
    }
}
