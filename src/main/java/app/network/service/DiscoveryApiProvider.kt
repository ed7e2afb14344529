/*
 * Builds the banner service and the discovery service from a Retrofit instance the caller
 * supplies; each call asks Retrofit for a new implementation.
 */
package app.network.service

import cn.sylatec.idxyer.discovery.data.remote.DiscoveryBannerService
import cn.sylatec.idxyer.discovery.data.remote.DiscoveryService
import retrofit2.Retrofit

class DiscoveryApiProvider {

    fun createBannerService(retrofit: Retrofit): DiscoveryBannerService {
        return retrofit.create(DiscoveryBannerService::class.java)
    }

    fun createDiscoveryService(retrofit: Retrofit): DiscoveryService {
        return retrofit.create(DiscoveryService::class.java)
    }

}
