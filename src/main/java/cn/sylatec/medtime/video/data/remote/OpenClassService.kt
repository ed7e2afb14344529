/*
 * Declares the Retrofit endpoints for open-class listing, course and category browsing, order
 * pricing and purchase checks, comments, likes and video sources. Each method returns an RxJava 1
 * Observable that sends its HTTP request when subscribed and emits the converted response model.
 * Paths starting with "/" resolve against the host root, while the rest are appended to the base
 * URL's path. Nullable @Query arguments such as pge, limit, saleSort and putawayTimeSort are left
 * out of the URL when null, and the @QueryMap entries in getCoursesList are added as extra query
 * pairs. isLiked fixes plat and os in its path, whereas like and unLike take them as arguments.
 * Both comment methods PUT to the same submit path, and a reply differs only by the added cid
 * field.
 */
package cn.sylatec.medtime.video.data.remote

import cn.sylatec.medtime.video.data.model.CommentDiggBean
import cn.sylatec.medtime.video.data.model.DepartmentBean
import cn.sylatec.medtime.video.data.model.ItemBeanMessage
import cn.sylatec.medtime.video.data.model.ItemCategoryBean
import cn.sylatec.medtime.video.data.model.ItemsBeanMessage
import cn.sylatec.medtime.video.data.model.ItemsPageBeanMessage
import cn.sylatec.medtime.video.data.model.LikeBean
import cn.sylatec.medtime.video.data.model.OpenClassItemsBean
import cn.sylatec.medtime.video.data.model.OpenClassOrderBean
import cn.sylatec.medtime.video.data.model.OpenClassOrderPurchaseBean
import cn.sylatec.medtime.video.data.model.Ordering
import cn.sylatec.medtime.video.data.model.VideoDetail
import cn.sylatec.medtime.video.data.model.VideoListBean
import cn.sylatec.medtime.video.data.model.VideoSourceBean

import rx.Observable

import retrofit2.http.DELETE
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Query
import retrofit2.http.QueryMap

/**
 * Api接口
 */

interface OpenClassService {

    /**
     * 获取公开课首页列表信息
     */
    @GET("japi/platform/122120018")
    fun getOpenClassMainList(): Observable<ItemsBeanMessage<OpenClassItemsBean<out Any>>>

    /**
     * 获取课程列表，根据标签url获取
     */
    @GET("japi/platform/122120022")
    fun getCoursesList(@Query("urlLink") filter: String,
                        @Query("pge") pge: Int?,
                        @Query("limit") limit: Int?,
                        @QueryMap params: Map<String, Int>): Observable<ItemsPageBeanMessage<VideoListBean>>

    /**
     * 打包课程列表，根据标签url获取
     */
    @GET("japi/platform/122120021")
    fun getPackCoursesList(@Query("urlLink") filter: String,
                        @Query("pge") pge: Int?,
                        @Query("limit") limit: Int?,
                        @Query("saleSort") saleSort: Boolean?,
                        @Query("putawayTimeSort") putawayTimeSort: Boolean?): Observable<ItemsPageBeanMessage<VideoListBean>>

    /**
     * 公开二级课程分类列表
     */
    @GET("japi/platform/122120020")
    fun getOpenClass2CategoryList(@Query("urlLink") filter: String,
                                  @Query("isExcellentCourse") isExcellentCourse: Boolean): Observable<ItemBeanMessage<ItemCategoryBean>>

    /**
     * 获取部门列表
     */
    @GET("japi/platform/122120019")
    fun getDepartmentList(): Observable<ItemsBeanMessage<DepartmentBean>>

    /**
     * 付费课程订单价格和优惠信息
     */
    @FormUrlEncoded
    @POST("japi/platform/122120011")
    fun getOrderingInfo(@Field("type") type: Number,
                        @Field("id") id: Number,
                        @Field("couponCode") couponCode: String): Observable<Ordering>

    /**
     * 课程内详图
     */
    @GET("/japi/platform/122120007")
    fun getBoutiqueVideoDetail(@Query("id") id: Long): Observable<VideoDetail>

    /**
     * 免费公开课详图
     */
    @GET("/japi/platform/122120008")
    fun getFreeVideoDetail(@Query("id") id: Long): Observable<VideoDetail>

    /**
     * 提交评论
     */
    @FormUrlEncoded
    @PUT("webservices/comment/submit")
    fun infoNewSendCommentUrl(@Field("identify") identify: String, @Field("site") site: String,
                              @Field("title") title: String, @Field("content") content: String,
                              @Field("username") username: String): Observable<ItemBeanMessage<String>>

    /**
     * 回复评论
     */
    @FormUrlEncoded
    @PUT("webservices/comment/submit")
    fun infoReplyCommentUrl(@Field("identify") identify: String, @Field("site") site: String,
                            @Field("title") title: String, @Field("content") content: String,
                            @Field("username") username: String, @Field("cid") cid: String): Observable<ItemBeanMessage<String>>

    /**
     * 是否点赞
     */
    @GET("webservices/like-shareV2/isliked?plat=5&os=android")
    fun isLiked(@Query("id") id: Long, @Query("type") type: Int, @Query("token") token: String,
                @Query("ctype") ctype: Int): Observable<ItemBeanMessage<String>>

    /**
     * 点赞
     */
    @FormUrlEncoded
    @PUT("webservices/like-shareV2/like")
    fun like(@Field("id") id: Long, @Field("username") username: String, @Field("ac") ac: String,
             @Field("token") token: String, @Field("type") type: Int, @Field("plat") plat: Int,
             @Field("ctype") ctype: Int, @Field("os") os: String): Observable<LikeBean>

    /**
     * 取消点赞
     */
    @DELETE("webservices/like-shareV2/unlike")
    fun unLike(@Query("id") id: Long, @Query("type") type: Int, @Query("ctype") ctype: Int,
               @Query("username") username: String, @Query("ac") ac: String, @Query("token") token: String,
               @Query("plat") plat: Int, @Query("os") os: String): Observable<Void>

    @FormUrlEncoded
    @PUT("webservices/comment/dig")
    fun supportComment(@Field("id") cid: Int, @Field("ctype") ctype: Int?,
                       @Field("username") username: String, @Field("identify") identify: String): Observable<CommentDiggBean>

    /**
     * 获取公开课订单列表
     */
    @GET("/japi/platform/122120023")
    fun getOpenClassOrderList(@Query("username") username: String, @Query("uuid") uuid: String,
                              @Query("pge") pge: Int, @Query("limit") limit: Int, @Query("type") type: String): Observable<OpenClassOrderBean>

    /**
     * 根据课程id和视频id获取视频源
     */
    @GET("japi/platform/122120025")
    fun getVideoSource(@Query("goodsType") goodsType: Int, @Query("goodsId") goodsId: Long,
                       @Query("videoId") videoId: String): Observable<ItemBeanMessage<VideoSourceBean>>

    /**
     * 根据课程id和类型判断是否已购买
     */
    @GET("japi/platform/122120024")
    fun getOpenClassOrderIsPurchase(@Query("id") id: Long, @Query("type") type: Int): Observable<ItemBeanMessage<OpenClassOrderPurchaseBean>>

}
