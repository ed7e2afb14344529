/*
 * Fills the injected fields of a DiscoveryTabFragment. injectMembers casts its argument and hands
 * it to injectFragment. That method first lets BaseFragmentInjector install the child-fragment
 * injector and then sets the presenter field from its provider. Both providers are queried at
 * injection time, not when the injector is built.
 */
package cn.sylatec.idxyer.discovery.biz;

import android.support.v4.app.Fragment;

import cn.sylatec.core.base.ui.fragment.BaseFragmentInjector;

import dagger.android.DispatchingAndroidInjector;

public final class DiscoveryTabFragmentMembersInjector
  implements dagger.MembersInjector
{
  private final javax.inject.Provider<DispatchingAndroidInjector<Fragment>> childFragmentInjector;
  private final javax.inject.Provider<DiscoveryPresenter> presenterProvider;
  
  @Override
  public void injectMembers(Object instance)
  {
    // An argument that is not a DiscoveryTabFragment fails here with a ClassCastException, before
    // any field is touched.
    injectFragment((DiscoveryTabFragment)instance);
  }
  
  public DiscoveryTabFragmentMembersInjector(javax.inject.Provider<DispatchingAndroidInjector<Fragment>> childFragmentInjector, javax.inject.Provider<DiscoveryPresenter> presenterProvider)
  {
    assert (childFragmentInjector != null);
    this.childFragmentInjector = childFragmentInjector;
    assert (presenterProvider != null);
    this.presenterProvider = presenterProvider;
  }
  
  public static dagger.MembersInjector<DiscoveryTabFragment> create(javax.inject.Provider<DispatchingAndroidInjector<Fragment>> childFragmentInjector, javax.inject.Provider<DiscoveryPresenter> presenterProvider)
  {
    return new DiscoveryTabFragmentMembersInjector(childFragmentInjector, presenterProvider);
  }
  
  public void injectFragment(DiscoveryTabFragment instance)
  {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Base fragment injection runs before the fragment's own presenter field is assigned.
    BaseFragmentInjector.injectChildFragmentInjector(instance, childFragmentInjector);
    instance.presenter = presenterProvider.get();
  }
}
