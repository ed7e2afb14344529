package app.network3;

import cn.sylatec.idxyer.post.data.remote.AcademicCircleService;

import di.internal.c_2;
import di.internal.f_2;

import nm.a_2;

import retrofit2.Retrofit;

/**
 * Builds AcademicCircleService through module with a Retrofit taken from retrofitProvider. Nothing
 * is cached here, so every b() call creates a new service.
 */
public final class AcademicCircleServiceFactory implements c_2 {
  private final ServiceFactory module;
  private final a_2<Retrofit> retrofitProvider;

  public AcademicCircleServiceFactory(ServiceFactory module, a_2<Retrofit> retrofitProvider) {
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

  public AcademicCircleService createService() {
    return f_2.a(
        module.createAcademicCircleService(retrofitProvider.b()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static c_2<AcademicCircleService> create(ServiceFactory module,
      a_2<Retrofit> retrofitProvider) {
    return new AcademicCircleServiceFactory(module, retrofitProvider);
  }
}
