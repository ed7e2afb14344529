/*
 * Dagger factory supplying UserGradeService by giving a Retrofit from its provider to
 * UserServiceProvider.provideUserGradeService.
 */
package app.remote.di;

import cn.sylatec.idxyer.user.data.remote.UserGradeService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import retrofit2.Retrofit;

public final class UserGradeServiceFactory implements Factory<UserGradeService> {
  private final UserServiceProvider module;
  private final Provider<Retrofit> retrofitProvider;

  public UserGradeServiceFactory(
      UserServiceProvider module, Provider<Retrofit> retrofitProvider) {
    // The asserts stop null arguments only when the JVM runs with assertions enabled.
    assert module != null;
    this.module = module;
    assert retrofitProvider != null;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public UserGradeService get() {
    // With nothing cached, each get() repeats the provider call and the module call, and
    // checkNotNull throws NullPointerException, with the message below, if the module returns
    // null.
    return Preconditions.checkNotNull(
        module.provideUserGradeService(retrofitProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<UserGradeService> create(
      UserServiceProvider module, Provider<Retrofit> retrofitProvider) {
    return new UserGradeServiceFactory(module, retrofitProvider);
  }
}
