/*
 * Provides MessageApi by asking the Router, imported as Communicate, to create it. The binding is
 * unscoped, so every injection calls create again.
 */
package module

import app.message.api.MessageApi
import dagger.Module
import dagger.Provides
import router.Router as Communicate

/**
 * Module for Remote Service API.
 */
@Module
class RemoteApiModule {

    /**
     * 获取远程服务接口
     */
    @Provides
    fun provideOCRemoteService(communicate: Communicate): MessageApi {
        return communicate.create(MessageApi::class.java)
    }
}
