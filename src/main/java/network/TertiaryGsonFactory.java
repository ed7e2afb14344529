package network;

import app.network.NetworkModule;

import com.google.gson.Gson;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Supplies the tertiary Gson (ask) from NetworkModule.
 */
public final class TertiaryGsonFactory implements Factory<Gson> {
  private final NetworkModule module;

  public TertiaryGsonFactory(NetworkModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public Gson get() {
    return Preconditions.checkNotNull(module.provideTertiaryGson(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<Gson> create(NetworkModule module) {
    return new TertiaryGsonFactory(module);
  }
}
