/*
 * Declares the Retrofit endpoints for tags: the tags on a post, one tag's details, following and
 * unfollowing a tag, and lists of followed tags and tag content. Each call returns an RxJava 2
 * Observable, unlike the RxJava 1 services beside it. Every path lacks a leading slash, so each
 * resolves under the base URL's path. Overloads that take an extra map append each of its entries
 * as one more query or form parameter.
 */
package cn.sylatec.idxyer.user.data.remote

import cn.sylatec.idxyer.model.AcademicList
import cn.sylatec.idxyer.model.LabelIds
import cn.sylatec.idxyer.model.LabelItem
import cn.sylatec.idxyer.model.LabelList
import cn.sylatec.library.dxycore.model.ResponseDataUnsure

import io.reactivex.Observable

import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.http.QueryMap

/**
 * 标签
 */
interface LabelService {

    /**
     * 获取标签列表
     */
    @GET("bbs/bbsapi/mobile")
    fun getPostLabels(@Query("s") s: String,
                      @Query("postId") postId: Long): Observable<LabelList>

    /**
     * 获取标签详情
     */
    @GET("japi/platform/110320004")
    fun getLabel(@Query("tagId") tagId: Int): Observable<LabelItem>

    /**
     * 获取标签详情
     */
    @GET("japi/platform/110320004")
    fun getLabel(@Query("tagId") tagId: Int,@QueryMap map:Map<String, String>): Observable<LabelItem>
    /**
     * 关注标签
     * @param tagId
     * @param map
     */
    @FormUrlEncoded
    @POST("japi/platform/110320001")
    fun followLabel(@Field("tagId") tagId: Int,
                    @FieldMap map: Map<String, String>): Observable<ResponseDataUnsure>

    /**
     * 取消关注
     * @param tagId
     * @param map
     */
    @FormUrlEncoded
    @POST("japi/platform/110320002")
    fun unfollowLabel(@Field("tagId") tagId: Int,
                      @FieldMap map: Map<String, String>): Observable<ResponseDataUnsure>

    /**
     * 获取已关注标签列表
     * @param page
     * @param size
     */
    @GET("japi/platform/110320003")
    fun getFollowedLabelList(@Query("page") page: Int, @Query("size") size: Int): Observable<LabelList>

    /**
     * 获取标签列表
     * @param tagIds
     */
    @GET("japi/platform/110320008")
    fun getFollowedLabels(@Query("tagIds") tagIds: String?): Observable<LabelIds>

    /**
     * Same endpoint as the overload above, with each entry of map added as an extra query
     * parameter. Retrofit drops the tagIds parameter entirely when it is null, so a null call
     * sends only the map's entries.
     */
    @GET("japi/platform/110320008")
    fun getFollowedLabels(@Query("tagIds") tagIds: String?,@QueryMap map: Map<String, String>): Observable<LabelIds>

    /**
     * 获取标签列表
     * @param sortValue
     * @param tagId
     * @param size
     */
    @GET("japi/platform/110420006")
    fun getLabelList(@Query("sortValue") sortValue: Int,
                     @Query("tagId") tagId: Int,
                     @Query("size") size: Int): Observable<AcademicList>

}
