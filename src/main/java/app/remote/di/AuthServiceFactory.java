/*
 * Dagger factory that supplies AuthService by taking a Retrofit from its provider and handing it
 * to UserServiceProvider.provideAuthService.
 */
package app.remote.di;

import cn.sylatec.idxyer.user.data.remote.AuthService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import retrofit2.Retrofit;

public final class AuthServiceFactory implements Factory<AuthService> {
  private final UserServiceProvider module;
  private final Provider<Retrofit> retrofitProvider;

  public AuthServiceFactory(
      UserServiceProvider module, Provider<Retrofit> retrofitProvider) {
    // These asserts check for null only when the JVM runs with assertions enabled.
    assert module != null;
    this.module = module;
    assert retrofitProvider != null;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public AuthService get() {
    // No instance is kept, so each get() fetches Retrofit and calls the module again; a null
    // result throws NullPointerException with the message below.
    return Preconditions.checkNotNull(
        module.provideAuthService(retrofitProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<AuthService> create(
      UserServiceProvider module, Provider<Retrofit> retrofitProvider) {
    return new AuthServiceFactory(module, retrofitProvider);
  }
}
