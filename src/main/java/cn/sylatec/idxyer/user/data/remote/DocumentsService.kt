package cn.sylatec.idxyer.user.data.remote

import cn.sylatec.core.model.BaseState
import cn.sylatec.idxyer.post.data.model.DocumentCurrentStatus
import cn.sylatec.idxyer.post.data.model.LiteraturesDetail
import cn.sylatec.idxyer.post.data.model.UserCurrentStatus
import cn.sylatec.idxyer.search.data.model.SearchLiteratureBean
import cn.sylatec.idxyer.user.data.model.LiteraturesList

import rx.Observable

import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * 文献信息
 */
interface DocumentsService {

    /**
     * 查看文献列表
     * @param username
     * @param pageNo
     * @param pageSize
     */
    @GET("/api/get_appeal_list?source=2")
    fun getLiteraturesList(@Query("username") username: String,
                           @Query("pageNo") pageNo: Int,
                           @Query("pageSize") pageSize: Int): Observable<LiteraturesList>

    /**
     * 查看文献详情
     * @param pmid
     * @param q
     */
    @GET("/api/pubmed_info")
    fun getLiteraturesDetail(@Query("pmid") pmid: Int,
                             @Query("q") q: String): Observable<LiteraturesDetail>

    /**
     * 获取完整文献
     * @param code
     * @param data
     * @param username
     * @param source
     */
    @FormUrlEncoded
    @POST("/api/sim_callback")
    fun getPubMedDocumentURL(@Field("code") code: String,
                             @Field("data") data: String,
                             @Field("username") username: String,
                             @Field("source") source: String): Observable<BaseState>

    /**
     * 获取文献搜索
     * @param q
     * @param pageNo
     * @param pageSize
     * @param searchId
     */
    @GET("/api/pubmed")
    fun getSearchLiteratureURL(@Query("q") q: String,
                               @Query("pageNo") pageNo: Int,
                               @Query("pageSize") pageSize: Int,
                               @Query("searchId") searchId: String): Observable<SearchLiteratureBean>

    /**
     * 寻求帮助
     * @param username
     * @param pubmedId
     * @param status
     */
    @FormUrlEncoded
    @POST("/api/appeal_app")
    fun findDocumentHelp(@Field("username") username: String,
                         @Field("pmid") pubmedId: Int,
                         @Field("source") status: Int): Observable<String>

    /**
     * 撤销、同意、忽略求助
     * @param aId
     * @param username
     * @param status
     * @param action
     * @param reason
     */
    @FormUrlEncoded
    @POST("/api/appeal_app_action")
    fun changeDocumentStatus(@Field("aid") aId: Int,
                             @Field("username") username: String,
                             @Field("source") status: Short,
                             @Field("action") action: Short,
                             @Field("reason") reason: Short,
                             @Field("other_reason") reasonMessage: String): Observable<Void>

    /**
     * 获取求助状态
     * @param username
     * @param pubmedId
     */
    @GET("/api/get_appeal_state")
    fun getDocumentStatus(@Query("username") username: String,
                          @Query("pmid") pubmedId: Int): Observable<DocumentCurrentStatus>

    /**
     * 获取用户当前求助或者帮助状态
     * @param username
     */
    @GET("/api/appeal_user")
    fun getUserStatus(@Query("username") username: String): Observable<UserCurrentStatus>
}
