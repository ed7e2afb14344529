package network;

import app.network.NetworkModule;

import okhttp3.OkHttpClient;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Supplies the default OkHttpClient from NetworkModule.
 */
public final class DefaultOkHttpClientFactory implements Factory<OkHttpClient> {
  private final NetworkModule module;

  public DefaultOkHttpClientFactory(NetworkModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public OkHttpClient get() {
    return Preconditions.checkNotNull(module.provideOkHttpClient(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<OkHttpClient> create(NetworkModule module) {
    return new DefaultOkHttpClientFactory(module);
  }
}
