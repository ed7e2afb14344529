/*
 * Declares the RxJava 1 Retrofit calls behind post detail: the post itself, comments and their
 * replies, subjects and subject search, subject-area ads, rewards, video feeds and categories,
 * moderator actions such as delete, pin, essence, property and transfer, invites, likes, votes and
 * unlocking. Reads use GET with @Query or a @QueryMap of strings. Every POST here is form-encoded,
 * while sendInvite performs its action through a GET. Results come in several wrappers:
 * Status<Void> acknowledges calls that return no data, and ResultItem or list wrappers carry data
 * back.
 */
package cn.sylatec.idxyer.post.data.remote

import cn.sylatec.core.model.ItemsPageBeanMessage
import cn.sylatec.core.model.ResultItem
import cn.sylatec.core.model.ResultItemPage2
import cn.sylatec.core.model.ResultItemsList
import cn.sylatec.core.model.ResultItemsListPage2
import cn.sylatec.idxyer.model.PostTypeBean
import cn.sylatec.idxyer.model.RecommandAdver
import cn.sylatec.idxyer.model.SpecialGuideBean
import cn.sylatec.idxyer.model.Status
import cn.sylatec.idxyer.model.Vote
import cn.sylatec.idxyer.post.data.model.AcademicVideoList
import cn.sylatec.idxyer.post.data.model.ModeratorAuthority
import cn.sylatec.idxyer.post.data.model.PostCommentDetail
import cn.sylatec.idxyer.post.data.model.PostDetail
import cn.sylatec.idxyer.post.data.model.PostInfo
import cn.sylatec.idxyer.post.data.model.RecommendVideoData
import cn.sylatec.idxyer.post.data.model.VideoCategory
import cn.sylatec.idxyer.post.data.model.VideoSubCategory
import cn.sylatec.idxyer.subject.data.model.SubjectList
import cn.sylatec.idxyer.subject.data.model.SubjectSearchItem
import cn.sylatec.idxyer.user.data.model.FollowedSubjectUpdateBean
import com.google.gson.JsonObject
import rx.Observable
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.http.QueryMap

interface PostDetailService {

    /**
     * 获取帖子详情
     * @param options 参数
     */
    @GET("japi/platform/123120030")
    fun getPostDetail(@QueryMap options: Map<String, String>): Observable<ResultItemPage2<PostDetail>>

    /**
     * 获取评论详情
     * @param options 参数
     */
    @GET("japi/platform/123120084")
    fun getCommentDetail(@QueryMap options: Map<String, String>): Observable<PostCommentDetail>

    /**
     * 获取评论回复
     * @param options 参数
     */
    @GET("japi/platform/123120050")
    fun getFoldPostDetail(@QueryMap options: Map<String, String>): Observable<ResultItemsListPage2<PostInfo>>

    /**
     * 获取热门评论列表
     * @param options 参数
     */
    @GET("japi/platform/123120083")
    fun getHotCommentPostList(@QueryMap options: Map<String, String>): Observable<ResultItemsListPage2<PostInfo>>

    /**
     * 获取专题列表
     */
    @GET("japi/platform/123120057")
    fun getSpacialbyGuide(): Observable<ResultItemsList<SubjectList>>

    /**
     * 搜索专题列表
     * @param specialName 要搜索专题的keyword
     * @param page 搜索的当前页
     * @param size 每页数量
     * @param searchId 搜索 ID
     * @return 专题列表
     */
    @GET("/japi/platform/123120041")
    fun getSearchSpacial(
        @Query("specialName") specialName: String,
        @Query("page") page: Int,
        @Query("size") size: Int,
        @Query("searchId") searchId: String
    ): Observable<ResultItemsListPage2<SubjectSearchItem>>

    /**
     * 获取专题区的广告
     */
    @GET("/japi/platform/123120037")
    fun getRecommandAdver(
        @Query("boardId") boardId: Int,
        @Query("postId") postId: Long
    ): Observable<ItemsPageBeanMessage<RecommandAdver>>

    /**
     * 板块赞赏
     */
    @FormUrlEncoded
    @POST("/japi/platform/123120027")
    fun getRewardUrl(
        @Field("postId")postId: Long,
        @Field("money")money: Int
    ):Observable<JsonObject>

    /**
     * 删除专题广告位
     */
    @FormUrlEncoded
    @POST("/japi/platform/123120038")
    fun deleteRecommandAdver(
        @Field("boardId") boardId: Int,
        @Field("postId") postId: Long
    ): Observable<Status<Void>>

    /**
     * 检查是否需要引导页
     */
    @GET("japi/platform/123120061")
    fun checkNeedGuidePage(): Observable<ResultItem<SpecialGuideBean>>

    /**
     * 获取视频详情流
     */
    @GET("/japi/platform/123120066")
    fun getPostVideoDetail(
        @Query("videoId") videoId: Long
        , @Query("size") size: Int
    ): Observable<AcademicVideoList>

    /**
     * 获取推荐视频帖子列表
     */
    @GET("/japi/platform/123120065")
    fun getVideoData(
        @Query("page") page: Int,
        @Query("size") size: Int,
        @Query("topVideo") topVideo: Boolean,
        @Query("subCategory") subCategory: Int
    ): Observable<AcademicVideoList>

    /**
     * 获取视频分类Title
     */
    @GET("/japi/platform/123120087")
    fun getVideoCategoryList(): Observable<ResultItemsList<VideoCategory>>

    /**
     * 获取视频二级分类栏目
     */
    @GET("/japi/platform/123120088")
    fun getVideoSubCategoryList(): Observable<ResultItemsList<VideoSubCategory>>

    /**
     * 获取帖子类型
     */
    @GET("japi/platform/123120052")
    fun getPostType(@Query("postId") postId: Long): Observable<ResultItem<PostTypeBean>>

    /**
     * 删除帖子
     */
    @FormUrlEncoded
    @POST("japi/platform/123120005")
    fun deletePost(@Field("postId") postId: Long): Observable<Status<Void>>

    /**
     * 置顶
     */
    @FormUrlEncoded
    @POST("japi/platform/123120010")
    fun operationTop(@Field("postId") postId: Long, @Field("dateNum") dateNum: Number): Observable<Status<Void>>

    /**
     * 加精
     */
    @FormUrlEncoded
    @POST("japi/platform/123120011")
    fun operationEssence(@Field("postId") postId: Long): Observable<Status<Void>>

    /**
     * 设为/取消 属性帖
     */
    @FormUrlEncoded
    @POST("japi/platform/123120013")
    fun operationProperty(
        @Field("postId") postId: Long,
        @Field("rateValue") rateValue: Number
    ): Observable<Status<Void>>

    /**
     * 转版
     */
    @FormUrlEncoded
    @POST("japi/platform/123120009")
    fun transferBoard(
        @Field("postId") postId: Long,
        @Field("dstBoardId") dstBoardId: Number,
        @Field("dstSubBoardId") dstSubBoardId: Number
    ): Observable<Status<Void>>

    /**
     * 获取权限
     */
    @GET("japi/platform/123120008")
    fun getModeratorAuthority(@Query("postId") postId: Long): Observable<ResultItem<ModeratorAuthority>>

    /**
     * 发送邀请
     */
    @GET("japi/platform/123120026")
    fun sendInvite(@Query("username") username: String, @Query("postId") postId: Long): Observable<Status<Void>>

    /**
     * 不喜欢视频
     */
    @FormUrlEncoded
    @POST("japi/platform/123120067")
    fun unlikeVideo(@Field("videoId") videoId: Long, @Field("reason") reason: Int): Observable<Status<Void>>

    /**
     * 赞或取消赞一个帖子，flag 为 true 时是取消
     */
    @FormUrlEncoded
    @POST("japi/platform/123120068")
    fun getVoteBbsPostUrl(@Field("postId") postId: String, @Field("cancel") flag: Boolean): Observable<Status<Void>>

    /**
     * 投票给一个选项
     */
    @FormUrlEncoded
    @POST("japi/platform/123120093")
    fun voteOption(
        @Field("postId") postId: Long,
        @Field("voteId") voteId: Long,
        @Field("itemId") itemId: Long
    ): Observable<ResultItem<Vote>>

    /**
     * 取消投票
     */
    @FormUrlEncoded
    @POST("japi/platform/123120094")
    fun cancelVote(
        @Field("postId") postId: Long,
        @Field("voteId") voteId: Long,
        @Field("itemId") itemId: Long
    ): Observable<ResultItem<Vote>>

    /**
     * 获取学术圈内容流推荐视频帖子
     */
    @GET("/japi/platform/123120076")
    fun getRecommendVideoDataList(): Observable<ResultItemsList<RecommendVideoData>>

    /**
     * 获取用户关注的专题更新
     */
    @GET("/japi/platform/123120069")
    fun getFollowedSubjectUpdate(@Query("specialDate") specialDate: Long): Observable<ResultItem<FollowedSubjectUpdateBean>>

    /**
     * 用丁当解锁帖子（帖子详情的 unlockPost）
     */
    @FormUrlEncoded
    @POST("japi/platform/123120070")
    fun unlockPost(@Field("postId") postId: Long): Observable<Status<Void>>
}
