/*
 * Assigns development values to each of UrlConfig's fifteen host and path fields and sets
 * AppConstants.wechatAppId. UrlConfig.setEnv calls apply for ENV_DEV, then applies host overrides
 * and copies the alias fields. apply only writes statics, so calling it again rewrites the same
 * values.
 */
package config;

import app.util2.AppConstants;

public class DevUrlConfig {

    static void apply() {
        UrlConfig.indexHost = "http://i.medsite-test.example";
        UrlConfig.wwwHost = "http://www.medsite-test.example";
        UrlConfig.authHost = "https://auth.medsite-test.example";
        UrlConfig.bbsApiHost = "https://bbsapi.medsite-test.example";
        UrlConfig.bbsApiPath = "https://bbsapi.medsite-test.example/newapi-dev/";
        UrlConfig.eventHost = "http://event.medsite-test.example";
        UrlConfig.jobHost = "http://3g.jobsite-test.example";
        UrlConfig.paperHost = "http://paper.medsite-test.example";
        UrlConfig.appServerHost = "https://appserver.medsite-test.example/";
        UrlConfig.h5Host = "https://3g.medsite-test.example/";
        UrlConfig.h5Path = UrlConfig.h5Host + "newh5-dev/";
        UrlConfig.mallHost = "https://mall.medsite-test.example";
        UrlConfig.classHost = "https://class-dev.medsite.net.example";
        UrlConfig.topicHost = "http://3g.medsite-test.example/bbs/topic/";
        UrlConfig.fileHost = "https://file.medsite-test.example";

        AppConstants.wechatAppId = "YOUR_WECHAT_ORIGINAL_ID_TEST";
    }
}
