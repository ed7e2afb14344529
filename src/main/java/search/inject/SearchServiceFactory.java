package search.inject;

import cn.sylatec.idxyer.search.data.remote.SearchService;

import di.internal.c_2;
import di.internal.f_2;

import nm.a_2;

import retrofit2.Retrofit;

/**
 * Builds SearchService through module with a Retrofit from retrofitProvider. Nothing is cached
 * here, so each b() call yields a new service.
 */
public final class SearchServiceFactory implements c_2 {
  private final SearchModule module;
  private final a_2<Retrofit> retrofitProvider;

  public SearchServiceFactory(SearchModule module, a_2<Retrofit> retrofitProvider) {
    // Checked only when assertions are enabled; otherwise a null fails later, inside
    // createService.
    assert module != null;
    this.module = module;
    assert retrofitProvider != null;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public Object b() {
    return createService();
  }

  public SearchService createService() {
    return f_2.a(
        module.createSearchService(retrofitProvider.b()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static c_2<SearchService> create(SearchModule module,
      a_2<Retrofit> retrofitProvider) {
    return new SearchServiceFactory(module, retrofitProvider);
  }
}
