/*
 * Dagger factory producing LabelService by giving a Retrofit from the provider to
 * UserServiceProvider.provideLabelService.
 */
package app.remote.di;

import cn.sylatec.idxyer.user.data.remote.LabelService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import retrofit2.Retrofit;

public final class LabelServiceFactory implements Factory<LabelService> {
  private final UserServiceProvider module;
  private final Provider<Retrofit> retrofitProvider;

  public LabelServiceFactory(
      UserServiceProvider module, Provider<Retrofit> retrofitProvider) {
    // The asserts take effect only when the JVM has assertions enabled.
    assert module != null;
    this.module = module;
    assert retrofitProvider != null;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public LabelService get() {
    // Nothing is stored between calls, so each get() asks for Retrofit and the module anew;
    // checkNotNull turns a null result into a NullPointerException with the message below.
    return Preconditions.checkNotNull(
        module.provideLabelService(retrofitProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<LabelService> create(
      UserServiceProvider module, Provider<Retrofit> retrofitProvider) {
    return new LabelServiceFactory(module, retrofitProvider);
  }
}
