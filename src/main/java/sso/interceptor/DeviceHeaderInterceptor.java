/*
 * OkHttp interceptor that copies each outgoing request, stamps the same eight
 * DeviceInfoUtil-derived headers as CommonHeaderInterceptor and passes the copy down the chain.
 * When DeviceInfoUtil.isPasswordSet returns true, it also sends app-server-env with the value
 * "pre". Otherwise that header stays as the caller set it.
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
public final class DeviceHeaderInterceptor implements Interceptor {

    private Context context;

    public DeviceHeaderInterceptor(Context context) {
        this.context = context;
    }

    @Override
    public okhttp3.Response intercept(Chain chain) throws IOException {
        Request originalRequest = chain.request();
        Request.Builder builder = originalRequest.newBuilder();
        // header() overwrites same-named headers already present on the caller's request.
        builder.header(
                        "app-ac", DeviceInfoUtil.getDeviceId(context))
                .header("app-mc", DeviceInfoUtil.getIdentifier(context))
                .header("app-version", DeviceInfoUtil.getNetworkType(context))
                .header("app-os", DeviceInfoUtil.getBrand())
                .header("app-os-version", DeviceInfoUtil.getEncodedOsVersion())
                .header("app-manufacturer", DeviceInfoUtil.getEncodedManufacturer())
                .header("app-device-name", DeviceInfoUtil.getCarrier())
                .header("app-hard-name", DeviceInfoUtil.getEncodedHostInfo());
        // Checked on every request, so the extra header follows the current result without
        // rebuilding the client.
        if (DeviceInfoUtil.isPasswordSet(context)) {
            builder.header("app-server-env", "pre");
        }
        builder.method(originalRequest.method(), originalRequest.body());
        okhttp3.Request request = builder.build();
        return chain.proceed(request);
    }
}
