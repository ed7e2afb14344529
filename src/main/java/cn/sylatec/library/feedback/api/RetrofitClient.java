/*
 * Builds a new Retrofit instance and OkHttp client on each getApiService call, so every request
 * reads the current app state. Debuggable builds use the staging base URL and log full bodies. The
 * auth interceptor is added only if the user is logged in at build time. The header interceptor
 * and a 20-second connect timeout always apply, and the chosen base URL passes through
 * HostOverride.apply.
 */
package cn.sylatec.library.feedback.api;

import config.HostOverride;
import android.content.Context;
import android.content.pm.ApplicationInfo;

import cn.sylatec.sso.v2.util.DeviceInfoUtil;

import sso.interceptor.AuthInterceptor;
import app.interceptor.HeaderInterceptor;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

class RetrofitClient {

    private static Retrofit createRetrofit(Context context) {
        // Tests the FLAG_DEBUGGABLE bit of the application flags, and the result selects both the
        // host and logging.
        boolean debugMode = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;

        String baseUrl = debugMode ? "http://staging.example/api/user/" : "https://service.example/api/user/";

        OkHttpClient.Builder builder = new OkHttpClient.Builder();

        if (debugMode) {
            // Replacing the builder is harmless here, since nothing has been added to it yet.
            builder = new OkHttpClient.Builder()
                    .addInterceptor(new HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.BODY));
        }

        // Because a client is built per call, a login or logout takes effect on the next request.
        if (DeviceInfoUtil.isLoggedIn(context)) {
            builder.addInterceptor(new AuthInterceptor(context));
        }

        builder.addInterceptor(new HeaderInterceptor());

        builder.connectTimeout(20, TimeUnit.SECONDS);

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(HostOverride.apply(baseUrl))
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(builder.build())
                .build();

        return retrofit;
    }

    public static ApiService getApiService(Context context) {
        return createRetrofit(context).create(ApiService.class);
    }
}
