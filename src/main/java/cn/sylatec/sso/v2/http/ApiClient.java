package cn.sylatec.sso.v2.http;

import android.content.Context;

import java.io.IOException;
import java.util.Map;
import java.util.TreeMap;

import app.network2.HttpClientFactory;
import cn.sylatec.sso.v2.util.MD5Util;
import cn.sylatec.sso.v2.util.StringUtil;
import config.UrlConfig;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import sso.interceptor.DateCheckInterceptor;

/**
 * Builds the sign-in service on the app's SSO client (HttpClientFactory.createSsoClient), with the
 * device-time check, against the sign-in host of the current environment (UrlConfig.authHost).
 * The values a caller hands in are signed: each request then carries timestamp, noncestr and sign,
 * the MD5 of the values in key order, the nonce and the timestamp, joined with colons.
 */
public class ApiClient {

    public static SSOService getService(Context context) {
        return createService(context, null);
    }

    public static SSOService getClient(Context context) {
        return getService(context);
    }

    public static SSOService getDxyOAuthApi(Context context) {
        return getService(context);
    }

    public static SSOService create(Context context, Map<String, String> signed) {
        return createService(context, signed);
    }

    public static SSOService getApi(Context context, Map<String, String> signed) {
        return createService(context, signed);
    }

    public static SSOService createService(Context context, Map<String, String> signed) {
        OkHttpClient.Builder client = HttpClientFactory.createSsoClient().newBuilder()
                .addInterceptor(new DateCheckInterceptor(context));
        if (signed != null && !signed.isEmpty()) {
            client.addInterceptor(new SignInterceptor(signed));
        }
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(UrlConfig.authHost + "/")
                .client(client.build())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
        return retrofit.create(SSOService.class);
    }

    static String sign(Map<String, String> values, String nonceStr, String timestamp) {
        StringBuilder joined = new StringBuilder();
        for (Map.Entry<String, String> entry : new TreeMap<>(values).entrySet()) {
            joined.append(entry.getValue() == null ? "" : entry.getValue()).append(':');
        }
        joined.append(nonceStr).append(':').append(timestamp);
        return MD5Util.toMD5(joined.toString());
    }

    private static class SignInterceptor implements Interceptor {
        private final Map<String, String> values;

        SignInterceptor(Map<String, String> values) {
            this.values = values;
        }

        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
            String nonceStr = StringUtil.randomAlphanumeric(32);
            HttpUrl url = request.url().newBuilder()
                    .addQueryParameter("timestamp", timestamp)
                    .addQueryParameter("noncestr", nonceStr)
                    .addQueryParameter("sign", sign(values, nonceStr, timestamp))
                    .build();
            return chain.proceed(request.newBuilder().url(url).build());
        }
    }
}
