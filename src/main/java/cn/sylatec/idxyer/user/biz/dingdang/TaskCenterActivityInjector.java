/*
 * Injects a TaskCenterActivity: the shared activity injection receives the fragment-injector
 * provider, and the presenter field is then set to a SignInPresenter. The SignInPresenter comes
 * from presenterProvider and no state is kept between calls. injectMembers is a thin forwarder to
 * injectActivity.
 */
package cn.sylatec.idxyer.user.biz.dingdang;

import android.support.v4.app.Fragment;

import cn.sylatec.core.base.ui.ActivityMembersInjector;

public final class TaskCenterActivityInjector implements dagger.MembersInjector<TaskCenterActivity>{
  private final javax.inject.Provider<dagger.android.DispatchingAndroidInjector<Fragment>> fragmentInjector;

  /**
   * The activity's presenter is of type SignInPresenter, matching what TaskCenterPresenterFactory
   * produces.
   */
  private final javax.inject.Provider<SignInPresenter> presenterProvider;

  public TaskCenterActivityInjector(javax.inject.Provider<dagger.android.DispatchingAndroidInjector<Fragment>> fragmentInjectorProvider, javax.inject.Provider<SignInPresenter> presenterProvider) {
    // These checks depend on assertions being enabled and are otherwise no-ops.
    assert fragmentInjectorProvider != null;
    this.fragmentInjector = fragmentInjectorProvider;
    assert presenterProvider != null;
    this.presenterProvider = presenterProvider;
  }

  public static dagger.MembersInjector<TaskCenterActivity> create(javax.inject.Provider<dagger.android.DispatchingAndroidInjector<Fragment>> fragmentInjectorProvider, javax.inject.Provider<SignInPresenter> presenterProvider) {
    return new TaskCenterActivityInjector(fragmentInjectorProvider, presenterProvider);
  }

  @Override
  public void injectMembers(TaskCenterActivity instance) {
    injectActivity(instance);
  }

  public void injectActivity(TaskCenterActivity instance) {
    if (instance == null) {
      // Guards against a null activity before any dependency is resolved.
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    ActivityMembersInjector.injectActivity(instance, fragmentInjector);
    // Fetched after the base injection, separately for each activity instance injected.
    instance.presenter = presenterProvider.get();
  }
}
