package network;

import app.network.NetworkModule;

import com.google.gson.Gson;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Supplies the default Gson from NetworkModule; the component wraps it so one instance is shared.
 */
public final class DefaultGsonFactory implements Factory<Gson> {
  private final NetworkModule module;

  public DefaultGsonFactory(NetworkModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public Gson get() {
    return Preconditions.checkNotNull(module.provideGson(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<Gson> create(NetworkModule module) {
    return new DefaultGsonFactory(module);
  }
}
