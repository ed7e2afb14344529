/*
 * Declares Retrofit calls for course and membership purchases: redeeming coupon codes, creating
 * orders, fetching charge and payment info, listing usable coupons, reading the delivery address
 * and checking activity and badge state. Each method returns an RxJava Observable of a BaseResp
 * envelope, so nothing is sent until a caller subscribes. Every call takes its parameters as a
 * query map, and the POST calls also send a prepared RequestBody. Each path starts with a slash,
 * so it resolves against the host root and drops any path the base URL carries.
 */
package cn.sylatec.library.dxycore.network.service

import cn.sylatec.library.dxycore.model.BadgeInfo
import cn.sylatec.library.dxycore.model.BaseResp
import cn.sylatec.library.dxycore.model.CouponCodeBean
import cn.sylatec.library.dxycore.model.CouponItemsBean
import cn.sylatec.library.dxycore.model.CourseOrderInfo
import cn.sylatec.library.dxycore.model.ExamGoodsInfo
import cn.sylatec.library.dxycore.model.OrderChargeInfo
import cn.sylatec.library.dxycore.model.OrderingBean
import cn.sylatec.library.dxycore.model.ResponseDataUnsure
import cn.sylatec.library.dxycore.model.UserActivityInfo
import cn.sylatec.library.dxycore.model.UserAddressBean

import io.reactivex.Observable

import okhttp3.RequestBody

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.QueryMap

/**
 * Keeps Map<String, Any> as Map<String, Object> in the JVM signatures, because Retrofit rejects
 * parameter types that contain wildcards.
 */
@JvmSuppressWildcards
interface OpenClassService{
    /**
     * The course and member coupon-code exchanges differ only in path and both return
     * CouponCodeBean.
     */
    @GET("/new-app/coupon-code/course/exchange")
    fun getCouponExchange(@QueryMap params : Map<String, Any>): Observable<BaseResp<CouponCodeBean>>

    @GET("/new-app/coupon-code/member/exchange")
    fun getMemberCouponExchange(@QueryMap params : Map<String, Any>): Observable<BaseResp<CouponCodeBean>>

    @GET("/new-app/order/exam-goods-info")
    fun getExamGoodsInfo(@QueryMap params : Map<String, Any>): Observable<BaseResp<List<ExamGoodsInfo>>>

    /**
     * Creates a course order from the body plus query map; the member variant below returns the
     * same OrderingBean type.
     */
    @POST("/new-app/order/course/purchse/create")
    fun getOrderingInfo(@Body body : RequestBody, @QueryMap params : Map<String, Any>):Observable<BaseResp<OrderingBean>>

    @POST("/new-app/order/member/create")
    fun getMemberOrderingInfo(@Body body : RequestBody, @QueryMap params : Map<String, Any>):Observable<BaseResp<OrderingBean>>

    @POST("/new-app/order-pay/order-charge-info")
    fun getOrderChargeInfo(@Body body : RequestBody, @QueryMap params : Map<String, Any>):Observable<BaseResp<OrderChargeInfo>>

    @GET("/new-app/order/pay-info")
    fun getOrderInfoByOrderNo(@QueryMap params : Map<String, Any>):Observable<BaseResp<CourseOrderInfo>>

    @GET("/new-app/course/group/validate")
    fun joinGroupValidate(@QueryMap params : Map<String, Any>):Observable<BaseResp<ResponseDataUnsure>>

    @GET("/new-app/coupon/order-can-use")
    fun getOrderAvailableCouponList(@QueryMap params: Map<String, Any>): Observable<BaseResp<CouponItemsBean>>

    @GET("/new-app/order/user-address")
    fun getUserAddress(@QueryMap params: Map<String, Any>): Observable<BaseResp<UserAddressBean>>

    @GET("/new-app/user/activity/info")
    fun getNewUserCouponAmount(@QueryMap params: Map<String, Any>): Observable<BaseResp<UserActivityInfo>>

    @GET("/new-app/user/badge-info")
    fun queryHasUnReceiveBadge(@QueryMap params: Map<String, Any>): Observable<BaseResp<BadgeInfo>>
}
