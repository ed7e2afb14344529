/*
 * Supplies DiscoveryBannerService to Dagger: get calls provideDiscoveryBannerService, which takes
 * a Retrofit from retrofitProvider, hands it to DiscoveryApiProvider.createBannerService and
 * throws if that returns null.
 */
package app.network.service;

import cn.sylatec.idxyer.discovery.data.remote.DiscoveryBannerService;

import dagger.internal.Factory;

import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class DiscoveryBannerServiceFactory implements Factory {
  private final DiscoveryApiProvider apiModule;

  private final Provider<Retrofit> retrofitProvider;

  @Override
  public Object get() {
    return provideDiscoveryBannerService();
  }

  public DiscoveryBannerServiceFactory(DiscoveryApiProvider apiModule, Provider<Retrofit> retrofitProvider)  {
    assert apiModule != null;
    this.apiModule = apiModule;
    assert retrofitProvider != null;
    this.retrofitProvider = retrofitProvider;
  }

  public DiscoveryBannerService provideDiscoveryBannerService() {
    // The Retrofit is fetched on every call and nothing is cached here, so whether banner service
    // instances are shared depends on retrofitProvider and apiModule.
    return Preconditions.checkNotNull(apiModule.createBannerService(retrofitProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<DiscoveryBannerService> create(DiscoveryApiProvider apiModule, Provider<Retrofit> retrofitProvider) {
    return new DiscoveryBannerServiceFactory(apiModule, retrofitProvider);
  }
}
