/*
 * Adapts ServiceFactory's createArticleDetailService to a dagger Factory. The module and Retrofit
 * provider are fixed at construction, and every get() runs createService, which obtains a Retrofit
 * and asks the module for the service.
 */
package app.network3;

import cn.sylatec.idxyer.post.data.remote.ArticleDetailService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

/**
 * Builds ArticleDetailService through module with a Retrofit from retrofitProvider. Nothing is
 * cached here, so each get() call yields a new service.
 */
public final class ArticleDetailServiceFactory implements Factory {
  private final ServiceFactory module;
  private final Provider<Retrofit> retrofitProvider;

  public ArticleDetailServiceFactory(ServiceFactory module, Provider<Retrofit> retrofitProvider) {
    // These checks are skipped unless assertions are enabled, so a null here otherwise fails later
    // in createService.
    assert module != null;
    this.module = module;
    assert retrofitProvider != null;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public Object get() {
    return createService();
  }

  public ArticleDetailService createService() {
    // If the module hands back null, checkNotNull throws a NullPointerException with this message
    // rather than returning it.
    return Preconditions.checkNotNull(
        module.createArticleDetailService(retrofitProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ArticleDetailService> create(ServiceFactory module,
      Provider<Retrofit> retrofitProvider) {
    return new ArticleDetailServiceFactory(module, retrofitProvider);
  }
}
