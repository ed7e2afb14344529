/*
 * Builds the Retrofit-backed InitService for Dagger: get calls provideInitService, which takes a
 * Retrofit from the provider, passes it to StartupServiceModule.provideInitService and rejects a
 * null result.
 */
package app.db;

import cn.sylatec.idxyer.startup.data.remote.InitService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class InitServiceFactory implements Factory {
    private final StartupServiceModule startupServiceModule;

    private final Provider<Retrofit> retrofitProvider;

    @Override
    public Object get() {
        return provideInitService();
    }

    public InitServiceFactory(StartupServiceModule startupServiceModule, Provider<Retrofit> retrofitProvider) {
        // These asserts run only with JVM assertions enabled; without them, null arguments are
        // stored and fail on the first provideInitService call.
        assert startupServiceModule != null;
        this.startupServiceModule = startupServiceModule;
        assert retrofitProvider != null;
        this.retrofitProvider = retrofitProvider;
    }

    public InitService provideInitService() {
        // A Retrofit is fetched on every call and nothing is cached here, so whether InitService
        // instances are shared depends on the provider and module.
        return Preconditions.checkNotNull(startupServiceModule.provideInitService(retrofitProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<InitService> create(StartupServiceModule startupServiceModule, Provider<Retrofit> retrofitProvider) {
        return new InitServiceFactory(startupServiceModule, retrofitProvider);
    }
}
