/*
 * Sets the headers the SSO client needs, reading most values from DeviceInfoUtil with the
 * application context, and forwards the request. A new random trace id is generated on each pass
 * through the interceptor, so repeated sends of one request get different ids. The encoded
 * app-v-user header is added only while DeviceInfoUtil reports a logged-in state. Because header()
 * replaces values, these override any same-named headers set earlier in the chain.
 */
package app.interceptor;

import app.device.info.DeviceInfo;

import cn.sylatec.core.CoreApplicationLike;
import cn.sylatec.sso.v2.util.DeviceInfoUtil;

import java.io.IOException;
import java.util.UUID;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import app.device.info.SessionManager;

/**
 * sso 需要的 Header 拦截器
 * 包括：app-version, app-mc, app-ac, app-os, app-mt, app-hard-name, app-trace-id, app-session-id, app-v-user
 */
public class SsoHeaderInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Request.Builder builder = request.newBuilder();

        builder.header("app-version", DeviceInfoUtil.getNetworkType(CoreApplicationLike.getInstance().getApplication()))
                .header("app-mc", DeviceInfoUtil.getIdentifier(CoreApplicationLike.getInstance().getApplication()))
                .header("app-ac", DeviceInfoUtil.getDeviceId(CoreApplicationLike.getInstance().getApplication()))
                // 系统版本信息
                .header("app-os", DeviceInfoUtil.getEncodedOsVersionLegacy())
                // 设备制造商和型号
                .header("app-mt", app.device.info.DeviceInfo.getDeviceName())
                .header("app-hard-name", DeviceInfoUtil.getEncodedHostInfo())
                // 请求的traceid
                .header("app-trace-id", UUID.randomUUID().toString())
                // 会话ID
                .header("app-session-id", SessionManager.getInstance().getSessionId());

        // 登录状态下传入用户信息
        if (DeviceInfoUtil.isLoggedIn(CoreApplicationLike.getInstance().getApplication())) {
            // user
            builder.header("app-v-user", DeviceInfoUtil
                    .getEncodedSessionId(CoreApplicationLike.getInstance().getApplication()));
        }

        // Keeps the method and body as they came in, so only the headers change.
        builder.method(request.method(), request.body());
        Request newRequest = builder.build();
        return chain.proceed(newRequest);
    }
}
