/*
 * Fills a UserSubjectFragment's injected state. It first gives the fragment the child-fragment
 * injector through BaseFragmentInjector, then sets its presenter field from the
 * SubjectListPresenter provider. injectMembers and injectFragment do the same work. A null
 * fragment is rejected with NullPointerException before any field is touched.
 */
package cn.sylatec.idxyer.user.biz.person;

import android.support.v4.app.Fragment;

import cn.sylatec.core.base.ui.fragment.BaseFragmentInjector;

import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;
import javax.inject.Provider;

public final class UserSubjectFragmentInjector implements MembersInjector<UserSubjectFragment> {
  private final Provider<DispatchingAndroidInjector<Fragment>> androidInjector;

  private final Provider<SubjectListPresenter> presenterProvider;

  public UserSubjectFragmentInjector(Provider<DispatchingAndroidInjector<Fragment>> androidInjector,
      Provider<SubjectListPresenter> presenterProvider) {
    assert androidInjector != null;
    this.androidInjector = androidInjector;
    assert presenterProvider != null;
    this.presenterProvider = presenterProvider;
  }

  @Override
  public void injectMembers(UserSubjectFragment instance) {
    injectFragment(instance);
  }

  public static MembersInjector<UserSubjectFragment> create(Provider<DispatchingAndroidInjector<Fragment>> androidInjector, Provider<SubjectListPresenter> presenterProvider) {  return new UserSubjectFragmentInjector(androidInjector, presenterProvider);
  }

  public void injectFragment(UserSubjectFragment instance) {
    if (instance == null) {
      throw new NullPointerException(
          "Cannot inject members into a null reference");
    }
    // The child-fragment injector is installed before the presenter so the base fragment's
    // injection is complete regardless of what the presenter needs.
    BaseFragmentInjector.injectChildFragmentInjector(instance, androidInjector);
    // The provider is asked on every injection, so a re-created fragment gets whatever instance
    // the provider's scope yields.
    instance.presenter = presenterProvider.get();
  }
}
