/*
 * Declares the Retrofit endpoints for the open class feature, covering these groups: course lists
 * and categories, course detail, favourites, purchase checks, coupons, ordering and payment info,
 * video sources, order history, membership and search. Retrofit builds an implementation from
 * these annotations, so each call's HTTP method, path and parameter names are fixed here, and
 * renaming a Kotlin parameter changes nothing on the wire. GET calls put their arguments in the
 * query string. The two ordering calls are POSTs with form-encoded fields. Nullable query
 * arguments, such as pge, limit and the sort flags on the course lists, are left out of the URL
 * when null. getCoursesList adds every entry of its map as an extra query pair, so callers can
 * pass more filters without changing this interface.
 */
package cn.sylatec.medtime.openclass.data.remote

import cn.sylatec.core.model.ItemBeanMessage
import cn.sylatec.core.model.ItemsPageBeanMessage
import cn.sylatec.core.model.MemberInfoBean
import cn.sylatec.core.model.Ordering
import cn.sylatec.core.model.SearchCourseList
import cn.sylatec.medtime.openclass.data.model.DepartmentBean
import cn.sylatec.medtime.openclass.data.model.FavBean
import cn.sylatec.medtime.openclass.data.model.ItemCategoryBean
import cn.sylatec.medtime.openclass.data.model.ItemsBeanMessage
import cn.sylatec.medtime.openclass.data.model.OpenClassCouponBean
import cn.sylatec.medtime.openclass.data.model.OpenClassItemsBean
import cn.sylatec.medtime.openclass.data.model.OpenClassOrderBean
import cn.sylatec.medtime.openclass.data.model.OpenClassOrderPurchaseBean
import cn.sylatec.medtime.openclass.data.model.VideoDetail
import cn.sylatec.medtime.openclass.data.model.VideoListBean
import cn.sylatec.medtime.openclass.data.model.VideoSourceBean

import rx.Observable

import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.http.QueryMap

/**
 * Paths with and without a leading slash resolve differently under Retrofit: a leading slash drops
 * any path on the base URL, so keep each as written. Every call returns Observable, so handling follows
 * that type, not a plain Call.
 */
interface OpenClassService{
    /**
     *  公开课列表
     */
    @GET("japi/platform/122120018")
    fun getOpenClassMainList(): Observable<ItemsBeanMessage<OpenClassItemsBean>>

    /*
            *  科室分类列表
             */
    @GET("japi/platform/122120019")
    fun getDepartmentList(): Observable<ItemsBeanMessage<DepartmentBean>>

    /*         *
                 *  公开课课程列表
                  */
    @GET("japi/platform/122120022")
    fun getCoursesList(@Query(value = "urlLink") urlLink: String,
                       @Query(value = "pge") pge: Int?,
                       @Query(value = "limit") limit: Int?,
                       @QueryMap paramsMap: MutableMap<String, Int>): Observable<ItemsPageBeanMessage<VideoListBean>>

    /*
     *  付费课程列表
     */
    @GET("japi/platform/122120021")
    fun getPackCoursesList(@Query(value = "urlLink") urlLink: String,
                           @Query(value = "pge") pge: Int?,
                           @Query(value = "limit") limit: Int?,
                           @Query(value = "saleSort") saleSort: Boolean?,
                           @Query(value = "putawayTimeSort") putawayTimeSort: Boolean?): Observable<ItemsPageBeanMessage<VideoListBean>>
    /*
       * 免费课程详情
     */
    @GET("/japi/platform/122120008")
    fun getFreeVideoDetail(@Query(value = "id") id: Long): Observable<VideoDetail>



    /**
     * Fetches one page of favourites. Every argument is non-null, so all five pairs are always
     * sent; for example, pge=1 and limit=20 request the first page of twenty. The Kotlin parameter
     * named type goes out as ctype, and targetType is a separate pair.
     */
    @GET("/japi/platform/122120040")
    fun getLikeListUrl(@Query(value = "pge") pge: Int,@Query(value = "limit") limit: Int,
                             @Query(value = "ctype") type: Int,@Query(value = "plat") plat: String,
                             @Query(value = "targetType") targetType:String): Observable<ItemsPageBeanMessage<FavBean>>

    /*
    *优质课程详情
    */
    @GET("/japi/platform/122120007")
    fun getBoutiqueVideoDetail(@Query(value = "id") id: Long): Observable<VideoDetail>
    /*
   * 获取课程分类列表
 */
    @GET("japi/platform/122120020")
    fun getOpenClass2CategoryList(@Query(value = "urlLink") urlLink: String,
                                  @Query(value = "isExcellentCourse") isExcellentCourse: Boolean): Observable<ItemBeanMessage<ItemCategoryBean>>

    /*
     * 判断是否已购买
     */
    @GET("japi/platform/122120024")
    fun getOpenClassOrderIsPurchase(@Query(value = "id") id: Long,
                                    @Query(value = "type") type: Int): Observable<ItemBeanMessage<OpenClassOrderPurchaseBean>>

    /*
   * 兑换优惠券
   */
    @GET("japi/platform/122120026")
    fun getCouponExchange(@Query(value = "code") code: String,
                          @Query(value = "type") type: Int,
                          @Query(value = "classId") classId: Int): Observable<ItemBeanMessage<OpenClassCouponBean>>
    //-------------------------------公开课-------------------------------------------start

    /**
     * 下单获取支付信息
     */
    @FormUrlEncoded
    @POST("japi/platform/122120011")
    fun getOrderingInfo(@Field(value = "type") orderType: Number,
                        @Field(value = "id") orderId: Number,
                        @Field(value = "couponCode") couponCode: String,
                        @Field(value = "orderPrice") orderPrice: String,
                        @Field(value = "uniquekey") uniquekey: String): Observable<Ordering>

    /**
     * 获取课程视频源
     */
    @GET("japi/platform/122120025")
    fun getVideoSource(@Query(value = "goodsType") type: Int,
                       @Query(value = "goodsId") id: Long,
                       @Query(value = "videoId") videoId: String): Observable<ItemBeanMessage<VideoSourceBean>>

    /**
     * 获取订单列表
     */
    @GET("/japi/platform/122120023")
    fun getOpenClassOrderList(@Query(value = "username") username: String,
                              @Query(value = "uuid") uuid: String,
                              @Query(value = "pge") page: Int,
                              @Query(value = "limit") limit: Int,
                              @Query(value = "type") type: String): Observable<OpenClassOrderBean>

    //-------------------------------公开课-------------------------------------------end

    //-------------------------------会员-------------------------------------------start
    /**
     * 会员下单获取支付信息
     */
    @FormUrlEncoded
    @POST("japi/platform/122120017")
    fun getMemberOrderingInfo(@Field(value = "memberType") memberType: Number,
                              @Field(value = "couponCode") couponCode: String): Observable<Ordering>

    /**
     * 获取用户身份
     *
     */
    @GET("japi/platform/122120016")
    fun getMemberInfo(): Observable<ItemBeanMessage<MemberInfoBean>>

    //-------------------------------会员-------------------------------------------end


    //-------------------------------搜索-------------------------------------------start
    @GET("japi/platform/122120029")
    fun getSearchOpenCourseURL(@Query(value = "keywords") keywords: String,
                               @Query(value = "pge") page: Int,
                               @Query(value = "limit") limit: Int,
                               @Query(value = "charge") charge: Int,
                               @Query(value = "sortWay") sortWay: Int,
                               @Query(value = "searchId") searchId: String): Observable<ItemsPageBeanMessage<SearchCourseList>>
    //-------------------------------搜索-------------------------------------------end

}
