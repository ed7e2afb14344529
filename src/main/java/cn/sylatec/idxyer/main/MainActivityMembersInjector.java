/*
 * Injects a MainActivity's dependencies. injectMembers casts its argument and forwards it to
 * injectActivity. That method first lets ActivityMembersInjector set up the child-fragment
 * injector, then assigns the presenter, tab fragment provider and user repository fields. Each
 * value is drawn from its own provider at the moment of injection, so nothing is fetched when the
 * injector is created.
 */
package cn.sylatec.idxyer.main;

import android.support.v4.app.Fragment;

import cn.sylatec.core.base.ui.ActivityMembersInjector;

import dagger.android.DispatchingAndroidInjector;

import api.TabFragmentProvider;

import app.data.repository.UserRepository;

public final class MainActivityMembersInjector
  implements dagger.MembersInjector
{
  private final javax.inject.Provider<UserRepository> userRepositoryProvider;
  private final javax.inject.Provider<DispatchingAndroidInjector<Fragment>> childFragmentInjector;
  private final javax.inject.Provider<MainPresenter> presenterProvider;
  private final javax.inject.Provider<TabFragmentProvider> tabFragmentProviderProvider;
  
  @Override
  public void injectMembers(Object instance)
  {
    injectActivity((MainActivity)instance);
  }
  
  /**
   * Callers must pass the providers in this order: child fragment injector, presenter, tab
   * fragment provider, user repository. This order differs from the field declarations. The
   * non-null asserts run only when Java assertions are enabled.
   */
  public MainActivityMembersInjector(javax.inject.Provider<DispatchingAndroidInjector<Fragment>> childFragmentInjector, javax.inject.Provider<MainPresenter> presenterProvider, javax.inject.Provider<TabFragmentProvider> tabFragmentProviderProvider, javax.inject.Provider<UserRepository> userRepositoryProvider)
  {
    assert (childFragmentInjector != null);
    this.childFragmentInjector = childFragmentInjector;
    assert (presenterProvider != null);
    this.presenterProvider = presenterProvider;
    assert (tabFragmentProviderProvider != null);
    this.tabFragmentProviderProvider = tabFragmentProviderProvider;
    assert (userRepositoryProvider != null);
    this.userRepositoryProvider = userRepositoryProvider;
  }
  
  public static dagger.MembersInjector<MainActivity> create(javax.inject.Provider<DispatchingAndroidInjector<Fragment>> childFragmentInjector, javax.inject.Provider<MainPresenter> presenterProvider, javax.inject.Provider<TabFragmentProvider> tabFragmentProviderProvider, javax.inject.Provider<UserRepository> userRepositoryProvider)
  {
    return new MainActivityMembersInjector(childFragmentInjector, presenterProvider, tabFragmentProviderProvider, userRepositoryProvider);
  }
  
  public void injectActivity(MainActivity instance)
  {
    // A null activity is rejected before any provider is queried, so no dependency is created for
    // it.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The shared base activity injection happens first; after it, the three MainActivity-specific
    // fields are filled.
    ActivityMembersInjector.injectActivity(instance, childFragmentInjector);
    instance.presenter = presenterProvider.get();
    instance.tabFragmentProvider = tabFragmentProviderProvider.get();
    instance.userRepository = userRepositoryProvider.get();
  }
}
