/*
 * This Retrofit interface declares the label endpoints: follow or unfollow, lists, search and
 * per-label feeds. Many calls come in two overloads on one path. The variant with a map adds the
 * map entries as extra parameters and returns Response of Status, while the plain variant decodes
 * the body type directly.
 */
package cn.sylatec.idxyer.component.network.service.method;

import cn.sylatec.idxyer.model.AcademicList;
import cn.sylatec.idxyer.model.ChooseLabelList;
import cn.sylatec.idxyer.model.LabelIds;
import cn.sylatec.idxyer.model.LabelItem;
import cn.sylatec.idxyer.model.LabelList;
import cn.sylatec.idxyer.model.Status;

import java.util.Map;

import rx.Observable;

import retrofit2.Response;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

public interface LabelService {

  /**
   * Several label calls share this path, and the s parameter selects the operation.
   */
  @GET("bbs/bbsapi/mobile")
  Observable<LabelList> getHotLabels(@Query("s") String s);


  /**
   * The tagId field and all map entries go into one form body. unfollowLabel below has the same
   * shape.
   */
  @FormUrlEncoded
  @POST("japi/platform/110320001")
  Observable<Response<Status>> followLabel(@Field(value = "tagId") int tagId,
      @FieldMap Map<String, String> map);

  @FormUrlEncoded
  @POST("japi/platform/110320002")
  Observable<Response<Status>> unfollowLabel(@Field(value = "tagId") int tagId,
      @FieldMap Map<String, String> map);


  /**
   * All tag ids are sent in one string field, so the caller must join them.
   */
  @FormUrlEncoded
  @POST("japi/platform/110320005")
  Observable<Response<Status>> followLabels(@Field(value = "tagIds") String tagIds,
      @FieldMap Map<String, String> map);

  /**
   * Both overloads call the same endpoint. This one returns the body inside Response and Status,
   * and sends the map entries as extra query parameters.
   */
  @GET("japi/platform/110320008")
  Observable<Response<Status<LabelIds>>> getFollowedLabels(@Query("tagIds") String tagIds,
      @QueryMap Map<String, String> map);

  @GET("japi/platform/110320008")
  Observable<LabelIds> getFollowedLabels(@Query("tagIds") String tagIds);

  /**
   * This posts the content to the shared forum path, where the s field selects the operation.
   */
  @Deprecated
  @FormUrlEncoded
  @POST("bbs/bbsapi/mobile")
  Observable<Response<Status<LabelList>>> getRecommendedLabels(@Field("s") String s,
      @Field("content") String content, @FieldMap Map<String, String> map);

  /**
   * The followed labels are paged with page and size, in both a wrapped and a plain form.
   */
  @GET("japi/platform/110320003")
  Observable<Response<Status<LabelList>>> getFollowedLabelList(@Query("page") int page,
      @Query("size") int size, @QueryMap Map<String, String> map);

  @GET("japi/platform/110320003")
  Observable<LabelList> getFollowedLabelList(@Query("page") int page, @Query("size") int size);


  @GET("japi/platform/110420011")
  Observable<LabelList> getRecommendLabels(@Query("page") int pageIndex);

  @GET("japi/platform/110320004")
  Observable<Response<Status<LabelItem>>> getLabel(@Query("tagId") int tagId,
      @QueryMap Map<String, String> map);

  @GET("japi/platform/110320004")
  Observable<LabelItem> getLabel(@Query("tagId") int tagId);


  @Deprecated
  @GET("japi/platform/110420005")
  Observable<Response<Status<LabelList>>> getSearchLabels(@Query("keyword") String keyword,
      @QueryMap Map<String, String> map);


  /**
   * The s value selects the operation, and postId is sent as a query parameter.
   */
  @GET("bbs/bbsapi/mobile")
  Observable<Response<Status<LabelList>>> getPostLabels(@Query("s") String s,
      @Query("postId") long postId);

  /**
   * This has the same name as the deprecated POST above, but it is a GET that returns a
   * ChooseLabelList.
   */
  @GET("bbs/bbsapi/mobile")
  Observable<Response<Status<ChooseLabelList>>> getRecommendedLabels(@Query("s") String s,
      @QueryMap Map<String, String> map);

  /**
   * This is the feed for one tag, limited by size and ordered by sortValue.
   */
  @GET("japi/platform/110420006")
  Observable<AcademicList> getLabelList(@Query("sortValue") int sortValue,
      @Query("tagId") int tagId,
      @Query("size") int size);

  /**
   * This is the wrapped overload of the same endpoint, and params adds extra query parameters.
   */
  @GET("japi/platform/110420006")
  Observable<Response<Status<AcademicList>>> getLabelList(@Query("sortValue") int sortValue,
      @Query("tagId") int tagId,
      @Query("size") int size, @QueryMap Map<String, String> params);

  /**
   * This fetches a channel's feed by channelId, using the same sortValue paging as the tag feed.
   */
  @GET("japi/platform/110420010")
  Observable<AcademicList> getChannelList(@Query("sortValue") int sortValue,
      @Query("channelId") int channelId);
}
