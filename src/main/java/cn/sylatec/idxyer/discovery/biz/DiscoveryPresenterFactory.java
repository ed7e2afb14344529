/*
 * Builds DiscoveryPresenter instances for dependency injection. get delegates to createPresenter,
 * which takes a repository from its provider, passes it to the constructor, and then runs the
 * members injector on the new presenter before returning it, so each call constructs a new
 * presenter.
 */
package cn.sylatec.idxyer.discovery.biz;

import app.discovery.factory.DiscoveryRepository;

public final class DiscoveryPresenterFactory
  implements dagger.internal.Factory
{
  private final dagger.MembersInjector<DiscoveryPresenter> membersInjector;
  private final javax.inject.Provider<DiscoveryRepository> repositoryProvider;
  
  @Override
  public Object get()
  {
    return createPresenter();
  }
  
  public DiscoveryPresenterFactory(dagger.MembersInjector<DiscoveryPresenter> membersInjector, javax.inject.Provider<DiscoveryRepository> repositoryProvider)
  {
    // Both providers must be non-null. The asserts only check this when Java assertions are
    // enabled; otherwise a null fails later, inside createPresenter.
    assert (membersInjector != null);
    this.membersInjector = membersInjector;
    assert (repositoryProvider != null);
    this.repositoryProvider = repositoryProvider;
  }
  
  public DiscoveryPresenter createPresenter()
  {
    return dagger.internal.MembersInjectors.injectMembers(membersInjector, new DiscoveryPresenter(repositoryProvider.get()));
  }
  
  public static dagger.internal.Factory<DiscoveryPresenter> create(dagger.MembersInjector<DiscoveryPresenter> membersInjector, javax.inject.Provider<DiscoveryRepository> repositoryProvider)
  {
    return new DiscoveryPresenterFactory(membersInjector, repositoryProvider);
  }
}
