package cn.sylatec.library.push.http;

import android.content.Context;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import cn.PushLogger;
import cn.sylatec.library.push.model.SSOUploadStatus;
import config.UrlConfig;
import okhttp3.OkHttpClient;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Tells the platform a device's push ids and what became of each push (arrived, clicked).
 */
public class PushStatistics {

    /** The platform's push API, on the bbs API host. */
    public static DXYPushService service() {
        return new Retrofit.Builder()
                .baseUrl(UrlConfig.bbsApiHost + "/")
                .addConverterFactory(GsonConverterFactory.create())
                .client(new OkHttpClient())
                .build()
                .create(DXYPushService.class);
    }

    /** Binds the Xiaomi registration id to this device. */
    public static void uploadRegId(Context context, String regId) {
        if (TextUtils.isEmpty(regId)) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("channel", "xiaomi");
        params.put("regId", regId);
        params.put("packageName", context.getPackageName());
        service().updatePushRegId(params).enqueue(LOG);
    }

    /** A push arrived (true) or was clicked (false). */
    public static void uploadPushEvent(Context context, String traceId, boolean arrived) {
        Map<String, String> params = new HashMap<>();
        params.put("traceId", traceId);
        params.put("event", arrived ? "arrive" : "click");
        service().staticsPushClick(params).enqueue(LOG);
    }

    public static final Callback<SSOUploadStatus> LOG = new Callback<SSOUploadStatus>() {
        @Override
        public void onResponse(Call<SSOUploadStatus> call, Response<SSOUploadStatus> response) {
            PushLogger.log("push report " + call.request().url() + " -> " + response.code());
        }

        @Override
        public void onFailure(Call<SSOUploadStatus> call, Throwable t) {
            PushLogger.log("push report failed: " + t.getMessage());
        }
    };
}
