package network;

import app.network.NetworkModule;

import okhttp3.OkHttpClient;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Supplies the secondary OkHttpClient (news and job) from NetworkModule.
 */
public final class SecondaryOkHttpClientFactory implements Factory<OkHttpClient> {
  private final NetworkModule module;

  public SecondaryOkHttpClientFactory(NetworkModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public OkHttpClient get() {
    return Preconditions.checkNotNull(module.provideSecondaryOkHttpClient(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<OkHttpClient> create(NetworkModule module) {
    return new SecondaryOkHttpClientFactory(module);
  }
}
