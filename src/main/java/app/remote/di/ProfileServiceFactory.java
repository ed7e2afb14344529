/*
 * Dagger factory supplying ProfileService by passing a Retrofit from the provider to
 * UserServiceProvider.provideProfileService.
 */
package app.remote.di;

import cn.sylatec.idxyer.user.data.remote.ProfileService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import retrofit2.Retrofit;

public final class ProfileServiceFactory implements Factory<ProfileService> {
  private final UserServiceProvider module;
  private final Provider<Retrofit> retrofitProvider;

  public ProfileServiceFactory(
      UserServiceProvider module, Provider<Retrofit> retrofitProvider) {
    // Both asserts guard against null only when assertions are enabled.
    assert module != null;
    this.module = module;
    assert retrofitProvider != null;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public ProfileService get() {
    // Since no instance is kept, each get() repeats the provider and module calls; checkNotNull
    // throws NullPointerException, with the message below, if the module gives null.
    return Preconditions.checkNotNull(
        module.provideProfileService(retrofitProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ProfileService> create(
      UserServiceProvider module, Provider<Retrofit> retrofitProvider) {
    return new ProfileServiceFactory(module, retrofitProvider);
  }
}
