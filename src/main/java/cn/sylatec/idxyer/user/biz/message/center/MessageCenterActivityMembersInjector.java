/*
 * Injects a MessageCenterActivity. First the shared ActivityMembersInjector helper receives the
 * activity and the fragment-injector provider. Then the activity's presenter field is set to an
 * UnreadCountPresenter from its provider. injectMembers forwards to injectActivity, which throws
 * for a null activity before either step. Both providers are kept from construction and resolved
 * only during injection.
 */
package cn.sylatec.idxyer.user.biz.message.center;

import android.support.v4.app.Fragment;

import cn.sylatec.core.base.ui.ActivityMembersInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.MembersInjector;
import javax.inject.Provider;

public final class MessageCenterActivityMembersInjector implements MembersInjector<MessageCenterActivity> {
  private final Provider<DispatchingAndroidInjector<Fragment>> fragmentInjectorProvider;

  private final Provider<UnreadCountPresenter> presenterProvider;

  public MessageCenterActivityMembersInjector(
      Provider<DispatchingAndroidInjector<Fragment>> fragmentInjectorProvider,
      Provider<UnreadCountPresenter> presenterProvider) {
    // Like the check below it, this runs only when assertions are enabled.
    assert fragmentInjectorProvider != null;
    this.fragmentInjectorProvider = fragmentInjectorProvider;
    assert presenterProvider != null;
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<MessageCenterActivity> create(
      Provider<DispatchingAndroidInjector<Fragment>> fragmentInjectorProvider, Provider<UnreadCountPresenter> presenterProvider) {
    return new MessageCenterActivityMembersInjector(fragmentInjectorProvider, presenterProvider);
  }

  @Override
  public void injectMembers(MessageCenterActivity instance) {
    injectActivity(instance);
  }

  public void injectActivity(MessageCenterActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The helper step comes first, so if it throws, the presenter stays unassigned.
    ActivityMembersInjector.injectActivity(instance, fragmentInjectorProvider);
    // Resolved on every injection; whether activities share one presenter depends on how this
    // provider is scoped.
    instance.presenter = presenterProvider.get();
  }
}
