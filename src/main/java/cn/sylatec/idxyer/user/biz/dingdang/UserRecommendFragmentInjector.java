/*
 * Injects a UserRecommendFragment in two steps: BaseFragmentInjector receives the
 * fragment-injector provider for child fragments, then the presenter field gets a
 * FollowListPresenter. The FollowListPresenter comes from presenterProvider, and nothing is cached
 * between injections. injectMembers forwards to injectFragment, where both steps and the null
 * check live.
 */
package cn.sylatec.idxyer.user.biz.dingdang;

import android.support.v4.app.Fragment;

import cn.sylatec.core.base.ui.fragment.BaseFragmentInjector;

public final class UserRecommendFragmentInjector implements dagger.MembersInjector<UserRecommendFragment>{
  private final javax.inject.Provider<dagger.android.DispatchingAndroidInjector<Fragment>> fragmentInjector;

  /**
   * Typed to FollowListPresenter, the type produced by UserRecommendPresenterFactory.
   */
  private final javax.inject.Provider<FollowListPresenter> presenterProvider;

  public UserRecommendFragmentInjector(javax.inject.Provider<dagger.android.DispatchingAndroidInjector<Fragment>> fragmentInjectorProvider, javax.inject.Provider<FollowListPresenter> presenterProvider) {
    // Without assertions enabled, null providers pass these lines and fail only when used.
    assert fragmentInjectorProvider != null;
    this.fragmentInjector = fragmentInjectorProvider;
    assert presenterProvider != null;
    this.presenterProvider = presenterProvider;
  }

  public static dagger.MembersInjector<UserRecommendFragment> create(javax.inject.Provider<dagger.android.DispatchingAndroidInjector<Fragment>> fragmentInjectorProvider, javax.inject.Provider<FollowListPresenter> presenterProvider) {
    return new UserRecommendFragmentInjector(fragmentInjectorProvider, presenterProvider);
  }

  @Override
  public void injectMembers(UserRecommendFragment instance) {
    injectFragment(instance);
  }

  public void injectFragment(UserRecommendFragment instance) {
    if (instance == null) {
      // Stops on a null fragment before any provider is touched.
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    BaseFragmentInjector.injectChildFragmentInjector(instance, fragmentInjector);
    // Resolved after the child-fragment injection, once per fragment injected.
    instance.presenter = presenterProvider.get();
  }
}
