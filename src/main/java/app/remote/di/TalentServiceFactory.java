/*
 * Dagger factory for TalentService that takes a Retrofit from its provider and passes it to
 * UserServiceProvider.provideTalentService.
 */
package app.remote.di;

import cn.sylatec.idxyer.user.data.remote.TalentService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import retrofit2.Retrofit;

public final class TalentServiceFactory implements Factory<TalentService> {
  private final UserServiceProvider module;
  private final Provider<Retrofit> retrofitProvider;

  public TalentServiceFactory(
      UserServiceProvider module, Provider<Retrofit> retrofitProvider) {
    // These asserts check the arguments for null only when assertions are enabled.
    assert module != null;
    this.module = module;
    assert retrofitProvider != null;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public TalentService get() {
    // No instance survives between calls, so every get() fetches Retrofit and calls the module
    // again; a null result becomes a NullPointerException with the message below.
    return Preconditions.checkNotNull(
        module.provideTalentService(retrofitProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<TalentService> create(
      UserServiceProvider module, Provider<Retrofit> retrofitProvider) {
    return new TalentServiceFactory(module, retrofitProvider);
  }
}
