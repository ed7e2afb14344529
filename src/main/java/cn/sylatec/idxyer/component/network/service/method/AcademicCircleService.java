/*
 * This Retrofit interface declares the academic circle endpoints: feeds, channels, labels, experts
 * and the ignore or unlike actions. Each method returns an RxJava Observable that sends its
 * request when subscribed. Paths that start with "/" resolve from the host root, while the others
 * resolve against the base URL's path.
 */
package cn.sylatec.idxyer.component.network.service.method;

import cn.sylatec.idxyer.model.AcademicCircleChannels;
import cn.sylatec.idxyer.model.AcademicList;
import cn.sylatec.idxyer.model.ConterBeanItem;
import cn.sylatec.idxyer.model.LabelList;
import cn.sylatec.idxyer.model.MegaEvent;
import cn.sylatec.idxyer.model.RecommendPost;
import cn.sylatec.idxyer.model.Status;
import cn.sylatec.idxyer.model.UnlikeReasons;
import cn.sylatec.idxyer.user.data.model.TalentList;

import java.util.Map;

import rx.Observable;

import retrofit2.Response;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface AcademicCircleService {


    /**
     * This posts to the same endpoint as unlikeContent, but without a reason and with a String
     * resourceId.
     */
    @FormUrlEncoded
    @POST("japi/platform/110420001")
    Observable<Void> ignoreContent(@Field("type") int type, @Field("resourceId") String resourceId);

    /**
     * The tagId field and every map entry are sent together in one form body. The Response wrapper
     * exposes the HTTP status alongside the Status body.
     */
    @FormUrlEncoded
    @POST("japi/platform/110420002")
    Observable<Response<Status>> ignoreLabel(@Field(value = "tagId") int tagId,
            @FieldMap Map<String, String> map);

    /**
     * The recommend, hot and follow feeds share one pattern: the caller supplies sortValue and the
     * refresh flag.
     */
    @GET("/japi/platform/110420003")
    Observable<AcademicList> getRecommendData(@Query("sortValue") int sortValue,
            @Query("refresh") boolean refresh);

    @GET("/japi/platform/110420004")
    Observable<AcademicList> getHotData(@Query("sortValue") int sortValue,
            @Query("refresh") boolean refresh);

    @GET("/japi/platform/110420014")
    Observable<AcademicList> getFollowData(@Query("sortValue") int sortValue,
            @Query("refresh") boolean refresh);

    @GET("snsapi/mobile/push/postIds/detail")
    Observable<RecommendPost.Result> getRecommendPost(@Query("t") String t);

    /**
     * The token is sent as a request header rather than as a parameter.
     */
    @GET("/japi/platform/110420008")
    Observable<AcademicCircleChannels> getChannels(@Header("DXY-AUTH-TOKEN") String token);

    /**
     * All channel ids go in one string field, so the caller must join them in the order it wants.
     */
    @FormUrlEncoded
    @POST("/japi/platform/110420009")
    Observable<Void> reorderChannels(@Field("channelIds") String channelIds);

    /**
     * This form adds a reason field and takes an int id, but posts to the same path as
     * ignoreContent.
     */
    @FormUrlEncoded
    @POST("japi/platform/110420001")
    Observable<Void> unlikeContent(@Field("type") int type, @Field("resourceId") int resourceId,
            @Field("reason") String reason);

    @GET("japi/platform/110420015")
    Observable<UnlikeReasons> getUnlikeReasons(@Query("type") int type, @Query("resourceId") int id);

    @GET("snsapi/megaEvent")
    Observable<MegaEvent> getMegaEvent();

    @GET("snsapi/featureContent/list")
    Observable<ConterBeanItem> getChannelConters(@Query("key") String key);

    @GET("japi/platform/110320009")
    Observable<LabelList> getRecommendLabels();

    @GET("/japi/platform/113020005")
    Observable<TalentList> getRecommendExperts(
            @Query("username") String key, @Query("avatarSize") int avatarSize);
}
