package cn.sylatec.idxyer.component.network.service.method;

import cn.sylatec.idxyer.model.AcademicList;
import cn.sylatec.idxyer.model.ChooseLabelList;
import cn.sylatec.idxyer.model.LabelIds;
import cn.sylatec.idxyer.model.LabelItem;
import cn.sylatec.idxyer.model.LabelList;
import cn.sylatec.idxyer.model.Status;

import java.util.Map;

import jd.f_2;

import retrofit2.Response;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

public interface LabelService {

  @GET("bbs/bbsapi/mobile")
  f_2<LabelList> getHotLabels(@Query("s") String s);


  @FormUrlEncoded
  @POST("japi/platform/110320001")
  f_2<Response<Status>> followLabel(@Field(value = "tagId") int tagId,
      @FieldMap Map<String, String> map);

  @FormUrlEncoded
  @POST("japi/platform/110320002")
  f_2<Response<Status>> unfollowLabel(@Field(value = "tagId") int tagId,
      @FieldMap Map<String, String> map);


  @FormUrlEncoded
  @POST("japi/platform/110320005")
  f_2<Response<Status>> followLabels(@Field(value = "tagIds") String tagIds,
      @FieldMap Map<String, String> map);

  @GET("japi/platform/110320008")
  f_2<Response<Status<LabelIds>>> getFollowedLabels(@Query("tagIds") String tagIds,
      @QueryMap Map<String, String> map);

  @GET("japi/platform/110320008")
  f_2<LabelIds> getFollowedLabels(@Query("tagIds") String tagIds);

  @Deprecated
  @FormUrlEncoded
  @POST("bbs/bbsapi/mobile")
  f_2<Response<Status<LabelList>>> getRecommendedLabels(@Field("s") String s,
      @Field("content") String content, @FieldMap Map<String, String> map);

  @GET("japi/platform/110320003")
  f_2<Response<Status<LabelList>>> getFollowedLabelList(@Query("page") int page,
      @Query("size") int size, @QueryMap Map<String, String> map);

  @GET("japi/platform/110320003")
  f_2<LabelList> getFollowedLabelList(@Query("page") int page, @Query("size") int size);


  @GET("japi/platform/110420011")
  f_2<LabelList> getRecommendLabels(@Query("page") int pageIndex);

  @GET("japi/platform/110320004")
  f_2<Response<Status<LabelItem>>> getLabel(@Query("tagId") int tagId,
      @QueryMap Map<String, String> map);

  @GET("japi/platform/110320004")
  f_2<LabelItem> getLabel(@Query("tagId") int tagId);


  @Deprecated
  @GET("japi/platform/110420005")
  f_2<Response<Status<LabelList>>> getSearchLabels(@Query("keyword") String keyword,
      @QueryMap Map<String, String> map);


  @GET("bbs/bbsapi/mobile")
  f_2<Response<Status<LabelList>>> getPostLabels(@Query("s") String s,
      @Query("postId") long postId);

  @GET("bbs/bbsapi/mobile")
  f_2<Response<Status<ChooseLabelList>>> getRecommendedLabels(@Query("s") String s,
      @QueryMap Map<String, String> map);

  @GET("japi/platform/110420006")
  f_2<AcademicList> getLabelList(@Query("sortValue") int sortValue,
      @Query("tagId") int tagId,
      @Query("size") int size);

  @GET("japi/platform/110420006")
  f_2<Response<Status<AcademicList>>> getLabelList(@Query("sortValue") int sortValue,
      @Query("tagId") int tagId,
      @Query("size") int size, @QueryMap Map<String, String> params);

  @GET("japi/platform/110420010")
  f_2<AcademicList> getChannelList(@Query("sortValue") int sortValue,
      @Query("channelId") int channelId);
}
