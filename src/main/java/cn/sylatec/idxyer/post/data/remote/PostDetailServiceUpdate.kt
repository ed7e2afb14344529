/*
 * Declares RxJava 2 Retrofit calls used while writing posts and replies: sensitive and replaceable
 * word checks, drafts, search ads shown while posting, adding a post to subjects, batch subject
 * follows and recommended reading. Each POST sends a caller-built RequestBody unchanged, so the
 * caller sets its content type and format, and every call also takes a query map. List results are
 * read straight into a List, while calls that return no useful data give back ResponseDataUnsure.
 */
package cn.sylatec.idxyer.post.data.remote

import cn.sylatec.idxyer.post.data.model.DraftIdBean
import cn.sylatec.idxyer.post.data.model.DraftItem
import cn.sylatec.idxyer.post.data.model.RecommendReadPost
import cn.sylatec.idxyer.post.data.model.SearchAdBean
import cn.sylatec.idxyer.post.data.model.VerifyWordResult
import cn.sylatec.idxyer.post.data.model.WordCheckResult
import cn.sylatec.idxyer.subject.data.model.SubjectStatus
import cn.sylatec.library.dxycore.model.ResponseDataUnsure
import io.reactivex.Observable
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.QueryMap

@JvmSuppressWildcards
interface PostDetailServiceUpdate {

    /**
     * 审核帖子回复
     * @param params 参数
     */
    @POST("post/checkWords")
    fun verifySensitiveWords(
        @Body requestBody: RequestBody,
        @QueryMap params: Map<String, Any>
    ): Observable<VerifyWordResult>

    /**
     * 保存草稿
     * @param params 参数
     */
    @POST("draft/save")
    fun saveDraft(
        @Body requestBody: RequestBody,
        @QueryMap params: Map<String, Any>
    ): Observable<DraftIdBean>

    /**
     * 获取草稿列表
     * @param params 参数
     */
    @GET("draft/find")
    fun getDraft(@QueryMap params: Map<String, Any>): Observable<List<DraftItem>>

    /**
     * 删除草稿
     * @param params url 参数
     */
    @POST("draft/delete")
    fun deleteDraft(
        @Body requestBody: RequestBody,
        @QueryMap params: Map<String, Any>
    ): Observable<ResponseDataUnsure>

    /**
     * 获取热词列表
     * @param params 参数
     */
    @POST("post/content/checkWords")
    fun checkReplaceWords(@Body requestBody: RequestBody, @QueryMap params: Map<String, Any>): Observable<List<WordCheckResult>>

    /**
     * 发帖过程中插入广告
     * @param params 参数
     */
    @GET("search-ad/search")
    fun getSearchAd(@QueryMap params: Map<String, Any>): Observable<List<SearchAdBean>>

    /**
     * 添加帖子到专题
     * @param params 参数
     */
    @POST("post/userspecial/add")
    fun addPostToSpecial(
        @Body requestBody: RequestBody,
        @QueryMap params: Map<String, Any>
    ): Observable<ResponseDataUnsure>

    /**
     * 发布回复添加专题时，获取可添加专题列表
     * @param params 参数
     */
    @GET("post/userspecial/list")
    fun getAddAvailableSubject(@QueryMap params: Map<String, Any>): Observable<List<SubjectStatus>>

    /**
     * 批量关注专题
     * @param params 参数
     */
    @POST("special/batch/follow")
    fun batchFollowSpecial(
        @Body requestBody: RequestBody,
        @QueryMap params: Map<String, Any>
    ): Observable<ResponseDataUnsure>

    /**
     * 查询推荐阅读列表
     * @param params 参数
     */
    @GET("post/recommend/read")
    fun getPostRecommendRead(@QueryMap params: Map<String, Any>): Observable<List<RecommendReadPost>>
}
