package cn.sylatec.sso.v2.http;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Holds the WeChat web API client. It is reached only after WeChat has answered an authorization,
 * which never happens where WeChat is not installed.
 */
public class ApiServiceHolder {

    private static ApiServiceHolder instance;

    private final WechatService wechatService;

    private ApiServiceHolder() {
        wechatService = new Retrofit.Builder()
                .baseUrl("https://api.weixin.qq.com/")
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(WechatService.class);
    }

    public static synchronized ApiServiceHolder getInstance() {
        if (instance == null) {
            instance = new ApiServiceHolder();
        }
        return instance;
    }

    public WechatService getWechatApi() {
        return wechatService;
    }

    public WechatService getService() {
        return getWechatApi();
    }
}
