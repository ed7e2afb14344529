/*
 * Declares the Retrofit endpoints that load and save followed boards during the guide, each
 * returning an RxJava 2 Observable.
 */
package cn.sylatec.idxyer.startup.data.remote

import cn.sylatec.idxyer.startup.data.model.GuideData
import cn.sylatec.library.dxycore.model.ResponseDataUnsure
import io.reactivex.Observable
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.QueryMap

/**
 * Makes Map<String, Any> reach Retrofit as a plain Map<String, Object> instead of a wildcard type.
 */
@JvmSuppressWildcards
interface GuideService {

    @GET("homepage/attention-data/load")
    fun getAttentionData(@QueryMap params: Map<String, Any>): Observable<GuideData>

    @POST("homepage/attention-data/save/v2")
    fun commitAttentionData(@Body requestBody: RequestBody, @QueryMap params: Map<String, Any>): Observable<ResponseDataUnsure>
}
