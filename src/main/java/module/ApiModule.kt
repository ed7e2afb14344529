package module

import app.openclass.OpenClassRepository
import cn.sylatec.idxyer.openclass.data.remote.OpenClassService
import dagger.Module
import dagger.Provides
import di.AppComponent
import retrofit2.Retrofit
import router.Router
import javax.inject.Singleton

/**
 * 开放课组件的网络依赖，都取自核心组件：课程站（/new-app）的 Retrofit 和进程内路由；公开课数据仓库。
 */
@Module
class ApiModule {

    @Provides
    @Singleton
    fun provideRetrofit(appComponent: AppComponent): Retrofit = appComponent.clazzRetrofit()

    @Provides
    @Singleton
    fun provideCommunicate(appComponent: AppComponent): Router = appComponent.networkApi()

    @Provides
    @Singleton
    fun provideOpenClassRepository(service: OpenClassService): OpenClassRepository = OpenClassRepository(service)
}
