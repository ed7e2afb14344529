/*
 * Dagger members injector that fills an ActiveUserActivity. injectMembers forwards to
 * injectActivity, which rejects a null activity and hands the fragment-injector provider to the
 * shared activity helper. Only then does it set the activity's presenter field to a
 * BoardDetailPresenter taken from its provider. The constructor and create only store the two
 * providers.
 */
package cn.sylatec.idxyer.board.biz;

import android.support.v4.app.Fragment;

public final class ActiveUserActivityMembersInjector implements dagger.MembersInjector<ActiveUserActivity> {
  private final javax.inject.Provider<dagger.android.DispatchingAndroidInjector<Fragment>> fragmentInjector;
  private final javax.inject.Provider<BoardDetailPresenter> presenterProvider;

  public ActiveUserActivityMembersInjector(javax.inject.Provider<dagger.android.DispatchingAndroidInjector<Fragment>> fragmentInjector, javax.inject.Provider<BoardDetailPresenter> presenterProvider) {  
    // These asserts run only when Java assertions are enabled; otherwise a null provider is stored
    // and fails later, at its first use in injectActivity.
    assert fragmentInjector != null;
    this.fragmentInjector = fragmentInjector;
    assert presenterProvider != null;
    this.presenterProvider = presenterProvider;
  }

  public static dagger.MembersInjector<ActiveUserActivity> create(javax.inject.Provider<dagger.android.DispatchingAndroidInjector<Fragment>> fragmentInjector, javax.inject.Provider<BoardDetailPresenter> presenterProvider) {  
      return new ActiveUserActivityMembersInjector(fragmentInjector, presenterProvider);
  }

  @Override
  public void injectMembers(ActiveUserActivity instance) {  
    injectActivity(instance);
  }

  public void injectActivity(ActiveUserActivity instance) {  
    // A null activity is rejected before either step runs, so nothing is half-filled.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    cn.sylatec.core.base.ui.ActivityMembersInjector.injectActivity(instance, fragmentInjector);
    // The presenter is whatever presenterProvider returns on this call, assigned after the base
    // helper has finished.
    instance.presenter = presenterProvider.get();
  }

}
