/*
 * Dagger members injector for BoardAllActivity. injectMembers delegates to injectActivity, which
 * first passes the fragment-injector provider to the shared activity helper and then sets the
 * presenter field to a ForumListPresenter from its provider. create and the constructor just keep
 * both providers for later calls.
 */
package cn.sylatec.idxyer.board.biz;

import android.support.v4.app.Fragment;

public final class BoardAllActivityMembersInjector implements dagger.MembersInjector<BoardAllActivity> {
  private final javax.inject.Provider<dagger.android.DispatchingAndroidInjector<Fragment>> fragmentInjector;
  private final javax.inject.Provider<ForumListPresenter> presenterProvider;

  public BoardAllActivityMembersInjector(javax.inject.Provider<dagger.android.DispatchingAndroidInjector<Fragment>> fragmentInjector, javax.inject.Provider<ForumListPresenter> presenterProvider) {  
    // These asserts only act when assertions are enabled, so they are not a reliable null check at
    // runtime.
    assert fragmentInjector != null;
    this.fragmentInjector = fragmentInjector;
    assert presenterProvider != null;
    this.presenterProvider = presenterProvider;
  }

  public static dagger.MembersInjector<BoardAllActivity> create(javax.inject.Provider<dagger.android.DispatchingAndroidInjector<Fragment>> fragmentInjector, javax.inject.Provider<ForumListPresenter> presenterProvider) {  
      return new BoardAllActivityMembersInjector(fragmentInjector, presenterProvider);
  }

  @Override
  public void injectMembers(BoardAllActivity instance) {  
    injectActivity(instance);
  }

  public void injectActivity(BoardAllActivity instance) {  
    // The null check comes first, so a null target throws before any provider is touched.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    cn.sylatec.core.base.ui.ActivityMembersInjector.injectActivity(instance, fragmentInjector);
    // The presenter is assigned only after the base helper has run, using the value the provider
    // gives on this call.
    instance.presenter = presenterProvider.get();
  }

}
