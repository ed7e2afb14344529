/*
 * Retrofit interface whose getBanners call requests one page of banner contents and emits the raw
 * HTTP Response wrapping NewContents as an RxJava Observable.
 */
package cn.sylatec.idxyer.discovery.data.remote

import cn.sylatec.idxyer.model.NewContents
import rx.Observable
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Query

interface DiscoveryBannerService {
    /**
     * 获取banner
     */
    @GET("snsapi/event/count/list/all")
    fun getBanners(
        @Query("page") page:Int,
        @Query("size") size:Int
        ):Observable<Response<NewContents>>
}
