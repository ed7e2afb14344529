/*
 * Supplies DiscoveryService to Dagger: get calls provideDiscoveryService, which takes a Retrofit
 * from retrofitProvider, passes it to DiscoveryApiProvider.createDiscoveryService and throws if
 * that returns null.
 */
package app.network.service;

import cn.sylatec.idxyer.discovery.data.remote.DiscoveryService;

import dagger.internal.Factory;

import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class DiscoveryServiceFactory implements Factory {
  private final DiscoveryApiProvider apiModule;

  private final Provider<Retrofit> retrofitProvider;

  @Override
  public Object get() {
    return provideDiscoveryService();
  }

  public DiscoveryServiceFactory(DiscoveryApiProvider apiModule, Provider<Retrofit> retrofitProvider)  {
    assert apiModule != null;
    this.apiModule = apiModule;
    assert retrofitProvider != null;
    this.retrofitProvider = retrofitProvider;
  }

  public DiscoveryService provideDiscoveryService() {
    // checkNotNull throws NullPointerException with this message on a null result, and a new
    // Retrofit lookup happens on every call since this factory caches nothing.
    return Preconditions.checkNotNull(apiModule.createDiscoveryService(retrofitProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<DiscoveryService> create(DiscoveryApiProvider apiModule, Provider<Retrofit> retrofitProvider) {
    return new DiscoveryServiceFactory(apiModule, retrofitProvider);
  }
}
