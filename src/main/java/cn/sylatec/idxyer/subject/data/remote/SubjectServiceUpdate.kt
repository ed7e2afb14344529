/*
 * Retrofit interface for the subject endpoints, each returning an RxJava 2 Observable of a parsed
 * model. Every call takes its query parameters as a free-form map, so callers choose the names and
 * values sent. The paths are relative, so they resolve against the Retrofit base URL. Some calls
 * yield results wrapped in DataList, others a bare List, and the follow call alone also sends a
 * request body.
 */
package cn.sylatec.idxyer.subject.data.remote

import cn.sylatec.core.model.DataList
import cn.sylatec.idxyer.subject.data.model.SpecialUserBean
import cn.sylatec.idxyer.subject.data.model.SubjectDetail
import cn.sylatec.idxyer.subject.data.model.SubjectDetailPostList
import cn.sylatec.idxyer.subject.data.model.SubjectFollowStatus
import cn.sylatec.idxyer.subject.data.model.SubjectList
import cn.sylatec.idxyer.subject.data.model.SubjectRelatedTopList
import cn.sylatec.idxyer.subject.data.model.SubjectTitleList

import io.reactivex.Observable

import okhttp3.RequestBody

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.QueryMap

/**
 * JvmSuppressWildcards on each map's value type keeps it a plain Object in the Java signature that
 * Retrofit reflects on, rather than a wildcard. followOrUnFollowSubject is the only POST.
 * getUserProfileSubjects, the two recommend calls and getSubjectTitleList return bare lists, while
 * the detail, author and follow calls return single objects.
 */
interface SubjectServiceUpdate {

    /**
     * 获取专说详情
     */
    @GET("special/detail")
    fun getSubjectDetail(@QueryMap params: Map<String, @JvmSuppressWildcards Any>): Observable<SubjectDetail>

    //获取专说详情下列表
    @GET("special/content")
    fun getSubjectDetailPostList(@QueryMap params: Map<String, @JvmSuppressWildcards Any>): Observable<DataList<SubjectDetailPostList>>

    //获取专说作者的信息
    @GET("special/user")
    fun getColumnAuthorInfo(@QueryMap params: Map<String, @JvmSuppressWildcards Any>): Observable<SpecialUserBean>

    //关注或者取消关注专说
    @POST("special/follow")
    fun followOrUnFollowSubject(@Body body: RequestBody,
                                @QueryMap params: Map<String, @JvmSuppressWildcards Any>): Observable<SubjectFollowStatus>

    //获取我关注的专说列表
    @GET("special/my/follow")
    fun getMyFollowSubjects(@QueryMap params: Map<String, @JvmSuppressWildcards Any>): Observable<DataList<SubjectList>>

    //获取我管理的专说列表
    @GET("special/my/manage")
    fun getUserProfileSubjects(@QueryMap params: Map<String, @JvmSuppressWildcards Any>): Observable<List<SubjectList>>

    //获取专说下属列表
    @GET("special/category/list")
    fun getSubjectContentList(@QueryMap params: Map<String, @JvmSuppressWildcards Any>): Observable<DataList<SubjectList>>

    //获取专说详情相关专说
    @GET("special/detail/recommend")
    fun getSubjectDetailRelatedList(@QueryMap params: Map<String, @JvmSuppressWildcards Any>): Observable<List<SubjectRelatedTopList>>

    //获取板块相关推荐
    @GET("special/board/recommend")
    fun getBoardDetailRelatedList(@QueryMap params: Map<String, @JvmSuppressWildcards Any>): Observable<List<SubjectRelatedTopList>>

    //专说 - 搜索分类标签
    @GET("special/categorySign/list")
    fun getSubjectTitleList(@QueryMap params: Map<String, @JvmSuppressWildcards Any>): Observable<List<SubjectTitleList>>

    //专说 - 搜索专说
    @GET("special/name/like")
    fun searchSubjectByName(@QueryMap params: Map<String, @JvmSuppressWildcards Any>): Observable<DataList<SubjectList>>

    //专说 - 获取推荐专说列表
    @GET("special/best/list")
    fun getRecommendSubjectList(@QueryMap params: Map<String, @JvmSuppressWildcards Any>): Observable<DataList<SubjectList>>
}
