/*
 * A Retrofit interface declaring the feedback endpoints relative to the base URL that
 * RetrofitClient picks. Each method returns an RxJava Observable that FeedbackApi schedules and
 * subscribes. The GET methods put the map into the query string, postFeedbackContent sends it as
 * form fields, and postFeedbackImage sends text parts plus one file part.
 */
package cn.sylatec.library.feedback.api;

import cn.sylatec.library.feedback.model.FeedbackDetail;
import cn.sylatec.library.feedback.model.FeedbackNewReply;
import cn.sylatec.library.feedback.model.FeedbackResult;

import java.util.Map;

import io.reactivex.Observable;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.QueryMap;

interface ApiService {

    /**
     * 查询单个反馈详情
     */
    @GET("feedback/detail")
    Observable<FeedbackDetail> getFeedbackDetail(@QueryMap Map<String, Object> map);

    /**
     * 查询新回复数
     * */
    @GET("feedback/check-new-reply")
    Observable<FeedbackNewReply> getNewReply(@QueryMap Map<String, Object> map);

    @FormUrlEncoded
    @POST("feedback")
    Observable<FeedbackResult> postFeedbackContent(@FieldMap Map<String, Object> params);

    /**
     * This posts to the same path as postFeedbackContent and differs only in its multipart
     * encoding.
     */
    @Multipart
    @POST("feedback")
    Observable<FeedbackResult> postFeedbackImage(@PartMap Map<String, RequestBody> requestBodyMap, @Part MultipartBody.Part image);

}
