/*
 * Dagger factory for UTDService; unlike its siblings it uses UtdServiceProvider, passing it a
 * Retrofit from the provider.
 */
package app.remote.di;

import cn.sylatec.idxyer.user.data.remote.UTDService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import retrofit2.Retrofit;

public final class UtdServiceFactory implements Factory<UTDService> {
  private final UtdServiceProvider module;
  private final Provider<Retrofit> retrofitProvider;

  public UtdServiceFactory(
      UtdServiceProvider module, Provider<Retrofit> retrofitProvider) {
    // These asserts run only when the JVM has assertions enabled.
    assert module != null;
    this.module = module;
    assert retrofitProvider != null;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public UTDService get() {
    // No instance is stored, so every get() fetches Retrofit and calls provideUtdService again; a
    // null result throws NullPointerException with the message below.
    return Preconditions.checkNotNull(
        module.provideUtdService(retrofitProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<UTDService> create(
      UtdServiceProvider module, Provider<Retrofit> retrofitProvider) {
    return new UtdServiceFactory(module, retrofitProvider);
  }
}
