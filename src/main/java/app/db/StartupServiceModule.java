/*
 * Turns a Retrofit instance into an InitService implementation by calling Retrofit.create on the
 * InitService interface.
 */
package app.db;

import cn.sylatec.idxyer.startup.data.remote.InitService;

import retrofit2.Retrofit;

public class StartupServiceModule {
    InitService provideInitService(Retrofit retrofit) {
        return retrofit.create(InitService.class);
    }
}
