/*
 * Declares the RxJava 1 Retrofit calls for the academic circle: attachment lists and links, board
 * popularity and recommendation feeds, an operation slot, event logging, board and post favorites,
 * moderator gagging and locking, post titles and the not-interested flow. GET calls pass their
 * arguments through @Query, and POST calls send form fields. Paths that start with a slash resolve
 * from the host root of the base URL, while the others resolve under its path. Several paths
 * already hold a query string such as s=favorite_file_list, and Retrofit appends the @Query
 * arguments after it.
 */
package cn.sylatec.idxyer.post.data.remote

import cn.sylatec.core.model.BaseState
import cn.sylatec.core.model.ResultItemsListPage
import cn.sylatec.idxyer.model.BbsFavPostList
import cn.sylatec.idxyer.model.PreferenceSetting
import cn.sylatec.idxyer.post.data.model.AcademicList
import cn.sylatec.idxyer.post.data.model.AttachmentUrl
import cn.sylatec.idxyer.post.data.model.OperationEvent
import cn.sylatec.idxyer.post.data.model.UnlikeReasons
import cn.sylatec.idxyer.user.data.model.AttachmentItem
import cn.sylatec.idxyer.user.data.model.TalentList
import com.google.gson.JsonObject
import rx.Observable
import retrofit2.Response
import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface AcademicCircleService {

    /**
     * 获取附件列表
     */
    @GET("/bbs/bbsapi/mobile?s=favorite_file_list")
    fun getAttachFileListUrl(
        @Query("page") page: Int,
        @Query("size") size: Int
    ): Observable<ResultItemsListPage<AttachmentItem>>

    /**
     * Wrapping the body in Response makes an HTTP error status arrive as a normal emission instead
     * of onError, so the caller must check isSuccessful before reading body(). The view_attachment
     * selector is fixed in the path here, while getAttachmentURL takes Long ids and lets the
     * caller supply s.
     */
    @GET("/bbs/bbsapi/mobile?s=view_attachment")
    fun getAttachmentUrl(
        @Query("postId") postId: Int, @Query("attaId") attaId: Int
    ): Observable<Response<AttachmentUrl>>

    /**
     * 获取附件URL(新)
     */
    @GET("/bbs/bbsapi/mobile")
    fun getAttachmentURL(
        @Query("postId") postId: Long, @Query("attaId") attaId: Long, @Query(
            value = "s", encoded = true
        ) params: String
    ): Observable<JsonObject>

    /**
     * 获取版块人气榜
     */
    @GET("/japi/platform/110420004")
    fun getHotData(
        @Query("sortValue") page: Int, @Query("refresh") refresh: Boolean?
    ): Observable<AcademicList>

    /**
     * 获取版块推荐帖子列表
     */
    @GET("/japi/platform/110420003")
    fun getRecommendData(
        @Query("sortValue") page: Int,
        @Query("refresh") refresh: Boolean?
    ): Observable<AcademicList>

    /**
     * This overload hits the same endpoint as the two-argument call and also sends boardId and
     * topic, and Kotlin picks between them by argument count. In both overloads, passing null for
     * refresh makes Retrofit leave that parameter out of the URL.
     */
    @GET("/japi/platform/110420003")
    fun getRecommendData(
        @Query("sortValue") sortValue: Int,
        @Query("refresh") refresh: Boolean?,
        @Query("boardId") boardId: String,
        @Query("topic") topic: String
    ): Observable<AcademicList>

    /**
     * 获取运营位
     */
    @GET("snsapi/megaEvent")
    fun getOperationEvent(): Observable<OperationEvent>

    /**
     * 上报统计事件
     */
    @FormUrlEncoded
    @POST("/snsapi/event/log")
    fun getDataStatUrl(
        @Field("userId") userId: Long,
        @Field("position") position: Int,
        @Field("type") type: Int,
        @Field("message") message: String,
        @Field("referer") referer: String
    ): Observable<JsonObject>

    /**
     *  收藏版块
     */
    @FormUrlEncoded
    @POST("snsapi/home/favorite/board/add/{bid}")
    fun getAddBoardFavoriteUrl(
        @Path("bid") bid: Int,
        @FieldMap params: Map<String, String>
    ): Observable<BaseState>

    /**
     * 取消收藏的版块
     */
    @FormUrlEncoded
    @POST("snsapi/home/favorite/board/remove/{bid}")
    fun getRemoveBoardFavoriteUrl(
        @Path("bid") bid: Int,
        @FieldMap params: Map<String, String>
    ): Observable<BaseState>

    /**
     * 偏好设置获取数据
     */
    @GET("japi/platform/113020064")
    fun getPreferenceSettingData(): Observable<PreferenceSetting>

    /**
     * 获取推荐专家
     */
    @GET("/japi/platform/113020005")
    fun getRecommendExperts(
        @Query("username") username: String,
        @Query("avatarSize") avatarSize: Int
    ): Observable<TalentList>

    /**
     * 获取收藏的帖子
     */
    @GET("/bbs/bbsapi/mobile")
    fun getFavoritePostListUrl(
        @Query("page") page: Int,
        @Query("size") size: Int,
        @Query("uid") uid: String,
        @Query("t") t: String,
        @Query(value = "s", encoded = true) params: String
    ): Observable<BbsFavPostList>

    /**
     * 禁言用户
     */
    @FormUrlEncoded
    @POST("/bbs/bbsapi/moderator/user?action=AddGag")
    fun getGagUserUrl(
        @Field("bid") bid: Int, @Field("username") username: String,
        @Field("days") days: Int,
        @Field("reason") reason: String
    ): Observable<BaseState>

    /**
     * 执行取消收藏
     */
    @FormUrlEncoded
    @POST("/bbs/bbsapi/user/favorite?action=Cancel")
    fun getCancelBbsPostFavoriteUrl(@Field("id") bbsId: String): Observable<BaseState>

    /**
     * 添加收藏
     */
    @FormUrlEncoded
    @POST("/bbs/bbsapi/user/favorite?action=AddAjax")
    fun getAddBbsPostFavoriteUrl(@Field("id") bbsId: String): Observable<BaseState>

    /**
     *  删除收藏
     */
    @FormUrlEncoded
    @POST("/bbs/bbsapi/mobile?s=favorite_post&t=delete")
    fun getRemoveBbsPostFavoriteUrl(
        @Field("uid") userId: Long,
        @Field("ids") postId: Long
    ): Observable<BaseState>

    /**
     * 锁定帖子
     */
    @FormUrlEncoded
    @POST("/bbs/bbsapi/moderator/topic?action=Lock")
    fun getModeratorLockPostUrl(
        @Field("id") postId: Long, @Field("bid") bid: Int
    ): Observable<BaseState>

    /**
     * With encoded = true, params is sent exactly as given, so the caller must percent-encode it.
     * An unencoded & inside one of the URLs would otherwise split the list into a separate query
     * parameter.
     */
    @GET("/pub/bbs/post/heads")
    fun getBbsTitles(@Query(value = "urllist", encoded = true) params: String): Observable<JsonObject>

    /**
     * Takes the same type and resourceId pair as unlikeContent below.
     */
    @GET("japi/platform/110420015")
    fun getUnlikeReasons(@Query("type") type: Int, @Query("resourceId") resourceId: Int): Observable<UnlikeReasons>

    /**
     * The Void result means Retrofit discards the response body, so subscribers learn only whether
     * the call succeeded or failed. The reason is sent as a plain string field.
     */
    @FormUrlEncoded
    @POST("japi/platform/110420001")
    fun unlikeContent(
        @Field("type") type: Int, @Field("resourceId") resourceId: Int, @Field("reason") reason: String
    ): Observable<Void>
}
