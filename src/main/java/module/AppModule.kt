package module

import dagger.Module
import dagger.Provides
import di.AppComponent
import retrofit2.Retrofit
import router.Router

/**
 * 公开课模块从核心组件取得的依赖：课程站的 Retrofit 和进程内路由
 */
@Module
class AppModule(private val appComponent: AppComponent) {

    @Provides
    fun provideRetrofit(): Retrofit = appComponent.clazzRetrofit()

    @Provides
    fun provideRouter(): Router = appComponent.networkApi()
}
