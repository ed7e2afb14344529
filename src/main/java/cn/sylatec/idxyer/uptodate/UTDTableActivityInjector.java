/*
 * Injects a UTDTableActivity by first passing it and the fragment-injector provider to the shared
 * activity injection, then storing a UTDTablePresenter from presenterProvider in its presenter
 * field. injectMembers is the interface entry point and does nothing beyond calling
 * injectActivity.
 */
package cn.sylatec.idxyer.uptodate;

import android.support.v4.app.Fragment;

import cn.sylatec.core.base.ui.ActivityMembersInjector;

public final class UTDTableActivityInjector implements dagger.MembersInjector<UTDTableActivity>{
  /**
   * Forwarded as a provider, so this class does not decide when the DispatchingAndroidInjector is
   * created.
   */
  private final javax.inject.Provider<dagger.android.DispatchingAndroidInjector<Fragment>> fragmentInjector;

  private final javax.inject.Provider<UTDTablePresenter> presenterProvider;

  public UTDTableActivityInjector(javax.inject.Provider<dagger.android.DispatchingAndroidInjector<Fragment>> fragmentInjectorProvider, javax.inject.Provider<UTDTablePresenter> presenterProvider) {
    // These asserts are skipped unless assertions are enabled, leaving null providers to fail at
    // injection time.
    assert fragmentInjectorProvider != null;
    this.fragmentInjector = fragmentInjectorProvider;
    assert presenterProvider != null;
    this.presenterProvider = presenterProvider;
  }

  public static dagger.MembersInjector<UTDTableActivity> create(javax.inject.Provider<dagger.android.DispatchingAndroidInjector<Fragment>> fragmentInjectorProvider, javax.inject.Provider<UTDTablePresenter> presenterProvider) {
    return new UTDTableActivityInjector(fragmentInjectorProvider, presenterProvider);
  }

  @Override
  public void injectMembers(UTDTableActivity instance) {
    injectActivity(instance);
  }

  public void injectActivity(UTDTableActivity instance) {
    if (instance == null) {
      // Rejects a null activity before any provider is queried.
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    ActivityMembersInjector.injectActivity(instance, fragmentInjector);
    // Set only after the base activity injection has run; a new get happens for each activity
    // injected.
    instance.presenter = presenterProvider.get();
  }
}
