/*
 * Injects a UserMessageFragment. The child-fragment injector provider goes through the shared
 * BaseFragmentInjector helper, and then the presenter field receives a MessageListPresenter from
 * its provider. injectMembers forwards to injectFragment, which throws NullPointerException for a
 * null fragment before either step. Both providers are kept from construction and resolved on each
 * injection.
 */
package cn.sylatec.idxyer.user.biz.message.center;

import android.support.v4.app.Fragment;

import cn.sylatec.core.base.ui.fragment.BaseFragmentInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.MembersInjector;
import javax.inject.Provider;

public final class UserMessageFragmentMembersInjector implements MembersInjector<UserMessageFragment> {
  private final Provider<DispatchingAndroidInjector<Fragment>> fragmentInjectorProvider;

  private final Provider<MessageListPresenter> presenterProvider;

  public UserMessageFragmentMembersInjector(
      Provider<DispatchingAndroidInjector<Fragment>> fragmentInjectorProvider,
      Provider<MessageListPresenter> presenterProvider) {
    // Enforced only when assertions are on; without them a null provider is stored as given.
    assert fragmentInjectorProvider != null;
    this.fragmentInjectorProvider = fragmentInjectorProvider;
    assert presenterProvider != null;
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<UserMessageFragment> create(
      Provider<DispatchingAndroidInjector<Fragment>> fragmentInjectorProvider, Provider<MessageListPresenter> presenterProvider) {
    return new UserMessageFragmentMembersInjector(fragmentInjectorProvider, presenterProvider);
  }

  @Override
  public void injectMembers(UserMessageFragment instance) {
    injectFragment(instance);
  }

  public void injectFragment(UserMessageFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The helper runs before the presenter is set, so if it throws, the presenter stays null.
    BaseFragmentInjector.injectChildFragmentInjector(instance, fragmentInjectorProvider);
    // Each injection calls get again; whether instances are shared depends on the provider's
    // scoping.
    instance.presenter = presenterProvider.get();
  }
}
