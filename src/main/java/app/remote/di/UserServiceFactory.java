/*
 * Dagger factory producing UserService by passing a Retrofit from its provider into
 * UserServiceProvider.provideUserService.
 */
package app.remote.di;

import cn.sylatec.idxyer.component.network.service.method.UserService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import retrofit2.Retrofit;

public final class UserServiceFactory implements Factory<UserService> {
  private final UserServiceProvider module;
  private final Provider<Retrofit> retrofitProvider;

  public UserServiceFactory(
      UserServiceProvider module, Provider<Retrofit> retrofitProvider) {
    // Null arguments are rejected here only when assertions are enabled at runtime.
    assert module != null;
    this.module = module;
    assert retrofitProvider != null;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public UserService get() {
    // Each get() asks for Retrofit and calls the module anew, since no instance is kept; a null
    // from the module turns into a NullPointerException with the message below.
    return Preconditions.checkNotNull(
        module.provideUserService(retrofitProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<UserService> create(
      UserServiceProvider module, Provider<Retrofit> retrofitProvider) {
    return new UserServiceFactory(module, retrofitProvider);
  }
}
