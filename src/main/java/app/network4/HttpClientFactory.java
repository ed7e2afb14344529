/*
 * Builds a fresh OkHttpClient for each caller. Each client gets the common headers, full body
 * logging in the test environment, 30-second timeouts and, when the JVM has a default
 * CookieHandler, a cookie jar backed by it.
 */
package app.network4;

import java.net.CookieHandler;
import java.util.concurrent.TimeUnit;

import app.core.AppCore;
import app.interceptor2.CommonHeaderInterceptor;

import okhttp3.CookieJar;
import okhttp3.JavaNetCookieJar;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

public class HttpClientFactory {
    // 每次调用都会创建新的OkHttpClient实例
    public static OkHttpClient createHttpClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();

        // 统一添加请求头
        builder.addInterceptor(new CommonHeaderInterceptor());

        // 启用日志拦截器（完整数据）
        if (AppCore.getInstance().isTestEnv()) {
            HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor();
            httpLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
            builder.addInterceptor(httpLoggingInterceptor);
        }

        // 配置超时时间
        builder.readTimeout(30L, TimeUnit.SECONDS)
                .writeTimeout(30L, TimeUnit.SECONDS)
                .connectTimeout(30L, TimeUnit.SECONDS);

        // 配置cookie
        if (CookieHandler.getDefault() != null) {
            CookieJar cookieJar = new JavaNetCookieJar(CookieHandler.getDefault());
            builder.cookieJar(cookieJar);
        }
        return builder.build();
    }
}
