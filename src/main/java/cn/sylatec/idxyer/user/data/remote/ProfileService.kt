/*
 * Declares the RxJava 1 Retrofit endpoints behind the profile area: user info, follow and
 * recommendation lists, sign-in, titles, coupons, tasks and invitation status. Replies wrapped in
 * Response<T> reach the caller for any HTTP status, while bare models and result wrappers turn
 * non-2xx replies into errors. Paths without a leading slash resolve under the base URL's path and
 * those with one resolve from the host root, so if the base URL has a path, the two kinds of
 * japi/platform path reach different places. Each form POST maps every argument to one named
 * url-encoded field.
 */
package cn.sylatec.idxyer.user.data.remote

import cn.sylatec.core.model.BaseState
import cn.sylatec.core.model.CredentialsBean
import cn.sylatec.core.model.ResultItem
import cn.sylatec.core.model.ResultItemsList
import cn.sylatec.core.model.Users
import cn.sylatec.idxyer.model.AcademicList
import cn.sylatec.idxyer.model.FollowItem
import cn.sylatec.idxyer.model.FollowItemList
import cn.sylatec.idxyer.model.FollowingRecordList
import cn.sylatec.idxyer.model.FollowingUserList
import cn.sylatec.idxyer.model.HcpInfo
import cn.sylatec.idxyer.model.Status
import cn.sylatec.idxyer.model.TaskResultBean
import cn.sylatec.idxyer.model.UserLoginGiftShow
import cn.sylatec.idxyer.model.UserSignInResponse
import cn.sylatec.idxyer.model.UserSignRecord
import cn.sylatec.idxyer.model.UserTopicList
import cn.sylatec.idxyer.user.data.model.ActivitiesStatistics
import cn.sylatec.idxyer.user.data.model.Amount
import cn.sylatec.idxyer.user.data.model.CenterTask
import cn.sylatec.idxyer.user.data.model.DingDangTaskItems
import cn.sylatec.idxyer.user.data.model.TaskCenterBaseInfo
import cn.sylatec.idxyer.user.data.model.UserTitles

import rx.Observable

import retrofit2.Response
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.HeaderMap
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * 用户接口
 */
interface ProfileService {

    /**
     * 获取用户信息
     */
    @GET("snsapi/{url}")
    fun getUserInfo(@Path("url", encoded = true) url: String): Observable<Response<Users>>

    /**
     * A GET whose only query parameter is the username; the reply is wrapped in Response, so the
     * caller checks the HTTP status itself.
     */
    @GET("/japi/platform/113020043")
    fun syncSessionId(@Query("username") username: String): Observable<Response<BaseState>>

    /**
     * type is placed in the path, e.g. 2 gives snsapi/friend/recommend/2; the bare ResultItemsList
     * reply means HTTP errors arrive through onError.
     */
    @GET("snsapi/friend/recommend/{type}")
    fun getRecommendFriendByType(@Path("type") type: Int): Observable<ResultItemsList<FollowItem>>

    /**
     * Pages recommended users for one sectionCode, with userId sent as a query parameter rather
     * than in the path as in the call below.
     */
    @GET("snsapi/users/recommend")
    fun getRecommendFriendListBySectionUrl(@Query("userId") userId: Long, @Query("page") page: Int, @Query("size") size: Int,@Query("sectionCode") sectionCode: Int): Observable<Response<FollowItemList>>

    @GET("snsapi/friend/{userId}/recommend/page")
    fun getRecommendFriendListUrl(@Path("userId") userId: Long, @Query("page") page: Int, @Query("size") size: Int): Observable<Response<FollowItemList>>

    /**
     * Uses the same path as getSignRecord; only the caller's s value tells the two requests apart,
     * and each reply parses into a different model.
     */
    @GET("bbs/bbsapi/mobile")
    fun userSignIn(@Query("s") s: String): Observable<Response<UserSignInResponse>>

    /**
     * name and time go out as the s and t query values, next to the uid and paging parameters.
     */
    @GET("bbs/bbsapi/forsns")
    fun getUserTopic(@Query("uid") userId: Long, @Query("page") pageNo: Int, @Query("size") pageSize: Int, @Query("s") name: String, @Query("t") time: String): Observable<Response<UserTopicList>>

    /**
     * 签到记录
     */
    @GET("bbs/bbsapi/mobile")
    fun getSignRecord(@Query("s") path: String): Observable<Response<UserSignRecord>>

    /**
     * 关注记录
     */
    @GET("snsapi/friend/following/change")
    fun getFollowingRecordURL(@Query("startTime") startTime: Long, @Query("recipient") username: String): Observable<Response<FollowingRecordList>>

    /**
     * 获取关注的用户列表记录
     */
    @GET("snsapi/friend/following/listAll")
    fun getFollowingListUrl(@Query("userId") userId: Long, @Query("page") page: Int, @Query("size") size: Int): Observable<Response<FollowItemList>>

    /**
     * 获取关注的用户列表记录
     */
    @GET("snsapi/friend/follower/listAll")
    fun getFollowerListUrl(@Query("userId") userId: Long, @Query("page") page: Int, @Query("size") size: Int): Observable<Response<FollowItemList>>

    /**
     * 获取关注的用户信息
     */
    @FormUrlEncoded
    @POST("snsapi/friend/following/userinfo")
    fun getFollowingUserInfoURL(@Field("userIds") userIds: String): Observable<Response<FollowingUserList>>

    /**
     * 获取动态列表
     */
    @GET("japi/platform/110420016")
    fun getUserDynameic(@Query("userId") userId: Long, @Query("refresh") refresh: Boolean, @Query("sortValue") sortValue: Int, @Query("postType") postType: Int): Observable<AcademicList>

    /**
     * Returns a bare UserTitles, so an HTTP failure surfaces through onError rather than as a
     * Response.
     */
    @GET("snsapi/home/user/titles")
    fun getUserTitles(@Query("userId") userId: Long, @Query("username") userName: String): Observable<UserTitles>

    /**
     * Field names keep their dots, e.g. id.userId=12&id.followingId=34; this call sends userName,
     * which unfollow does not.
     */
    @FormUrlEncoded
    @POST("snsapi/friend/following/add")
    fun follow(@Field("id.userId") accountId: Long, @Field("id.followingId") followId: Long, @Field("userName") accountName: String, @Field("followingName") followName: String, @Field("selectId") selectId: Int): Observable<Response<BaseState>>

    /**
     * Sends the same field names as follow, minus userName.
     */
    @FormUrlEncoded
    @POST("snsapi/friend/following/remove")
    fun unfollow(@Field("id.userId") accountId: Long, @Field("id.followingId") followId: Long, @Field("followingName") followName: String, @Field("selectId") selectId: Int): Observable<Response<BaseState>>

    /**
     * The leading slash resolves this path from the host root, while the coupon calls below
     * resolve under the base URL's path.
     */
    @GET("/japi/platform/113020056")
    fun getTalentCredentials(): Observable<ResultItem<CredentialsBean>>

    /**
     * The payload type is Void, so the caller can read only the Status wrapper; type is sent as a
     * form field.
     */
    @FormUrlEncoded
    @POST("japi/platform/113020052")
    fun getOpenClassCoupon(@Field("type") type: Int): Observable<Status<Void>>

    /**
     * Takes the same type as getOpenClassCoupon and returns its answer as a Boolean inside a
     * ResultItem.
     */
    @GET("japi/platform/113020053")
    fun getOpenClassCouponStatus(@Query("type") type: Int): Observable<ResultItem<Boolean>>

    /**
     * 会员兑换码兑换
     */
    @FormUrlEncoded
    @POST("snsapi/home/money/recharge")
    fun exchangeCode(@Field("cardNo") cardNo: String): Observable<Amount>

    /**
     * 获取当前用户是否为医务用户
     */
    @GET("/japi/platform/113020012")
    fun getUserHcpInfo(): Observable<ResultItem<HcpInfo>>

    /**
     * 获取活动剩余时间
     */
    @GET("snsapi/home/activities/statistics")
    fun getActivitiesStatistics(): Observable<ActivitiesStatistics>

    /**
     * 获取新手任务
     */
    @GET("snsapi/home/money/task/newuser")
    fun getNewTask(): Observable<Response<DingDangTaskItems>>

    /**
     * 完成任务
     */
    @GET("snsapi/home/task/center/add")
    fun finishDailyTask(@Query("type") taskCodeEnum: String): Observable<TaskResultBean>

    /**
     * 获取推荐任务
     */
    @GET("snsapi/home/money/task/recommend")
    fun getRecommendTask(): Observable<Response<DingDangTaskItems>>

    /**
     * 新用户引导
     */
    @GET("/touch/newuser/popup")
    fun getUserLoginGiftStatus(@HeaderMap map: Map<String, String>,
                               @Query("oper") oper: Int): Observable<UserLoginGiftShow>

    /**
     * 任务中心
     */
    @GET("snsapi/home/task/center/list")
    fun getTaskCenterTasks(): Observable<CenterTask>

    /**
     * A bare model, so HTTP failures arrive through onError.
     */
    @GET("snsapi/home/task/center/baseinfo")
    fun getTaskCenterBaseInfo(): Observable<TaskCenterBaseInfo>

    /**
     * Each entry of map is added as a request header, and the sessionId argument is sent under the
     * form field name userName.
     */
    @FormUrlEncoded
    @POST("/user/invitation/inviteeInit")
    fun updateInvitationStatus(@HeaderMap map: MutableMap<String, String>,
                               @Field("userName") sessionId: String): Observable<Response<BaseState>>
}
