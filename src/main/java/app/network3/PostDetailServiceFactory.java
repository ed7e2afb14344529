/*
 * Routes dagger's Factory get() to ServiceFactory's createPostDetailService. The module and
 * Retrofit provider are stored once, and createService fetches a Retrofit on each call before
 * handing it to the module.
 */
package app.network3;

import cn.sylatec.idxyer.post.data.remote.PostDetailService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

/**
 * Builds PostDetailService through module with a Retrofit from retrofitProvider. Nothing is cached
 * here, so each get() call yields a new service.
 */
public final class PostDetailServiceFactory implements Factory {
  private final ServiceFactory module;
  private final Provider<Retrofit> retrofitProvider;

  public PostDetailServiceFactory(ServiceFactory module, Provider<Retrofit> retrofitProvider) {
    // Without assertions enabled these lines never reject null, and the failure appears later in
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

  public PostDetailService createService() {
    // Throws a NullPointerException with this message if the module returns null, rather than
    // passing null on.
    return Preconditions.checkNotNull(
        module.createPostDetailService(retrofitProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<PostDetailService> create(ServiceFactory module,
      Provider<Retrofit> retrofitProvider) {
    return new PostDetailServiceFactory(module, retrofitProvider);
  }
}
