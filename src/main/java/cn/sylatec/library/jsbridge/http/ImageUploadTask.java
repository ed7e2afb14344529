/*
 * Uploads a list of local image files on a background thread and reports the combined outcome on
 * the main thread. doInBackground sends the paths given to the constructor one at a time through
 * ImageUploader, blocking on each request. onPostExecute then hands the collected replies to the
 * UploadCallback.
 */
package cn.sylatec.library.jsbridge.http;

import android.content.Context;
import android.os.AsyncTask;

import cn.sylatec.library.jsbridge.model.UploadImageResponse;

import app.helper.DebugLog;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 功能：图片上传任务
 */
public class ImageUploadTask extends AsyncTask<String, Integer, List<UploadImageResponse>> {
    private Context context;
    private List<String> paths; // 图片地址
    private UploadCallback callback;

    public ImageUploadTask(List<String> paths, UploadCallback callback, Context context) {
        this.context = context;
        this.paths = paths;
        this.callback = callback;
    }

    @Override
    protected List<UploadImageResponse> doInBackground(String... params) {
        return uploadAll(params);
    }

    @Override
    protected void onPostExecute(List<UploadImageResponse> response) {
        deliverResult(response);
    }

    /**
     * 多图片批量上传
     */
    protected List<UploadImageResponse> uploadAll(String... params) {
        // 返回结果
        List<UploadImageResponse> list = new ArrayList<>();
        // 空数据
        if (paths == null) {
            return list;
        }
        // Each upload is awaited before the next starts. A failed or throwing upload is logged and
        // skipped, so the list only holds replies from successful calls, in path order.
        for (String path : paths) {
            Call<UploadImageResponse> uploadRequest = ImageUploader.uploadImage(context, path);
            try {
                Response<UploadImageResponse> response = uploadRequest.execute();
                if (response.isSuccessful()) {
                    list.add(response.body());
                } else {
                    DebugLog.debug(response.errorBody().toString());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return list;
    }

    /**
     * 投递返回结果
     */
    protected void deliverResult(List<UploadImageResponse> list) {
        super.onPostExecute(list);
        if (callback != null) {
            // Empty covers null paths and the case where every upload failed. Partial success
            // still goes to onSuccess: three paths with the second failing give a two-item list.
            if (list == null || list.isEmpty()) {
                callback.onError("网络错误，请重试");
            } else {
                callback.onSuccess(list);
            }
        }
    }

    public interface UploadCallback {
        void onSuccess(List<UploadImageResponse> response);

        void onError(String msg);
    }

}
