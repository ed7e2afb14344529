/*
 * Dagger factory that yields MessageServiceUpdate by feeding a Retrofit from its provider into
 * UserServiceProvider.provideMessageServiceUpdate.
 */
package app.remote.di;

import cn.sylatec.idxyer.user.data.remote.MessageServiceUpdate;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import retrofit2.Retrofit;

public final class MessageServiceUpdateFactory implements Factory<MessageServiceUpdate> {
  private final UserServiceProvider module;
  private final Provider<Retrofit> retrofitProvider;

  public MessageServiceUpdateFactory(
      UserServiceProvider module, Provider<Retrofit> retrofitProvider) {
    // The asserts reject null arguments only when the JVM runs with assertions enabled.
    assert module != null;
    this.module = module;
    assert retrofitProvider != null;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public MessageServiceUpdate get() {
    // This factory holds no instance, so every get() fetches Retrofit and invokes the module once
    // more; a null from the module is turned into a NullPointerException with the message below.
    return Preconditions.checkNotNull(
        module.provideMessageServiceUpdate(retrofitProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<MessageServiceUpdate> create(
      UserServiceProvider module, Provider<Retrofit> retrofitProvider) {
    return new MessageServiceUpdateFactory(module, retrofitProvider);
  }
}
