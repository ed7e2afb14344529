package app.network3;

import cn.sylatec.idxyer.post.data.remote.PostDetailService;

import di.internal.c_2;
import di.internal.f_2;

import nm.a_2;

import retrofit2.Retrofit;

/**
 * Builds PostDetailService through module with a Retrofit from retrofitProvider. Nothing is cached
 * here, so each b() call yields a new service.
 */
public final class PostDetailServiceFactory implements c_2 {
  private final ServiceFactory module;
  private final a_2<Retrofit> retrofitProvider;

  public PostDetailServiceFactory(ServiceFactory module, a_2<Retrofit> retrofitProvider) {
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

  public PostDetailService createService() {
    return f_2.a(
        module.createPostDetailService(retrofitProvider.b()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static c_2<PostDetailService> create(ServiceFactory module,
      a_2<Retrofit> retrofitProvider) {
    return new PostDetailServiceFactory(module, retrofitProvider);
  }
}
