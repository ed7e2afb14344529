package cn.sylatec.idxyer.post.data.remote

import cn.sylatec.core.model.ItemResponse
import cn.sylatec.core.model.ResultItem
import cn.sylatec.core.model.ResultItemsList
import cn.sylatec.idxyer.model.Status
import cn.sylatec.idxyer.post.data.model.VideoSignature
import cn.sylatec.idxyer.post.data.model.VoteDetail
import cn.sylatec.idxyer.post.data.model.VoteResult
import rx.Observable
import retrofit2.Response
import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * 发帖/编辑/投票 相关接口
 */
interface PublishPostService {

    /**
     * 获取所有有权限的版块列表
     * @Returns 版块列表
     */
    @GET("japi/platform/123120007")
    fun getForums(): Observable<cn.sylatec.idxyer.post.data.model.Forums>

    /**
     * 发帖/回复
     * @param params 参数
     */
    @FormUrlEncoded
    @POST("japi/platform/123120024")
    fun releasePost(@FieldMap params: Map<String, String>): Observable<cn.sylatec.idxyer.post.data.model.PublishState>

    /**
     * 回复回复
     * @param params 参数
     */
    @FormUrlEncoded
    @POST("japi/platform/123120025")
    fun replayPost(@FieldMap params: Map<String, String>): Observable<cn.sylatec.idxyer.post.data.model.ReplayPostState>

    /**
     * 编辑
     * @param params 参数
     */
    @FormUrlEncoded
    @POST("japi/platform/123120004")
    fun editPost(@FieldMap params: Map<String, String?>): Observable<cn.sylatec.idxyer.post.data.model.PublishState>

    /**
     * 获取编辑帖子信息
     * @param postId 帖子 ID
     */
    @GET("japi/platform/123120004")
    fun getPostBeforeEdit(@Query("postId") postId: Long): Observable<cn.sylatec.idxyer.post.data.model.EditPostData>

    /**
     * 获取申诉地址
     * @param id 帖子id
     * @param bid 版块id
     */
    @GET("https://www.forum.example/bbs/trash/post?action=Plead")
    fun appealPost(
        @Query("id") id: Long, @Query("bid") bid: Int
    ): Observable<Response<cn.sylatec.idxyer.post.data.model.PostAppeal>>

    /**
     * 发布视频帖时需要校验敏感词
     * @param subject 标题
     * @param content /插入板块的 HTML 代码
     */
    @FormUrlEncoded
    @POST("japi/platform/123120071")
    fun verifySensitiveKey(
        @Field("postSubject") subject: String,
        @Field("postBody") content: String
    ): Observable<ResultItemsList<String>>

    /**
     * 判断是否已同意发布帖子协议
     */
    @GET("japi/platform/123120073")
    fun checkVideoPostAgreement(@Query("userId") userId: Long): Observable<ResultItem<Boolean>>

    /**
     * 同意发布帖子协议
     */
    @GET("japi/platform/123120074")
    fun agreeVideoPostAgreement(@Query("userId") userId: Long): Observable<Response<ItemResponse<Void>>>

    /**
     * 上传到云视频失败
     * @param clientVideoId 客户端视频 ID
     */
    @FormUrlEncoded
    @POST("japi/platform/123120020")
    fun reportUploadVideoFailed(@Field("clientVideoId") clientVideoId: String): Observable<Response<ItemResponse<Void>>>

    /**
     * 获取视频上传签名
     */
    @GET("japi/platform/123120019")
    fun getSignature(@Query("clientVideoId") clientVideoId: String): Observable<VideoSignature>

    /**
     * 获取是否有发起投票权限
     */
    @GET("japi/platform/123120092")
    fun checkVotePermission(): Observable<Status<Void>>

    /**
     * 创建投票
     * @param title 投票帖子名称
     * @param day 投票时间（天）
     * @param items 投票选项列表
     */
    @FormUrlEncoded
    @POST("japi/platform/123120089")
    fun createVote(
        @Field("voteTitle") title: String
        , @Field("day") day: Int
        , @Field("items") items: List<String>
    ): Observable<VoteResult>

    /**
     * 编辑投票
     * @param title 投票帖子名称
     * @param day 投票时间（天）
     * @param items 投票选项列表
     */
    @FormUrlEncoded
    @POST("japi/platform/123120091")
    fun editVote(
        @Field("voteId") voteId: Long
        , @Field("voteTitle") title: String
        , @Field("day") day: Int
        , @Field("items") items: List<VoteDetail.Option>
    ): Observable<VoteResult>

    /**
     * 根据帖子 ID 获取投票数据
     * @param voteId 投票 ID
     */
    @GET("japi/platform/123120090")
    fun getVoteData(@Query("voteId") voteId: Long): Observable<VoteDetail>
}
