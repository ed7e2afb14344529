/*
 * Declares two Retrofit GET endpoints on the japi platform: a paged UTD search by term and a UTD
 * trial-state lookup. Each returns an RxJava 1 Observable.
 */
package cn.sylatec.idxyer.search.data.remote

import cn.sylatec.core.model.ResultItemsPage2
import cn.sylatec.idxyer.search.data.model.UTDModel
import cn.sylatec.idxyer.search.data.model.UTDTrialState

import rx.Observable

import retrofit2.http.GET
import retrofit2.http.HeaderMap
import retrofit2.http.Query

/**
 * getUTDTrialState sends each entry of params as a request header and adds no query parameters.
 * The search call always sends a searchId.
 */
interface SearchUTDService {
    /**
     * UTD 搜索
     */
    @GET("japi/platform/145020022")
    fun getSearchUTDURL(@Query("searchTerm") searchTerm: String,
                        @Query("page") page: Int,
                        @Query("pageSize") pageSize: Int,
                        @Query("searchId") searchId: String): Observable<ResultItemsPage2<List<UTDModel>>>

    /**
     * UTD 试用状态
     */
    @GET("japi/platform/145020036")
    fun getUTDTrialState(@HeaderMap params: Map<String, String>): Observable<UTDTrialState>

}
