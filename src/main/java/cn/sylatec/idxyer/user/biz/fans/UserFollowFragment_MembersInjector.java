/*
 * Fills the injected members of a UserFollowFragment. Each injectMembers call passes the fragment
 * and the child-fragment injector provider to BaseFragmentInjector, then sets the fragment's
 * presenter field from presenterProvider.
 */
package cn.sylatec.idxyer.user.biz.fans;

import android.support.v4.app.Fragment;
import cn.sylatec.core.base.ui.fragment.BaseFragmentInjector;
import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;
import javax.inject.Provider;

public final class UserFollowFragment_MembersInjector
    implements MembersInjector<UserFollowFragment> {

  private final Provider<DispatchingAndroidInjector<Fragment>> childInjector;
  private final Provider<FollowListPresenter> presenterProvider;

  public UserFollowFragment_MembersInjector(
      Provider<DispatchingAndroidInjector<Fragment>> childInjector,
      Provider<FollowListPresenter> presenterProvider) {
    // The asserts are checked only when assertions are enabled at run time; otherwise a null
    // provider is stored as given.
    assert childInjector != null;
    this.childInjector = childInjector;
    assert presenterProvider != null;
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<UserFollowFragment> create(
      Provider<DispatchingAndroidInjector<Fragment>> childInjector,
      Provider<FollowListPresenter> presenterProvider) {
    return new UserFollowFragment_MembersInjector(childInjector, presenterProvider);
  }

  @Override
  public void injectMembers(UserFollowFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    BaseFragmentInjector.injectChildFragmentInjector(instance, childInjector);
    // The fragment uses this presenter in initViews and loadFirstPage, so injection must complete
    // before onViewCreated runs.
    instance.presenter = presenterProvider.get();
  }
}
