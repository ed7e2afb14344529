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

import jd.f_2;

import retrofit2.Response;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface AcademicCircleService {


    @FormUrlEncoded
    @POST("japi/platform/110420001")
    f_2<Void> ignoreContent(@Field("type") int type, @Field("resourceId") String resourceId);

    @FormUrlEncoded
    @POST("japi/platform/110420002")
    f_2<Response<Status>> ignoreLabel(@Field(value = "tagId") int tagId,
            @FieldMap Map<String, String> map);

    @GET("/japi/platform/110420003")
    f_2<AcademicList> getRecommendData(@Query("sortValue") int sortValue,
            @Query("refresh") boolean refresh);

    @GET("/japi/platform/110420004")
    f_2<AcademicList> getHotData(@Query("sortValue") int sortValue,
            @Query("refresh") boolean refresh);

    @GET("/japi/platform/110420014")
    f_2<AcademicList> getFollowData(@Query("sortValue") int sortValue,
            @Query("refresh") boolean refresh);

    @GET("snsapi/mobile/push/postIds/detail")
    f_2<RecommendPost.Result> getRecommendPost(@Query("t") String t);

    @GET("/japi/platform/110420008")
    f_2<AcademicCircleChannels> getChannels(@Header("DXY-AUTH-TOKEN") String token);

    @FormUrlEncoded
    @POST("/japi/platform/110420009")
    f_2<Void> reorderChannels(@Field("channelIds") String channelIds);

    @FormUrlEncoded
    @POST("japi/platform/110420001")
    f_2<Void> unlikeContent(@Field("type") int type, @Field("resourceId") int resourceId,
            @Field("reason") String reason);

    @GET("japi/platform/110420015")
    f_2<UnlikeReasons> getUnlikeReasons(@Query("type") int type, @Query("resourceId") int id);

    @GET("snsapi/megaEvent")
    f_2<MegaEvent> getMegaEvent();

    @GET("snsapi/featureContent/list")
    f_2<ConterBeanItem> getChannelConters(@Query("key") String key);

    @GET("japi/platform/110320009")
    f_2<LabelList> getRecommendLabels();

    @GET("/japi/platform/113020005")
    f_2<TalentList> getRecommendExperts(
            @Query("username") String key, @Query("avatarSize") int avatarSize);
}
