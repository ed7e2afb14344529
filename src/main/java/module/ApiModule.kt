package module

import app.openclass.OpenClassRepository
import cn.sylatec.idxyer.openclass.data.remote.OpenClassService
import dagger.Module
import dagger.Provides
import javax.inject.Singleton

/**
 * 公开课数据仓库
 */
@Module
class ApiModule {

    @Provides
    @Singleton
    fun provideOpenClassRepository(service: OpenClassService): OpenClassRepository = OpenClassRepository(service)
}
