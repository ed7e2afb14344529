/*
 * Prepares a MineFragment by giving BaseFragmentInjector the fragment-injector provider for its
 * child fragments, then filling the dataManager field with a UserRepository. Unlike the activity
 * injectors here, the second dependency is a repository rather than a presenter. injectMembers
 * delegates to injectFragment, which performs the null check and both assignments.
 */
package cn.sylatec.idxyer.user;

import android.support.v4.app.Fragment;

import cn.sylatec.core.base.ui.fragment.BaseFragmentInjector;
import app.data.repository.UserRepository;

public final class MineFragmentInjector implements dagger.MembersInjector<MineFragment>{
  /**
   * Passed to the child-fragment injection as a provider, not resolved by this class.
   */
  private final javax.inject.Provider<dagger.android.DispatchingAndroidInjector<Fragment>> fragmentInjector;

  private final javax.inject.Provider<UserRepository> repositoryProvider;

  public MineFragmentInjector(javax.inject.Provider<dagger.android.DispatchingAndroidInjector<Fragment>> fragmentInjectorProvider, javax.inject.Provider<UserRepository> repositoryProvider) {
    // Assertions are normally off, so these guards do not by themselves keep null providers out.
    assert fragmentInjectorProvider != null;
    this.fragmentInjector = fragmentInjectorProvider;
    assert repositoryProvider != null;
    this.repositoryProvider = repositoryProvider;
  }

  public static dagger.MembersInjector<MineFragment> create(javax.inject.Provider<dagger.android.DispatchingAndroidInjector<Fragment>> fragmentInjectorProvider, javax.inject.Provider<UserRepository> repositoryProvider) {
    return new MineFragmentInjector(fragmentInjectorProvider, repositoryProvider);
  }

  @Override
  public void injectMembers(MineFragment instance) {
    injectFragment(instance);
  }

  public void injectFragment(MineFragment instance) {
    if (instance == null) {
      // Null fragments are refused before either provider is queried.
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    BaseFragmentInjector.injectChildFragmentInjector(instance, fragmentInjector);
    // Filled after the child-fragment injection step, with whatever instance the repository
    // provider returns on this call.
    instance.dataManager = repositoryProvider.get();
  }
}
