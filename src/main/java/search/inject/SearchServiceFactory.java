/*
 * Lets dagger obtain a SearchService through SearchModule. create stores the module with a
 * Retrofit provider, and get() calls createService, which fetches a Retrofit and passes it to
 * module.createSearchService.
 */
package search.inject;

import cn.sylatec.idxyer.search.data.remote.SearchService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

/**
 * Builds SearchService through module with a Retrofit from retrofitProvider. Nothing is cached
 * here, so each get() call yields a new service.
 */
public final class SearchServiceFactory implements Factory {
  private final SearchModule module;
  private final Provider<Retrofit> retrofitProvider;

  public SearchServiceFactory(SearchModule module, Provider<Retrofit> retrofitProvider) {
    // Only enforced when assertions are enabled; otherwise a null argument fails later, inside
    // createService.
    assert module != null;
    this.module = module;
    assert retrofitProvider != null;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public Object get() {
    return createService();
  }

  public SearchService createService() {
    // When the module returns null, checkNotNull throws a NullPointerException with this message
    // instead of handing null on.
    return Preconditions.checkNotNull(
        module.createSearchService(retrofitProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<SearchService> create(SearchModule module,
      Provider<Retrofit> retrofitProvider) {
    return new SearchServiceFactory(module, retrofitProvider);
  }
}
