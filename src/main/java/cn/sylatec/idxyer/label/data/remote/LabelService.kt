/*
 * Declares Retrofit endpoints for following and unfollowing labels and topics, for paging through
 * topic lists and topic posts, and for reading and posting guide data. Follow calls send a
 * form-encoded POST and get back Status<Void>, so only the status fields carry meaning. List calls
 * page with page and size query parameters.
 */
package cn.sylatec.idxyer.label.data.remote

import cn.sylatec.idxyer.label.data.model.TopicData
import cn.sylatec.idxyer.model.AcademicItemBeanExt
import cn.sylatec.idxyer.model.GuideData
import cn.sylatec.idxyer.model.Status
import cn.sylatec.idxyer.model.StatusItems
import cn.sylatec.idxyer.user.data.model.TopicList
import cn.sylatec.idxyer.user.data.model.TopicUserList
import rx.Observable
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * Labels are keyed by the tagId field and topics by channelId, so an id must go to the matching
 * method. getGuideData is the only path here that starts with a slash, and Retrofit resolves that
 * against the host root rather than the base URL path. postGuideData sends boardId, topic and mc
 * each as a single string field.
 */
interface LabelService {

    /**
     * 关注标签
     *
     * @param id 标签 Id
     */
    @FormUrlEncoded
    @POST("japi/platform/110320001")
    fun followLabel(@Field("tagId") id: Int): Observable<Status<Void>>

    /**
     * 取消关注标签
     *
     * @param id 标签 Id
     */
    @FormUrlEncoded
    @POST("japi/platform/110320002")
    fun unfollowLabel(@Field("tagId") id: Int): Observable<Status<Void>>

    /**
     * 关注话题
     *
     * @param id 话题 Id
     */
    @FormUrlEncoded
    @POST("snsapi/post/channel/follow")
    fun followTopic(@Field("channelId") id: Int): Observable<Status<Void>>

    /**
     * 取消关注话题
     *
     * @param id 话题 Id
     */
    @FormUrlEncoded
    @POST("snsapi/post/channel/unfollow")
    fun unfollowTopic(@Field("channelId") id: Int): Observable<Status<Void>>

    /**
     * 获取用户话题列表
     */
    @GET("snsapi/post/channel/user/list")
    fun getUserFollowTopicList(@Query("page") page: Int, @Query("size") size: Int): Observable<TopicUserList>

    /**
     * 获取话题列表
     */
    @GET("snsapi/post/channel/list")
    fun getFollowTopicList(@Query("page") page: Int, @Query("size") size: Int): Observable<TopicList>

    /**
     * 获取新人必看信息
     */
    @GET("/japi/platform/113020007")
    fun getGuideData(): Observable<GuideData>

    /**
     * post 新人必看信息
     */
    @FormUrlEncoded
    @POST("japi/platform/110320010")
    fun postGuideData(@Field("boardId") ids: String, @Field("topic") topics: String,
                      @Field("mc") mc: String): Observable<Status<Void>>

    /**
     * 获取Topic详情
     *
     * @param channelId 话题 Id
     */
    @GET("snsapi/post/channel")
    fun getTopicInfo(@Query("channelId") channelId: Int): Observable<TopicData>


    /**
     * 获取Topic详情下面列表
     *
     * @param page      当前页
     * @param size      每页条数
     * @param channelId 话题 Id
     * @param orderType 排序方式
     */
    @GET("snsapi/channel/posts")
    fun getPostListByTopic(@Query("page") page: Int,
                           @Query("size") size: Int,
                           @Query("channelId") channelId: Int,
                           @Query("orderType") orderType: Int): Observable<StatusItems<AcademicItemBeanExt>>
}
