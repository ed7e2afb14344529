/*
 * Lets dagger build a SearchUTDService through SearchModule. The module and a Retrofit provider
 * are captured at construction, and each get() runs createService, which obtains a Retrofit and
 * calls module.createSearchUTDService.
 */
package search.inject;

import cn.sylatec.idxyer.search.data.remote.SearchUTDService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

/**
 * Builds SearchUTDService through module with a Retrofit from retrofitProvider. Nothing is cached
 * here, so each get() call yields a new service.
 */
public final class SearchUTDServiceFactory implements Factory {
  private final SearchModule module;
  private final Provider<Retrofit> retrofitProvider;

  public SearchUTDServiceFactory(SearchModule module, Provider<Retrofit> retrofitProvider) {
    // These asserts do nothing unless assertions are enabled, so a null may be stored and only
    // fail in createService.
    assert module != null;
    this.module = module;
    assert retrofitProvider != null;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public Object get() {
    return createService();
  }

  public SearchUTDService createService() {
    // A null result from the module raises a NullPointerException with this message rather than
    // being returned.
    return Preconditions.checkNotNull(
        module.createSearchUTDService(retrofitProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<SearchUTDService> create(SearchModule module,
      Provider<Retrofit> retrofitProvider) {
    return new SearchUTDServiceFactory(module, retrofitProvider);
  }
}
