/*
 * Builds the app's OkHttp clients, each with 30-second read, write and connect timeouts and its
 * own interceptor stack. OkHttp runs application interceptors in the order they are added, so the
 * header and parameter interceptors run first. The body-level logger, added only outside
 * production, therefore sees the final request. The default client also uses the JVM-wide
 * CookieHandler, installing a persistent store on first use.
 */
package app.network2;

import app.interceptor.BaseParamsInterceptor;
import app.interceptor2.CommonHeaderInterceptor;
import app.interceptor.HeaderInterceptor;
import app.interceptor.SsoHeaderInterceptor;

import config.UrlConfig;

import cn.sylatec.core.CoreApplicationLike;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.util.concurrent.TimeUnit;

import net.PersistentCookieStore;

import okhttp3.JavaNetCookieJar;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

/**
 * <p>功能描述：OKHTTP 工厂</p>
 */

public class HttpClientFactory {

    /**
     * 默认的 HttpClient<br>
     * Header 包括 app 常用的 Header、BaseParam、
     */
    public static OkHttpClient createDefaultClient() {
        // 实例化
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // 添加常见的 Header
        builder.addInterceptor(new CommonHeaderInterceptor());
        // 添加 BaseParams
        builder.addInterceptor(new BaseParamsInterceptor());

        // 非生产环境下 OKHTTP 的日志
        if (UrlConfig.isNonProduction()) {
            // Level.BODY logs full request and response bodies, including the headers and common
            // parameters added by the earlier interceptors.
            HttpLoggingInterceptor logInterceptor = new HttpLoggingInterceptor();
            logInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
            builder.addInterceptor(logInterceptor);
        }

        // 默认使用持久化的 CookieStore
        if(CookieHandler.getDefault() == null) {
            // Installed only if no default exists, so the first call sets a process-wide handler
            // that accepts all cookies, and later clients reuse it and its persistent store.
            CookieHandler.setDefault(new CookieManager(new PersistentCookieStore(CoreApplicationLike.getInstance().getApplication()),CookiePolicy.ACCEPT_ALL));
        }
        // 配置超时(读取 ， 写入 ， 连接)
        builder.readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .connectTimeout(30, TimeUnit.SECONDS)
                .cookieJar(new JavaNetCookieJar(CookieHandler.getDefault()));

        return builder.build();
    }


    /**
     * 专供 SSO 的 {@link OkHttpClient}！<br>
     * Header 包括 app 常用的 Header、sso 常用的 Header
     */
    public static OkHttpClient createSsoClient() {
        // 实例化
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // 添加常见的 Header
        builder.addInterceptor(new CommonHeaderInterceptor());
        // 添加 sso 的 Header
        builder.addInterceptor(new SsoHeaderInterceptor());

        // 非生产环境下 OKHTTP 的日志
        if (UrlConfig.isNonProduction()) {
            HttpLoggingInterceptor logInterceptor = new HttpLoggingInterceptor();
            logInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
            builder.addInterceptor(logInterceptor);
        }


        // 配置超时(读取 ， 写入 ， 连接)
        builder.readTimeout(30, TimeUnit.SECONDS).writeTimeout(30, TimeUnit.SECONDS)
               .connectTimeout(30, TimeUnit.SECONDS);

        // No cookie jar is set here, so OkHttp's default applies and this client keeps no cookies
        // between requests.
        return builder.build();
    }

    /**
     * 只带 {@link HeaderInterceptor} 的 {@link OkHttpClient}！
     */
    public static OkHttpClient createSimpleClient() {
        // 实例化
        OkHttpClient.Builder builder = new OkHttpClient.Builder();

        // Unlike the other clients, this one has no CommonHeaderInterceptor, no common parameters
        // and no logger.
        builder.addInterceptor(new HeaderInterceptor());

        // 配置超时(读取 ， 写入 ， 连接)
        builder.readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .connectTimeout(30, TimeUnit.SECONDS);

        return builder.build();
    }

    /**
     * 获取基本的 {@link OkHttpClient.Builder}！供外部继续添加定制化的 Interceptor
     */
    public static OkHttpClient.Builder newClientBuilder() {
        // 实例化
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // 添加常见的 Header
        builder.addInterceptor(new CommonHeaderInterceptor());

        // 配置超时(读取 ， 写入 ， 连接)
        builder.readTimeout(30, TimeUnit.SECONDS)
               .writeTimeout(30, TimeUnit.SECONDS)
               .connectTimeout(30, TimeUnit.SECONDS);

        // Returned unbuilt, so callers can add further interceptors, which run after
        // CommonHeaderInterceptor, or change the timeouts before calling build.
        return builder;
    }

}
