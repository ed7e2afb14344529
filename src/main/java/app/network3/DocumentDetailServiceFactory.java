/*
 * Connects ServiceFactory's createDocumentDetailService to dagger's Factory interface. create
 * records the module and a Retrofit provider; get() calls createService, which fetches a Retrofit
 * each time and passes it to the module.
 */
package app.network3;

import cn.sylatec.idxyer.post.data.remote.DocumentDetailService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

/**
 * Builds DocumentDetailService through module with a Retrofit from retrofitProvider. Nothing is
 * cached here, so each get() call yields a new service.
 */
public final class DocumentDetailServiceFactory implements Factory {
  private final ServiceFactory module;
  private final Provider<Retrofit> retrofitProvider;

  public DocumentDetailServiceFactory(ServiceFactory module,
      Provider<Retrofit> retrofitProvider) {
    // The asserts take effect only with assertions enabled; otherwise a null argument fails later,
    // inside createService.
    assert module != null;
    this.module = module;
    assert retrofitProvider != null;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public Object get() {
    return createService();
  }

  public DocumentDetailService createService() {
    // checkNotNull turns a null from the module into a NullPointerException with this message, so
    // get() never yields null.
    return Preconditions.checkNotNull(
        module.createDocumentDetailService(retrofitProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<DocumentDetailService> create(ServiceFactory module,
      Provider<Retrofit> retrofitProvider) {
    return new DocumentDetailServiceFactory(module, retrofitProvider);
  }
}
