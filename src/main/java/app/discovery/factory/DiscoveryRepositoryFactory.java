/*
 * Creates a DiscoveryRepository for Dagger on each request: get calls newRepository, which pulls a
 * DiscoveryService and a DiscoveryBannerService from their providers and passes them to the
 * constructor in that order.
 */
package app.discovery.factory;

import cn.sylatec.idxyer.discovery.data.remote.DiscoveryBannerService;
import cn.sylatec.idxyer.discovery.data.remote.DiscoveryService;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class DiscoveryRepositoryFactory implements Factory {
  private final Provider<DiscoveryService> discoveryServiceProvider;

  private final Provider<DiscoveryBannerService> discoveryBannerServiceProvider;

  @Override
  public Object get() {
    return newRepository();
  }

  public DiscoveryRepositoryFactory(Provider<DiscoveryService> discoveryServiceProvider, Provider<DiscoveryBannerService> discoveryBannerServiceProvider)  {
    // These asserts run only with JVM assertions enabled; without them a null provider is stored
    // and fails on the first newRepository call.
    assert discoveryServiceProvider != null;
    this.discoveryServiceProvider = discoveryServiceProvider;
    assert discoveryBannerServiceProvider != null;
    this.discoveryBannerServiceProvider = discoveryBannerServiceProvider;
  }

  public DiscoveryRepository newRepository() {
    // A constructor call cannot yield null, so no Preconditions check is needed here; each call
    // builds a distinct repository and re-queries both providers.
    return new DiscoveryRepository(discoveryServiceProvider.get(), discoveryBannerServiceProvider.get());
  }

  public static Factory<DiscoveryRepository> create(Provider<DiscoveryService> discoveryServiceProvider, Provider<DiscoveryBannerService> discoveryBannerServiceProvider) {
    return new DiscoveryRepositoryFactory(discoveryServiceProvider, discoveryBannerServiceProvider);
  }
}
