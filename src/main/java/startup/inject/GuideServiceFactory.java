/*
 * Backs dagger's Factory get() with GuideServiceProvider's createGuideService. create keeps the
 * module and a Retrofit provider, and createService fetches a Retrofit on every call and hands it
 * to the module.
 */
package startup.inject;

import cn.sylatec.idxyer.startup.data.remote.GuideService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

/**
 * Builds GuideService through module with a Retrofit from retrofitProvider. Nothing is cached
 * here, so each get() call yields a new service.
 */
public final class GuideServiceFactory implements Factory {
  private final GuideServiceProvider module;
  private final Provider<Retrofit> retrofitProvider;

  public GuideServiceFactory(GuideServiceProvider module, Provider<Retrofit> retrofitProvider) {
    // Null is rejected here only with assertions enabled; otherwise the failure appears later in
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

  public GuideService createService() {
    // checkNotNull converts a null from the module into a NullPointerException with this message,
    // so get() never returns null.
    return Preconditions.checkNotNull(
        module.createGuideService(retrofitProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<GuideService> create(GuideServiceProvider module,
      Provider<Retrofit> retrofitProvider) {
    return new GuideServiceFactory(module, retrofitProvider);
  }
}
