package cn.sylatec.idxyer.discovery.biz;

import app.discovery.factory.DiscoveryRepository;

/**
 * Builds a DiscoveryPresenter from the repository and then runs the members injector on it.
 */
public final class DiscoveryPresenterFactory
  implements mi.c_2
{
  private final mh.a_2<DiscoveryPresenter> membersInjector;
  private final nm.a_2<DiscoveryRepository> repositoryProvider;
  
  @Override
  public Object b()
  {
    return createPresenter();
  }
  
  public DiscoveryPresenterFactory(mh.a_2<DiscoveryPresenter> paramMembersInjector, nm.a_2<DiscoveryRepository> paramProvider)
  {
    assert (paramMembersInjector != null);
    membersInjector = paramMembersInjector;
    assert (paramProvider != null);
    repositoryProvider = paramProvider;
  }
  
  public DiscoveryPresenter createPresenter()
  {
    // The presenter is constructed first and members are injected into that instance before it is
    // returned.
    return mi.e_2.a(membersInjector, new DiscoveryPresenter(repositoryProvider.b()));
  }
  
  public static mi.c_2<DiscoveryPresenter> create(mh.a_2<DiscoveryPresenter> paramMembersInjector, nm.a_2<DiscoveryRepository> paramProvider)
  {
    return new DiscoveryPresenterFactory(paramMembersInjector, paramProvider);
  }
}
