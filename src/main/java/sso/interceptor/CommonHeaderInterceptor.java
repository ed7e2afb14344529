/*
 * OkHttp interceptor that copies each outgoing request, stamps eight device headers on the copy
 * and passes it down the chain. Every value comes from DeviceInfoUtil and is read fresh on each
 * request using the stored Context. The response is returned untouched.
 */
package sso.interceptor;

import android.content.Context;

import cn.sylatec.sso.v2.util.DeviceInfoUtil;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 全局请求拦截，添加设备头部信息
 *
 */
public final class CommonHeaderInterceptor implements Interceptor {

    /**
     * Kept for the interceptor's lifetime and passed to the DeviceInfoUtil calls that need a
     * Context.
     */
    private Context context;

    public CommonHeaderInterceptor(Context context) {
        this.context = context;
    }

    @Override
    public okhttp3.Response intercept(Chain chain) throws IOException {
        Request originalRequest = chain.request();
        Request.Builder builder = originalRequest.newBuilder();
        // header() replaces any same-named header already on the caller's request, so these values
        // win.
        builder.header(
                        "app-ac", DeviceInfoUtil.getDeviceId(context))
                .header("app-mc", DeviceInfoUtil.getIdentifier(context))
                .header("app-version", DeviceInfoUtil.getNetworkType(context))
                .header("app-os", DeviceInfoUtil.getBrand())
                .header("app-os-version", DeviceInfoUtil.getEncodedOsVersion())
                .header("app-manufacturer", DeviceInfoUtil.getEncodedManufacturer())
                .header("app-device-name", DeviceInfoUtil.getCarrier())
                .header("app-hard-name", DeviceInfoUtil.getEncodedHostInfo());
        builder.method(originalRequest.method(), originalRequest.body());
        okhttp3.Request request = builder.build();
        return chain.proceed(request);
    }
}
