/*
 * Produces a TabFragmentProvider on each get call by fetching a Router from its provider and
 * passing it to ApiModule.createApiService.
 */
package app.db;

import api.TabFragmentProvider;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import router.Router;

public final class ApiModule_ProvideApiFactory implements Factory<TabFragmentProvider> {
    private final ApiModule module;
    private final Provider<Router> apiProvider;

    public ApiModule_ProvideApiFactory(ApiModule module, Provider<Router> apiProvider) {
        assert module != null;
        this.module = module;
        assert apiProvider != null;
        this.apiProvider = apiProvider;
    }

    @Override
    public TabFragmentProvider get() {
        // A null result from the module throws here with the given message instead of being
        // returned to callers.
        return Preconditions.checkNotNull(
                module.createApiService(apiProvider.get()),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<TabFragmentProvider> create(ApiModule module, Provider<Router> apiProvider) {
        return new ApiModule_ProvideApiFactory(module, apiProvider);
    }
}
