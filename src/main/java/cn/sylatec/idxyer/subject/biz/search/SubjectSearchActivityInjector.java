/*
 * Injects a SubjectSearchActivity: the base activity injection is run with the fragment-injector
 * provider, and afterwards the presenter field is filled from a SubjectSearchPresenter provider.
 * create and the constructor only store the two providers; injectMembers forwards to
 * injectActivity, where all the work happens.
 */
package cn.sylatec.idxyer.subject.biz.search;

import android.support.v4.app.Fragment;

import cn.sylatec.core.base.ui.ActivityMembersInjector;

public final class SubjectSearchActivityInjector implements dagger.MembersInjector<SubjectSearchActivity>{
  /**
   * Not resolved here; the provider object itself is what ActivityMembersInjector receives.
   */
  private final javax.inject.Provider<dagger.android.DispatchingAndroidInjector<Fragment>> fragmentInjector;

  private final javax.inject.Provider<SubjectSearchPresenter> presenterProvider;

  public SubjectSearchActivityInjector(javax.inject.Provider<dagger.android.DispatchingAndroidInjector<Fragment>> fragmentInjectorProvider, javax.inject.Provider<SubjectSearchPresenter> presenterProvider) {
    // With assertions disabled these checks do nothing, and a null provider only surfaces once
    // injection dereferences it.
    assert fragmentInjectorProvider != null;
    this.fragmentInjector = fragmentInjectorProvider;
    assert presenterProvider != null;
    this.presenterProvider = presenterProvider;
  }

  public static dagger.MembersInjector<SubjectSearchActivity> create(javax.inject.Provider<dagger.android.DispatchingAndroidInjector<Fragment>> fragmentInjectorProvider, javax.inject.Provider<SubjectSearchPresenter> presenterProvider) {
    return new SubjectSearchActivityInjector(fragmentInjectorProvider, presenterProvider);
  }

  @Override
  public void injectMembers(SubjectSearchActivity instance) {
    injectActivity(instance);
  }

  public void injectActivity(SubjectSearchActivity instance) {
    if (instance == null) {
      // Null targets fail fast with a NullPointerException before any dependency is fetched.
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    ActivityMembersInjector.injectActivity(instance, fragmentInjector);
    // Assigned after the base injection step, and fetched afresh on each call rather than cached
    // in this injector.
    instance.presenter = presenterProvider.get();
  }
}
