package network;

import app.network.NetworkModule;

import okhttp3.OkHttpClient;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Supplies the tertiary OkHttpClient (ask) from NetworkModule.
 */
public final class TertiaryOkHttpClientFactory implements Factory<OkHttpClient> {
  private final NetworkModule module;

  public TertiaryOkHttpClientFactory(NetworkModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public OkHttpClient get() {
    return Preconditions.checkNotNull(module.provideTertiaryOkHttpClient(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<OkHttpClient> create(NetworkModule module) {
    return new TertiaryOkHttpClientFactory(module);
  }
}
