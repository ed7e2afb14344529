/*
 * Declares the Retrofit GET endpoints behind search. They cover hot words, autocomplete, searches
 * for posts, drugs, documents and users, related keywords and invite candidates. Each method
 * returns an RxJava 1 Observable that sends its request when subscribed. Methods typed as
 * Observable<Response<…>> give the caller the HTTP status and headers along with the body; the
 * others emit only the parsed body. The paged searches all take page, size and a searchId as query
 * parameters, so a caller keeps these values across pages.
 */
package cn.sylatec.idxyer.search.data.remote

import cn.sylatec.core.model.ResultItemsList
import cn.sylatec.idxyer.model.FollowItemList
import cn.sylatec.idxyer.model.InviteUserList
import cn.sylatec.idxyer.model.SearchDrugList
import cn.sylatec.idxyer.model.SearchList
import cn.sylatec.idxyer.search.data.model.SearchDocumentBean
import cn.sylatec.idxyer.search.data.model.SearchHotWord

import rx.Observable

import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Retrofit leaves a query parameter out when its value is null, so a nullable searchId is not
 * sent; getSearchDocumentURL takes a non-null one. getSearchURL fills its {type} path segment from
 * type, so type "drug" requests snsapi/search/drug. The invite-recommend path starts with a slash,
 * so Retrofit resolves it from the host root and not below the base URL's path. Retrofit adds
 * topicId and size after the fixed s=invite_recommend.
 */
interface SearchService {
    /**
     * 热门标签
     */
    @GET("snsapi/search/hot/search")
    fun getHotLabels(): Observable<Response<SearchHotWord>>

    /**
     * 热门搜索词
     */
    @GET("snsapi/search/hotSearchWord")
    fun getHotSearchWord(): Observable<Response<SearchHotWord>>

    /**
     * 自动补全
     */
    @GET("snsapi/search/auto/complete")
    fun getSearchAutoCompleteURL(@Query("keyWord") keyWord: String): Observable<Response<SearchHotWord>>

    /**
     * 搜索帖子
     */
    @GET("snsapi/search/post")
    fun getSearchPostURL(@Query("keyword") keyword: String, @Query("page") page: Int, @Query("size") size: Int, @Query("timeLimit") timeLimit: Int, @Query("boardLimit") boardLimit: Int, @Query("postType") postType: Int, @Query("searchId") searchId: String?, @Query("orderType") orderType: Int): Observable<SearchList>

    /**
     * 搜索
     */
    @GET("snsapi/search/{type}")
    fun getSearchURL(@Path("type") type: String, @Query("keyword") keyword: String, @Query("page") page: Int, @Query("size") size: Int, @Query("searchId") searchId: String?): Observable<SearchList>

    /**
     * 药品
     */
    @GET("snsapi/search/drug")
    fun getSearchDrugURL(@Query("keyword") keyword: String, @Query("page") page: Int, @Query("size") size: Int, @Query("searchId") searchId: String?): Observable<SearchDrugList>

    /**
     * 搜索文档
     */
    @GET("bbs/bbsapi/mobile")
    fun getSearchDocumentURL(@Query("s") s: String, @Query("keyword") keyword: String, @Query("page") page: Int, @Query("size") size: Int, @Query("searchId") searchId: String): Observable<SearchDocumentBean>

    /**
     * 推荐关联搜索
     */
    @GET("snsapi/search/keyword")
    fun getSearchKeywordURL(@Query("keyword") keyword: String): Observable<ResultItemsList<String>>

    /**
     * 搜索用户
     */
    @GET("snsapi/search/friend")
    fun getSearchUserUrl(@Query("userName") username: String, @Query("page") currentPage: Int, @Query("size") pageSize: Int, @Query("isguest") isguest: Boolean, @Query("searchId") searchId: String?): Observable<FollowItemList>

    /**
     * 邀请推荐用户
     */
    @GET("/bbs/bbsapi/user?s=invite_recommend")
    fun getRecommendInviteUser(@Query("topicId") topicId: Long, @Query("size") size: Int): Observable<Response<InviteUserList>>

    /**
     * 邀请搜索用户
     */
    @GET("bbs/bbsapi/user")
    fun getSearchUser(@Query("s") s: String, @Query("username") username: String): Observable<Response<InviteUserList>>
}
