package startup.inject;

import cn.sylatec.idxyer.startup.data.remote.GuideService;

import di.internal.c_2;
import di.internal.f_2;

import nm.a_2;

import retrofit2.Retrofit;

/**
 * Builds GuideService through module with a Retrofit from retrofitProvider. Nothing is cached
 * here, so each b() call yields a new service.
 */
public final class GuideServiceFactory implements c_2 {
  private final GuideServiceProvider module;
  private final a_2<Retrofit> retrofitProvider;

  public GuideServiceFactory(GuideServiceProvider module, a_2<Retrofit> retrofitProvider) {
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

  public GuideService createService() {
    return f_2.a(
        module.createGuideService(retrofitProvider.b()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static c_2<GuideService> create(GuideServiceProvider module,
      a_2<Retrofit> retrofitProvider) {
    return new GuideServiceFactory(module, retrofitProvider);
  }
}
