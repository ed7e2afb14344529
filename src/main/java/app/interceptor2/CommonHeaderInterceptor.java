/*
 * Adds a fixed set of client headers to every outgoing OkHttp request. On each call it reads
 * device, app and OS values from AppCore, DeviceInfo, DeviceInfoUtil and Build, copies the request
 * with those headers attached, and passes the copy down the chain.
 */
package app.interceptor2;

import android.os.Build;

import app.core.AppCore;
import app.device.info.DeviceInfo;

import cn.sylatec.sso.v2.util.DeviceInfoUtil;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 统一请求之前添加的header
 */

public class CommonHeaderInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request originalRequest = chain.request();
        HttpUrl url = originalRequest.url();

        String deviceId = AppCore.getInstance().getDeviceId();
        // Only the scheme and host are kept, so a request with a port and a path still gets a
        // Referer of just the scheme, "://" and the host.
        String domain = url.scheme() + "://" + url.host();
        String userAgent = AppCore.getInstance().getChannel();
        String mt = DeviceInfo.getDeviceName();
        String os = Build.VERSION.RELEASE;
        String versionName = AppCore.getInstance().getAppVersionName();
        String mc = AppCore.getInstance().getOsVersion();
        String ac = AppCore.getInstance().getDeviceModel();
        String hardName = DeviceInfoUtil.getEncodedHostInfo();
        String serialNumber = AppCore.getInstance().getSerialNumber();
        String uuid = AppCore.getInstance().getUuid();

        // header() replaces any token already on the request, while each addHeader() appends. A
        // request that already carries one of those names therefore sends both values.
        Request.Builder builder = originalRequest.newBuilder().header("DXY-AUTH-TOKEN", deviceId)
                .addHeader("Referer", domain)
                .addHeader("User-Agent", userAgent)
                .addHeader("app-mt", mt)
                .addHeader("app-os", os)
                .addHeader("app-version", versionName)
                .addHeader("app-mc", mc)
                .addHeader("app-ac", ac)
                .addHeader("app-hard-name", hardName)
                .addHeader("app-session-id", serialNumber)
                .addHeader("app-v-user", uuid)
                .method(originalRequest.method(), originalRequest.body());

        Request request = builder.build();
        return chain.proceed(request);
    }
}
