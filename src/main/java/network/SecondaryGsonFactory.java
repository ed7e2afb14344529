package network;

import app.network.NetworkModule;

import com.google.gson.Gson;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Supplies the secondary Gson (news and job) from NetworkModule.
 */
public final class SecondaryGsonFactory implements Factory<Gson> {
  private final NetworkModule module;

  public SecondaryGsonFactory(NetworkModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public Gson get() {
    return Preconditions.checkNotNull(module.provideSecondaryGson(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<Gson> create(NetworkModule module) {
    return new SecondaryGsonFactory(module);
  }
}
