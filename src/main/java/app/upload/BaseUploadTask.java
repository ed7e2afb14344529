/*
 * Uploads one local file as a multipart POST and reports its progress and outcome to a
 * MessageHandler as pooled Message2 objects. uploadFile builds the form from the extra params plus
 * the file part, wraps it in ProgressRequestBody, and enqueues it on a new client. The call
 * returns at once and every report arrives later on OkHttp's threads. While messageHandler is
 * null, events are not sent anywhere.
 */
package app.upload;

import android.text.TextUtils;

import app.network4.HttpClientFactory;

import cn.sylatec.sso.v2.util.StringUtil;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public abstract class BaseUploadTask implements Runnable {
    /**
     * This content type applies to the file part only; MultipartBody.Builder generates its own
     * boundary for the whole body.
     */
    protected final MediaType mediaType = MediaType.parse("multipart/form-data;boundary=*****");
    protected MessageHandler messageHandler;

    /**
     * 异步上传单个文件
     *
     * @param index     第几个文件
     * @param localUrl  本地文件
     * @param serverUrl 服务器接口地址
     */
    protected void uploadFile(final int index, String fieldName, String serverUrl, File localUrl, Map<String, String> params) {
        MultipartBody.Builder bodyBuilder = buildFormBody(params);
        MultipartBody multipartBody = bodyBuilder.setType(MultipartBody.FORM)
                .addFormDataPart(fieldName, StringUtil.urlEncode(localUrl.getName()), RequestBody.create(mediaType, localUrl))
                .build();

        ProgressRequestBody.ProgressListener progressListener = new ProgressRequestBody.ProgressListener() {
            @Override
            public void onProgress(long bytesWritten, long contentLength) {
                //在这里处理进度
                int progress = (int) (bytesWritten * 100L / contentLength);
                if (messageHandler != null) {
                    Message2 message = Message2.obtain();
                    message.index = index;
                    // 242 marks progress; ImageUploader.handleMessage treats 243 as success and
                    // 244 as failure.
                    message.what = 242;
                    message.progress = progress;
                    message.total = contentLength;
                    messageHandler.handleMessage(message);
                }
            }
        };

        ProgressRequestBody progressRequestBody = new ProgressRequestBody(multipartBody, progressListener);

        Request request = new Request.Builder()
                .url(serverUrl)
                .post(progressRequestBody)
                .build();

        OkHttpClient client = HttpClientFactory.createHttpClient();

        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (messageHandler != null) {
                    Message2 message = Message2.obtain();
                    message.index = index;
                    message.what = 244;
                    messageHandler.handleMessage(message);
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (messageHandler != null) {
                    Message2 message = Message2.obtain();
                    message.index = index;
                    // A non-2xx response is reported as failure (244) but still carries the body
                    // text.
                    message.what = response.isSuccessful() ? 243 : 244;
                    if (response.body() != null) {
                        // string() reads the whole body into memory and closes it; a missing body
                        // is sent as an empty string.
                        message.data = response.body().string();
                    } else {
                        message.data = "";
                    }
                    messageHandler.handleMessage(message);
                }
            }
        });
    }

    /**
     * 构建表单参数，跳过空的键和值
     */
    private MultipartBody.Builder buildFormBody(Map<String, String> params) {
        MultipartBody.Builder builder = new MultipartBody.Builder();
        if (params != null && params.keySet().size() > 0) {
            for (String key : params.keySet()) {
                // A key is dropped when it or its value is null or empty.
                if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(params.get(key))) {
                    builder.addFormDataPart(key, params.get(key));
                }
            }
        }
        return builder;
    }

    public void setMessageHandler(MessageHandler handler) {
        this.messageHandler = handler;
    }
}
