/*
 * Dagger factory for MessageService, built by passing a Retrofit from its provider into
 * UserServiceProvider.provideMessageService.
 */
package app.remote.di;

import cn.sylatec.idxyer.user.data.remote.MessageService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import retrofit2.Retrofit;

public final class MessageServiceFactory implements Factory<MessageService> {
  private final UserServiceProvider module;
  private final Provider<Retrofit> retrofitProvider;

  public MessageServiceFactory(
      UserServiceProvider module, Provider<Retrofit> retrofitProvider) {
    // These null checks run only when assertions are switched on in the JVM.
    assert module != null;
    this.module = module;
    assert retrofitProvider != null;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public MessageService get() {
    // With no cached instance, each get() calls the Retrofit provider and the module again; if the
    // module returns null, checkNotNull throws NullPointerException with the message below.
    return Preconditions.checkNotNull(
        module.provideMessageService(retrofitProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<MessageService> create(
      UserServiceProvider module, Provider<Retrofit> retrofitProvider) {
    return new MessageServiceFactory(module, retrofitProvider);
  }
}
