/*
 * Builds a Retrofit client for the hybrid resource API and assembles the request body sent to it.
 * getApiService builds a fresh OkHttp client and Retrofit instance on every call, so the headers
 * added by both interceptors apply to each HybridApi it creates. getResBody fills a ResRequestBean
 * from an RdsConfigBean plus device details, and sets the user part only when a session id exists.
 */
package cn.sylatec.library.hybrid.rds;

import config.HostOverride;
import android.content.Context;
import android.text.TextUtils;

import cn.sylatec.library.hybrid.api.HybridApi;
import cn.sylatec.library.hybrid.model.ResRequestBean;
import cn.sylatec.library.hybrid.model.ResRequestClient;
import cn.sylatec.library.hybrid.model.ResRequestExt;
import cn.sylatec.library.hybrid.model.ResRequestResource;
import cn.sylatec.library.hybrid.model.ResRequestUser;
import cn.sylatec.sso.v2.util.DeviceInfoUtil;

import app.device.info.DeviceInfo;

import sso.interceptor.CommonHeaderInterceptor;
import app.interceptor.HeaderInterceptor;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

class RdsApiService {
    private boolean mIsNoVerify = false;

    public RdsApiService setNoVerify(boolean isNoVerify) {
        mIsNoVerify = isNoVerify;
        return this;
    }

    /**
     * Interceptors run in the order they are added, so HeaderInterceptor sees each request before
     * CommonHeaderInterceptor. Passing the application context keeps a short-lived Context, such
     * as an Activity, from being held by the client.
     */
    private Retrofit initRetrofit(Context context, String host) {
        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
        clientBuilder.addInterceptor(new HeaderInterceptor());
        clientBuilder.addInterceptor(new CommonHeaderInterceptor(context.getApplicationContext()));
        OkHttpClientNoVerifyUtil.createClientBuilderIfNoVerify(clientBuilder, mIsNoVerify);
        return new Retrofit.Builder()
                .baseUrl(HostOverride.apply(host))
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory
                        .create())
                .client(clientBuilder.build())
                .build();
    }

    /**
     * Nothing is cached, so each call builds a new OkHttp client and Retrofit instance for the
     * fixed host.
     */
    public HybridApi getApiService(Context context) {
        return initRetrofit(context, "https://rds.example").create(HybridApi.class);
    }

    /**
     * Resource carries the app hybrid version from config, and client always reports "android"
     * with the app version name and OS version. The user part stays null when the session id is
     * null or empty. Ext takes the test flag and the test id, which getHybrid_test_id returns as
     * "" instead of null. The third argument is always false.
     */
    public ResRequestBean getResBody(Context context, RdsConfigBean config) {
        ResRequestBean body = new ResRequestBean();
        body.resource = new ResRequestResource(config.getHybrid_version_app());
        String versionName = DeviceInfo.getVersionName(context);
        String osVersion = DeviceInfo.getOsVersion();
        body.client = new ResRequestClient("android", versionName, osVersion);
        String sessionId = DeviceInfoUtil.getSessionId(context);
        if (!TextUtils.isEmpty(sessionId)) {
            body.user = new ResRequestUser(sessionId);
        }
        body.ext = new ResRequestExt(config.isTest(), config.getHybrid_test_id(), false);
        return body;
    }
}
