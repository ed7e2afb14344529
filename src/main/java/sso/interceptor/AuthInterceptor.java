package sso.interceptor;

import android.content.Context;

import cn.sylatec.sso.v2.util.DeviceInfoUtil;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 全局请求拦截，登录状态下添加用户身份头部
 * Requests made while signed in carry the account (app-v-user) and its session token (app-v-token);
 * signed-out requests pass unchanged.
 */
public final class AuthInterceptor implements Interceptor {

    private Context context;

    public AuthInterceptor(Context context) {
        this.context = context;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        if (!DeviceInfoUtil.isLoggedIn(context)) {
            return chain.proceed(request);
        }
        Request.Builder builder = request.newBuilder()
                .header("app-v-user", DeviceInfoUtil.getEncodedSessionId(context))
                .header("app-v-token", DeviceInfoUtil.getAccessToken(context));
        return chain.proceed(builder.build());
    }
}
