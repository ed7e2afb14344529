/*
 * Gives callers the discovery page data and a paged banner list as RxJava Observables by passing
 * each call straight to its service.
 */
package app.discovery.factory

import cn.sylatec.idxyer.discovery.data.model.DiscoveryPageBean
import cn.sylatec.idxyer.discovery.data.remote.DiscoveryBannerService
import cn.sylatec.idxyer.discovery.data.remote.DiscoveryService
import cn.sylatec.idxyer.model.NewContents
import retrofit2.Response
import rx.Observable

class DiscoveryRepository(private val discoveryService: DiscoveryService,
                          private val discoveryBannerService: DiscoveryBannerService
) {

    fun fetchPageData(): Observable<DiscoveryPageBean> {
        return discoveryService.getDiscoveryPageData()
    }

    /**
     * The banner result keeps the raw Retrofit Response, so callers must check the HTTP status and
     * the body themselves.
     */
    fun fetchBanners(page: Int, pageSize: Int): Observable<Response<NewContents>> {
        return discoveryBannerService.getBanners(page, pageSize)
    }
}
