/*
 * Creates the GuideService implementation from a supplied Retrofit instance and keeps no state.
 */
package startup.inject

import cn.sylatec.idxyer.startup.data.remote.GuideService
import retrofit2.Retrofit

class GuideServiceProvider {

  fun createGuideService(retrofit: Retrofit): GuideService {
    return retrofit.create(GuideService::class.java)
  }
}
