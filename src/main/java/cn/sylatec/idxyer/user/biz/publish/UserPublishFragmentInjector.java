/*
 * Injects a UserPublishFragment. It installs the child-fragment injector through
 * BaseFragmentInjector, then sets the inherited presenter field from the PublishModel provider and
 * publishPresenter from the PublishPresenter provider. Both must be set before onActivityCreated,
 * which calls into each. A null fragment throws NullPointerException before anything is assigned,
 * and injectMembers simply delegates to injectFragment.
 */
package cn.sylatec.idxyer.user.biz.publish;

import android.support.v4.app.Fragment;

import cn.sylatec.core.base.ui.fragment.BaseFragmentInjector;

import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;
import javax.inject.Provider;

public final class UserPublishFragmentInjector implements MembersInjector<UserPublishFragment> {
  private final Provider<DispatchingAndroidInjector<Fragment>> androidInjector;

  private final Provider<PublishModel> modelProvider;

  private final Provider<PublishPresenter> presenterProvider;

  public UserPublishFragmentInjector(Provider<DispatchingAndroidInjector<Fragment>> androidInjector,
      Provider<PublishModel> modelProvider, Provider<PublishPresenter> presenterProvider) {
    assert androidInjector != null;
    this.androidInjector = androidInjector;
    assert modelProvider != null;
    this.modelProvider = modelProvider;
    assert presenterProvider != null;
    this.presenterProvider = presenterProvider;
  }

  @Override
  public void injectMembers(UserPublishFragment instance) {
    injectFragment(instance);
  }

  public static MembersInjector<UserPublishFragment> create(Provider<DispatchingAndroidInjector<Fragment>> androidInjector, Provider<PublishModel> modelProvider, Provider<PublishPresenter> presenterProvider) {  return new UserPublishFragmentInjector(androidInjector, modelProvider, presenterProvider);
  }

  public void injectFragment(UserPublishFragment instance) {
    if (instance == null) {
      throw new NullPointerException(
          "Cannot inject members into a null reference");
    }
    BaseFragmentInjector.injectChildFragmentInjector(instance, androidInjector);
    // The base class's presenter field is typed by PublishModel, so the model goes there, not a
    // PublishPresenter.
    instance.presenter = modelProvider.get();
    // Each provider is asked independently; the fragment connects publishPresenter to itself later
    // through setListener.
    instance.publishPresenter = presenterProvider.get();
  }
}
