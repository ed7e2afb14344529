/*
 * Wraps ServiceFactory's createAcademicCircleService as a dagger Factory. The static create pairs
 * the module with a Retrofit provider, and get() delegates to createService, which pulls a
 * Retrofit and hands it to the module.
 */
package app.network3;

import cn.sylatec.idxyer.post.data.remote.AcademicCircleService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

/**
 * Builds AcademicCircleService through module with a Retrofit taken from retrofitProvider. Nothing
 * is cached here, so every get() call creates a new service.
 */
public final class AcademicCircleServiceFactory implements Factory {
  private final ServiceFactory module;
  private final Provider<Retrofit> retrofitProvider;

  public AcademicCircleServiceFactory(ServiceFactory module, Provider<Retrofit> retrofitProvider) {
    // Asserts only check when assertions are enabled; otherwise a null here surfaces later as a
    // NullPointerException in createService.
    assert module != null;
    this.module = module;
    assert retrofitProvider != null;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public Object get() {
    return createService();
  }

  public AcademicCircleService createService() {
    // checkNotNull throws a NullPointerException carrying this message when the module returns
    // null, so callers never receive null.
    return Preconditions.checkNotNull(
        module.createAcademicCircleService(retrofitProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<AcademicCircleService> create(ServiceFactory module,
      Provider<Retrofit> retrofitProvider) {
    return new AcademicCircleServiceFactory(module, retrofitProvider);
  }
}
