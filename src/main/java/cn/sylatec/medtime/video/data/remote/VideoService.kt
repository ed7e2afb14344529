/*
 * Declares Retrofit endpoints for class detail, paged comment lists, the liked-article list and
 * coupon exchange. Each returns an RxJava 1 Observable that performs its request only when
 * subscribed.
 */
package cn.sylatec.medtime.video.data.remote

import cn.sylatec.medtime.video.data.model.CMSPagingListMessage
import cn.sylatec.medtime.video.data.model.CommentBean
import cn.sylatec.medtime.video.data.model.FavBean
import cn.sylatec.medtime.video.data.model.OpenClassCouponBean
import cn.sylatec.medtime.video.data.model.VideoDetailBean

import rx.Observable

import retrofit2.http.GET
import retrofit2.http.Query

interface VideoService {

    /**
     * Fetches class detail by type and id, both sent as query parameters.
     */
    @GET("webservices/clazz/detail")
    fun getVideoDeatil(@Query("type") type: Int, @Query("id") id: Long): Observable<VideoDetailBean>

    /**
     * 课程评论
     */
    @GET("webservices/comment/list")
    fun getCommentList(@Query("identify") identify: String, @Query("pge") pge: String,
                       @Query("limit") limit: String): Observable<CMSPagingListMessage<CommentBean>>

    /**
     * plat and os are fixed in the path's query string, and Retrofit appends pge, limit, ctype and
     * targetType after them.
     */
    @GET("webservices/like-shareV2/like/list/article?plat=5&os=android")
    fun getLikeListUrl(@Query("pge") pge: Int, @Query("limit") limit: Int, @Query("ctype") ctype: Int,
                       @Query("targetType") targetType: String): Observable<CMSPagingListMessage<FavBean>>

    /**
     * 兑换优惠券
     */
    @GET("webservices/coupon/exchange")
    fun getCouponExchange(@Query("code") code: String, @Query("type") type: Int,
                          @Query("classId") classId: Int): Observable<OpenClassCouponBean>
}
