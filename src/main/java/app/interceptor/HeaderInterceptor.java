/*
 * Stamps every request with a fixed set of app, device, user and session headers, all read fresh
 * on each call from AppInfoUtils, UserManager, Build and DeviceInfo, then forwards it. header()
 * replaces any same-named value set earlier in the chain.
 */
package app.interceptor;

import android.os.Build;

import app.device.info.DeviceInfo;
import account.UserManager;
import app.util2.AppInfoUtils;
import app.util2.EncodeUtils;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * app 常见 Header 拦截器
 * 包括：ac / mc / user / os / version / hard-name / session-id / token / mt
 */
public class HeaderInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Request.Builder builder = request.newBuilder();

        //ac和mc
        builder.header("app-ac", AppInfoUtils.getAppKey());
        builder.header("app-mc", AppInfoUtils.getDeviceId());
        //user
        String userId = String.valueOf(UserManager.getInstance().getUserId());
        builder.header("app-v-user", EncodeUtils.urlEncode(userId));
        //os,版本
        builder.header("app-os", Build.VERSION.RELEASE);
        builder.header("app-version", AppInfoUtils.getCachedDeviceId());
        //手机型号和 sessionId
        builder.header("app-hard-name", Build.MODEL);
        builder.header("app-session-id", AppInfoUtils.getCachedInstallId());
        // 用户的 token
        builder.header("app-v-token", UserManager.getInstance().getToken());
        //手机型号
        builder.header("app-mt", DeviceInfo.getDeviceName());

        // Re-applies the original method and body, so only the headers differ from the incoming
        // request.
        builder.method(request.method(), request.body());
        Request newRequest = builder.build();
        return chain.proceed(newRequest);
    }

}
