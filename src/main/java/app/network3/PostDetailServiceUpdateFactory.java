/*
 * Presents ServiceFactory's createPostDetailServiceUpdate as a dagger Factory. The module and a
 * Retrofit provider are captured by create, and each get() goes through createService, which pulls
 * a Retrofit and lets the module build the service.
 */
package app.network3;

import cn.sylatec.idxyer.post.data.remote.PostDetailServiceUpdate;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

/**
 * Builds PostDetailServiceUpdate through module with a Retrofit from retrofitProvider. Nothing is
 * cached here, so each get() call yields a new service.
 */
public final class PostDetailServiceUpdateFactory implements Factory {
  private final ServiceFactory module;
  private final Provider<Retrofit> retrofitProvider;

  public PostDetailServiceUpdateFactory(ServiceFactory module,
      Provider<Retrofit> retrofitProvider) {
    // Asserts are inactive unless the JVM enables them, so a null may be stored here and only fail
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

  public PostDetailServiceUpdate createService() {
    // checkNotNull rejects a null from the module by throwing a NullPointerException with this
    // message.
    return Preconditions.checkNotNull(
        module.createPostDetailServiceUpdate(retrofitProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<PostDetailServiceUpdate> create(ServiceFactory module,
      Provider<Retrofit> retrofitProvider) {
    return new PostDetailServiceUpdateFactory(module, retrofitProvider);
  }
}
