package cn.sylatec.idxyer.discovery.biz;

import android.support.v4.app.Fragment;

import cn.sylatec.core.base.ui.fragment.BaseFragmentInjector;

import dagger.android.DispatchingAndroidInjector;

/**
 * Injects a DiscoveryTabFragment's members: the base child-fragment injector first, then its
 * presenter.
 */
public final class DiscoveryTabFragmentMembersInjector
  implements dagger.MembersInjector
{
  private final javax.inject.Provider<DispatchingAndroidInjector<Fragment>> childFragmentInjector;
  private final javax.inject.Provider<DiscoveryPresenter> presenterProvider;
  
  @Override
  public void injectMembers(Object paramObject)
  {
    injectFragment((DiscoveryTabFragment)paramObject);
  }
  
  public DiscoveryTabFragmentMembersInjector(javax.inject.Provider<DispatchingAndroidInjector<Fragment>> paramProvider, javax.inject.Provider<DiscoveryPresenter> paramProvider1)
  {
    // The asserts only run with assertions enabled; otherwise a null provider is kept and fails
    // later on use.
    assert (paramProvider != null);
    childFragmentInjector = paramProvider;
    assert (paramProvider1 != null);
    presenterProvider = paramProvider1;
  }
  
  public static dagger.MembersInjector<DiscoveryTabFragment> create(javax.inject.Provider<DispatchingAndroidInjector<Fragment>> paramProvider, javax.inject.Provider<DiscoveryPresenter> paramProvider1)
  {
    return new DiscoveryTabFragmentMembersInjector(paramProvider, paramProvider1);
  }
  
  public void injectFragment(DiscoveryTabFragment paramDiscoveryTabFragment)
  {
    // A null target is rejected before any provider is asked for a value.
    if (paramDiscoveryTabFragment == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    BaseFragmentInjector.injectChildFragmentInjector(paramDiscoveryTabFragment, childFragmentInjector);
    // A presenter is pulled from the provider on each injection, after the base class fields are
    // set.
    paramDiscoveryTabFragment.presenter = presenterProvider.get();
  }
}
