/*
 * Fills the dependencies of a SubjectListActivity in two steps: the shared activity-level
 * injection receives the fragment-injector provider, then the presenter field is assigned from
 * presenterProvider. Callers obtain an instance through create or the constructor and enter
 * through injectMembers, which simply delegates to injectActivity.
 */
package cn.sylatec.idxyer.subject.biz.list;

import android.support.v4.app.Fragment;

import cn.sylatec.core.base.ui.ActivityMembersInjector;

public final class SubjectListActivityInjector implements dagger.MembersInjector<SubjectListActivity>{
  /**
   * Kept as a provider and handed on unresolved to ActivityMembersInjector; this class never calls
   * get on it itself.
   */
  private final javax.inject.Provider<dagger.android.DispatchingAndroidInjector<Fragment>> fragmentInjector;

  private final javax.inject.Provider<ListPresenter> presenterProvider;

  public SubjectListActivityInjector(javax.inject.Provider<dagger.android.DispatchingAndroidInjector<Fragment>> fragmentInjectorProvider, javax.inject.Provider<ListPresenter> presenterProvider) {
    // Java asserts run only when assertions are enabled, so without them a null provider is stored
    // silently and fails later when injection uses it.
    assert fragmentInjectorProvider != null;
    this.fragmentInjector = fragmentInjectorProvider;
    assert presenterProvider != null;
    this.presenterProvider = presenterProvider;
  }

  public static dagger.MembersInjector<SubjectListActivity> create(javax.inject.Provider<dagger.android.DispatchingAndroidInjector<Fragment>> fragmentInjectorProvider, javax.inject.Provider<ListPresenter> presenterProvider) {
    return new SubjectListActivityInjector(fragmentInjectorProvider, presenterProvider);
  }

  @Override
  public void injectMembers(SubjectListActivity instance) {
    injectActivity(instance);
  }

  public void injectActivity(SubjectListActivity instance) {
    if (instance == null) {
      // A null target is rejected before either provider is touched, so no presenter is requested
      // for nothing.
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    ActivityMembersInjector.injectActivity(instance, fragmentInjector);
    // The presenter is requested anew on every injection, so whether two activities share one
    // depends solely on what presenterProvider returns.
    instance.presenter = presenterProvider.get();
  }
}
