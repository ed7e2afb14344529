package cn.sylatec.idxyer.main;

import android.support.v4.app.Fragment;

import cn.sylatec.core.base.ui.ActivityMembersInjector;

import dagger.android.DispatchingAndroidInjector;

import api.TabFragmentProvider;

import app.data.repository.UserRepository;

/**
 * The field names do not match their types: userRepositoryProvider supplies the
 * TabFragmentProvider and configRepositoryProvider supplies the UserRepository.
 */
public final class MainActivityMembersInjector
  implements dagger.MembersInjector
{
  private final javax.inject.Provider<UserRepository> configRepositoryProvider;
  private final javax.inject.Provider<DispatchingAndroidInjector<Fragment>> childFragmentInjector;
  private final javax.inject.Provider<MainPresenter> presenterProvider;
  private final javax.inject.Provider<TabFragmentProvider> userRepositoryProvider;
  
  @Override
  public void injectMembers(Object paramObject)
  {
    injectActivity((MainActivity)paramObject);
  }
  
  /**
   * Argument order is child injector, presenter, tab provider, user repository; callers of create
   * must keep it.
   */
  public MainActivityMembersInjector(javax.inject.Provider<DispatchingAndroidInjector<Fragment>> paramProvider, javax.inject.Provider<MainPresenter> paramProvider1, javax.inject.Provider<TabFragmentProvider> paramProvider2, javax.inject.Provider<UserRepository> paramProvider3)
  {
    assert (paramProvider != null);
    childFragmentInjector = paramProvider;
    assert (paramProvider1 != null);
    presenterProvider = paramProvider1;
    assert (paramProvider2 != null);
    userRepositoryProvider = paramProvider2;
    assert (paramProvider3 != null);
    configRepositoryProvider = paramProvider3;
  }
  
  public static dagger.MembersInjector<MainActivity> create(javax.inject.Provider<DispatchingAndroidInjector<Fragment>> paramProvider, javax.inject.Provider<MainPresenter> paramProvider1, javax.inject.Provider<TabFragmentProvider> paramProvider2, javax.inject.Provider<UserRepository> paramProvider3)
  {
    return new MainActivityMembersInjector(paramProvider, paramProvider1, paramProvider2, paramProvider3);
  }
  
  public void injectActivity(MainActivity paramMainActivity)
  {
    if (paramMainActivity == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Base activity members are injected before this class's own fields.
    ActivityMembersInjector.injectActivity(paramMainActivity, childFragmentInjector);
    paramMainActivity.presenter = presenterProvider.get();
    paramMainActivity.tabFragmentProvider = userRepositoryProvider.get();
    // The apiService field receives the value from the UserRepository provider.
    paramMainActivity.apiService = configRepositoryProvider.get();
  }
}
