/*
 * Creates OpenClassService from the graph's Retrofit instance, once per component because of
 * @Singleton. Retrofit implements the interface from its annotations.
 */
package module

import cn.sylatec.idxyer.openclass.data.remote.OpenClassService
import dagger.Module
import dagger.Provides
import retrofit2.Retrofit
import javax.inject.Singleton

/**
 * 提供 OpenClassService 接口
 */
@Module
class OpenClassApiModule {

    @Provides
    @Singleton
    fun provideOpenClassService(retrofit: Retrofit): OpenClassService {
        return retrofit.create(OpenClassService::class.java)
    }
}
