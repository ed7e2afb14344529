/*
 * Injects a NotificationFragment. The shared BaseFragmentInjector helper first gets the fragment
 * and the fragment-injector provider, and then the presenter field is set to a
 * NotificationListPresenter from its provider. injectMembers forwards to injectFragment, which
 * throws NullPointerException for a null fragment before either step. Both providers are stored at
 * construction and resolved only during injection.
 */
package cn.sylatec.idxyer.user.biz.message.center;

import android.support.v4.app.Fragment;

import cn.sylatec.core.base.ui.fragment.BaseFragmentInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.MembersInjector;
import javax.inject.Provider;

public final class NotificationFragmentMembersInjector implements MembersInjector<NotificationFragment> {
  private final Provider<DispatchingAndroidInjector<Fragment>> fragmentInjectorProvider;

  private final Provider<NotificationListPresenter> presenterProvider;

  public NotificationFragmentMembersInjector(
      Provider<DispatchingAndroidInjector<Fragment>> fragmentInjectorProvider,
      Provider<NotificationListPresenter> presenterProvider) {
    // Checked only with assertions enabled; otherwise a null provider is kept and fails when
    // injection uses it.
    assert fragmentInjectorProvider != null;
    this.fragmentInjectorProvider = fragmentInjectorProvider;
    assert presenterProvider != null;
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<NotificationFragment> create(
      Provider<DispatchingAndroidInjector<Fragment>> fragmentInjectorProvider, Provider<NotificationListPresenter> presenterProvider) {
    return new NotificationFragmentMembersInjector(fragmentInjectorProvider, presenterProvider);
  }

  @Override
  public void injectMembers(NotificationFragment instance) {
    injectFragment(instance);
  }

  public void injectFragment(NotificationFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Runs before the presenter assignment, so a failure here leaves the presenter unset.
    BaseFragmentInjector.injectChildFragmentInjector(instance, fragmentInjectorProvider);
    // A fresh get call on each injection; sharing between fragments depends on the provider's
    // scope.
    instance.presenter = presenterProvider.get();
  }
}
