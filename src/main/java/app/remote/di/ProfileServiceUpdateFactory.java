/*
 * Dagger factory that produces ProfileServiceUpdate by handing a Retrofit from its provider to
 * UserServiceProvider.provideProfileServiceUpdate.
 */
package app.remote.di;

import cn.sylatec.idxyer.user.data.remote.ProfileServiceUpdate;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import retrofit2.Retrofit;

public final class ProfileServiceUpdateFactory implements Factory<ProfileServiceUpdate> {
  private final UserServiceProvider module;
  private final Provider<Retrofit> retrofitProvider;

  public ProfileServiceUpdateFactory(
      UserServiceProvider module, Provider<Retrofit> retrofitProvider) {
    // The null checks here take effect only when the JVM has assertions turned on.
    assert module != null;
    this.module = module;
    assert retrofitProvider != null;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public ProfileServiceUpdate get() {
    // Nothing is cached in this factory, so each get() asks the Retrofit provider and the module
    // again; a null module result raises NullPointerException with the message below.
    return Preconditions.checkNotNull(
        module.provideProfileServiceUpdate(retrofitProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ProfileServiceUpdate> create(
      UserServiceProvider module, Provider<Retrofit> retrofitProvider) {
    return new ProfileServiceUpdateFactory(module, retrofitProvider);
  }
}
