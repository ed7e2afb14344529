/*
 * Builds the Retrofit client for the invite-center API and the query map every invite request
 * carries. createInviteService chooses the base URL from whether the app is debuggable, passes it
 * through HostOverride.apply, and stacks interceptors on a fresh OkHttpClient. It then returns an
 * InviteService proxy whose calls take the map from buildCommonParams as their @QueryMap argument.
 * Neither method keeps state, so each call builds a new client or map.
 */
package cn.sylatec.library.invite.http;

import config.HostOverride;
import android.content.Context;
import android.content.pm.ApplicationInfo;

import cn.sylatec.sso.v2.util.DeviceInfoUtil;

import app.device.info.DeviceInfo;
import app.device.info.SessionManager;

import sso.interceptor.AuthInterceptor;
import app.interceptor.HeaderInterceptor;

import java.util.HashMap;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class InviteClient {
    /**
     * Sent unchanged as the bv entry of every common parameter map.
     */
    private static final String APP_CODE = "2018";

    public static InviteService createInviteService(Context context) {
        // A debuggable build (FLAG_DEBUGGABLE in the manifest flags) selects the staging base and
        // body logging; a release build uses the HTTPS production base.
        boolean debugMode = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        String apiBase = debugMode ? "http://staging.example/invitecenter/api/" : "https://service.example/invitecenter/api/";

        OkHttpClient.Builder okHttpClientBuilder = new OkHttpClient.Builder();
        // OkHttp runs interceptors in the order added, so logging sits outermost and records the
        // request before AuthInterceptor and HeaderInterceptor run.
        if (debugMode) {
            HttpLoggingInterceptor logInterceptor = new HttpLoggingInterceptor();
            logInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
            okHttpClientBuilder.addInterceptor(logInterceptor);
        }
        okHttpClientBuilder.addInterceptor(new AuthInterceptor(context));
        okHttpClientBuilder.addInterceptor(new HeaderInterceptor());

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(HostOverride.apply(apiBase))
                .addConverterFactory(GsonConverterFactory.create())
                .client(okHttpClientBuilder.build())
                .build();
        return retrofit.create(InviteService.class);
    }

    public static Map<String, String> buildCommonParams(Context context, int projectType) {
        Map<String, String> params = new HashMap<>();
        // The session id goes in as u only for a logged-in user; otherwise the key is absent.
        if (DeviceInfoUtil.isLoggedIn(context)) {
            params.put("u", DeviceInfoUtil.getSessionId(context));
        }
        params.put("ac", DeviceInfo.getAppCode(context));
        // Any negative projectType, such as -1, omits the key; 0 and above are sent as text, so 0
        // becomes "0".
        if (projectType > -1) {
            params.put("projectType", String.valueOf(projectType));
        }
        params.put("mc", DeviceInfo.getDeviceId(context));
        params.put("vs", DeviceInfo.getOsVersion());
        params.put("vc", DeviceInfo.getVersionName(context));
        params.put("hardName", DeviceInfo.getModel());
        params.put("deviceName", DeviceInfo.getDeviceName());

        params.put("bv", APP_CODE);
        params.put("s_sid", SessionManager.getInstance().getSessionKey());

        return params;
    }

}
