/*
 * Retrofit interface that fetches the discovery page as one DiscoveryPageBean Observable, taking
 * no parameters.
 */
package cn.sylatec.idxyer.discovery.data.remote

import cn.sylatec.idxyer.discovery.data.model.DiscoveryPageBean
import rx.Observable
import retrofit2.http.GET

interface DiscoveryService {

    /**
     * The leading slash makes Retrofit resolve this path against the base URL's host root.
     */
    @GET("/japi/platform/123120086")
    fun getDiscoveryPageData() : Observable<DiscoveryPageBean>
}
