/*
 * Declares RxJava 2 Retrofit calls for the follow feed: my follows, recommended interests, closing
 * a recommendation and frequently viewed items, each taking its query values, such as the token,
 * as a map. @JvmSuppressWildcards keeps Kotlin from compiling Map<String, Any> into a wildcard
 * type, which Retrofit refuses for parameters.
 */
package cn.sylatec.idxyer.post.data.remote

import cn.sylatec.idxyer.post.data.model.AcademicCircleList
import cn.sylatec.idxyer.post.data.model.AcademicItemBeanUpdate
import cn.sylatec.idxyer.post.data.model.FrequentlyRead
import cn.sylatec.library.dxycore.model.ResponseDataUnsure
import io.reactivex.Observable
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.QueryMap

/**
 * 新版的学术圈 service
 */

@JvmSuppressWildcards
interface AcademicCircleServiceUpdate {

    /**
     * 获取我的关注列表
     *
     * @param params token=xxx
     */
    @GET("follow/my-follow")
    fun getFollowData(@QueryMap params: Map<String, Any>): Observable<AcademicCircleList<AcademicItemBeanUpdate>>

    /**
     * 获取感兴趣的专业列表
     *
     * @param params token=xxx
     */
    @GET("follow/recommend")
    fun getFollowInterestedIn(@QueryMap params: Map<String, Any>): Observable<AcademicCircleList<AcademicItemBeanUpdate>>

    /**
     * 【新】不再感兴趣的
     *
     * @param params token=xxx
     */
    @POST("follow/recommend-close")
    fun closeRecommend(
        @Body requestBody: RequestBody
        , @QueryMap params: Map<String, Any>
    ): Observable<ResponseDataUnsure>

    /**
     * Unlike the other calls here, the response is read straight into a List with no
     * AcademicCircleList wrapper.
     */
    @GET("follow/my/frequently-view")
    fun getFrequentlyView(@QueryMap params: Map<String, Any>): Observable<List<FrequentlyRead>>
}
