package cn.sylatec.idxyer.app.request;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.Map;

import app.network4.HttpClientFactory;
import cn.sylatec.idxyer.R;
import cn.sylatec.idxyer.app.RequestError;
import cn.sylatec.idxyer.app.ResultCallback;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The older screens' requests: a form POST of the given parameters to a full URL; the body (or the
 * error) goes to the callback on the main thread.
 */
public final class AnalysisReporter {

    private static OkHttpClient client;

    private AnalysisReporter() {
    }

    public static void post(Context context, ResultCallback callback, String url, Map<String, String> params) {
        post(context, callback, url, params, null);
    }

    /** the same, with these request headers */
    public static void post(Context context, ResultCallback callback, String url, Map<String, String> params,
                            Map<String, String> headers) {
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (e.getValue() != null) {
                form.add(e.getKey(), e.getValue());
            }
        }
        Request.Builder request = new Request.Builder().url(url).post(form.build());
        if (headers != null) {
            for (Map.Entry<String, String> e : headers.entrySet()) {
                if (e.getValue() != null) {
                    request.header(e.getKey(), e.getValue());
                }
            }
        }
        send(context, callback, request.build());
    }

    private static synchronized OkHttpClient client() {
        if (client == null) {
            client = HttpClientFactory.createHttpClient();
        }
        return client;
    }

    private static void send(Context context, final ResultCallback callback, Request request) {
        final String networkError = context.getString(R.string.loading_failed);
        final Handler main = new Handler(Looper.getMainLooper());
        client().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                main.post(() -> callback.failed(new RequestError(networkError)));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final int code = response.code();
                final String body = response.body() != null ? response.body().string() : "";
                response.close();
                main.post(() -> {
                    if (code >= 200 && code < 300) {
                        callback.success(body);
                    } else {
                        callback.failed(new RequestError(networkError + " (" + code + ")"));
                    }
                });
            }
        });
    }
}
