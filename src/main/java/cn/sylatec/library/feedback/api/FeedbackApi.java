/*
 * Static entry points for the feedback endpoints. Each one starts from the map returned by
 * FeedbackParams.buildCommonParams, adds its own values, gets a freshly built ApiService from
 * RetrofitClient, runs the request on the io scheduler and delivers results on the Android main
 * thread. Detail and post calls pass results to a caller's Observer. fetchNewReply adapts the
 * result to a FeedbackReplyListener instead. Image posting takes the local file path from the
 * "pic" entry of the parameters.
 */
package cn.sylatec.library.feedback.api;

import android.content.Context;

import cn.sylatec.library.feedback.model.FeedbackDetail;
import cn.sylatec.library.feedback.model.FeedbackNewReply;
import cn.sylatec.library.feedback.model.FeedbackResult;
import util.ToastUtils;

import feedback.callback.FeedbackReplyListener;
import feedback.util.FeedbackParams;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class FeedbackApi {

    /**
     * 查询单个意见反馈内容
     */
    public static void fetchFeedbackDetail(Context context, String deviceToken, String sessionId, Observer<FeedbackDetail> observer) {
        Map<String, Object> map = FeedbackParams.buildCommonParams(context);

        // These keys are added after the common ones, so they overwrite any common entry with the
        // same name.
        map.put("deviceToken", deviceToken);
        map.put("sessionId", sessionId);

        RetrofitClient.getApiService(context)
                .getFeedbackDetail(map)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);

    }

    /**
     * 查询新回复
     */
    public static void fetchNewReply(Context context, final FeedbackReplyListener listener){
        // Only the common parameters are sent; the caller adds no extra keys.
        Map<String, Object> map = FeedbackParams.buildCommonParams(context);
        RetrofitClient.getApiService(context)
                .getNewReply(map)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<FeedbackNewReply>() {

                    @Override
                    public void onSubscribe(Disposable disposable) {

                    }

                    @Override
                    public void onNext(FeedbackNewReply feedbackNewReply) {
                        deliverReply(feedbackNewReply);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // A failed request gives the listener no reply object; it is only told to
                        // refresh.
                        listener.onRefresh();
                    }

                    @Override
                    public void onComplete() {

                    }

                    public void deliverReply(FeedbackNewReply feedbackNewReply){
                        listener.onNewReply(feedbackNewReply);
                    }
                });
    }

    /**
     * 发送 Feedback 内容
     */
    public static void postFeedbackContent2(Context context, Map<String, Object> params,
                                            Observer<FeedbackResult> observer) {
        Map<String, Object> map = FeedbackParams.buildCommonParams(context);
        // putAll runs after the common parameters, so caller values win on any duplicate key.
        map.putAll(params);

        RetrofitClient.getApiService(context)
                .postFeedbackContent(map)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * 发送 Feedback 图片文件
     */
    public static void postFeedbackImage2(Context context, Map<String, Object> params,
                                          Observer<FeedbackResult> observer) {
        Map<String, Object> map = FeedbackParams.buildCommonParams(context);
        map.putAll(params);

        // The whole map, including the "pic" path entry, is handed over to become text parts
        // before the path is checked.
        Map<String, RequestBody> requestBodyMap = FeedbackParams.toRequestBodies(map);

        Object filePath = map.get("pic");
        // With no "pic" entry, the user gets a toast and the observer is never called, so callers
        // must not wait on it.
        if (null == filePath) {
            ToastUtils.info(context, "发送失败，请稍后重试...");
            return;
        }

        File file = new File(filePath.toString());
        // OkHttp opens the file only when the body is written, so a missing or unreadable file
        // shows up as an error at request time, not here.
        RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        try {
            // The part's file name is URL-encoded, so for example "my photo.jpg" is sent as
            // "my+photo.jpg".
            MultipartBody.Part body = MultipartBody.Part.createFormData("pic",
                    URLEncoder.encode(file.getName(), "UTF-8"),
                    requestBody);

            RetrofitClient.getApiService(context)
                    .postFeedbackImage(requestBodyMap, body)
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(observer);
        } catch (UnsupportedEncodingException e) {
            // UTF-8 support is required on every Java platform, so this branch is not expected to
            // run.
            ToastUtils.info(context, "发送失败，请稍后重试...");
        }
    }

}
