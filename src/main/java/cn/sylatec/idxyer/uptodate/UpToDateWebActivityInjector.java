/*
 * Injects an UpToDateWebActivity the same way as the table activity: the shared activity injection
 * with the fragment-injector provider comes first, then the presenter field receives a
 * UTDTablePresenter. Both activity injectors therefore depend on that presenter type.
 * injectMembers merely forwards to injectActivity, which holds the null check and both steps.
 */
package cn.sylatec.idxyer.uptodate;

import android.support.v4.app.Fragment;

import cn.sylatec.core.base.ui.ActivityMembersInjector;

public final class UpToDateWebActivityInjector implements dagger.MembersInjector<UpToDateWebActivity>{
  private final javax.inject.Provider<dagger.android.DispatchingAndroidInjector<Fragment>> fragmentInjector;

  /**
   * Typed to UTDTablePresenter, the same presenter type the table activity's injector requests.
   */
  private final javax.inject.Provider<UTDTablePresenter> presenterProvider;

  public UpToDateWebActivityInjector(javax.inject.Provider<dagger.android.DispatchingAndroidInjector<Fragment>> fragmentInjectorProvider, javax.inject.Provider<UTDTablePresenter> presenterProvider) {
    // Only effective with assertions enabled; otherwise null providers are accepted here and fail
    // later.
    assert fragmentInjectorProvider != null;
    this.fragmentInjector = fragmentInjectorProvider;
    assert presenterProvider != null;
    this.presenterProvider = presenterProvider;
  }

  public static dagger.MembersInjector<UpToDateWebActivity> create(javax.inject.Provider<dagger.android.DispatchingAndroidInjector<Fragment>> fragmentInjectorProvider, javax.inject.Provider<UTDTablePresenter> presenterProvider) {
    return new UpToDateWebActivityInjector(fragmentInjectorProvider, presenterProvider);
  }

  @Override
  public void injectMembers(UpToDateWebActivity instance) {
    injectActivity(instance);
  }

  public void injectActivity(UpToDateWebActivity instance) {
    if (instance == null) {
      // A null activity stops injection before either provider is used.
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    ActivityMembersInjector.injectActivity(instance, fragmentInjector);
    // Each injection asks the provider again, so sharing a presenter with the table activity
    // depends on how that provider is scoped.
    instance.presenter = presenterProvider.get();
  }
}
