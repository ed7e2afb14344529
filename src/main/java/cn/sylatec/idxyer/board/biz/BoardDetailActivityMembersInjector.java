/*
 * Dagger members injector for BoardDetailActivity. injectMembers forwards to injectActivity, which
 * throws on a null activity and passes the fragment-injector provider to the shared activity
 * helper. After that it sets the presenter field to a BoardPresenter from its provider. The
 * constructor and create only hold the two providers.
 */
package cn.sylatec.idxyer.board.biz;

import android.support.v4.app.Fragment;

public final class BoardDetailActivityMembersInjector implements dagger.MembersInjector<BoardDetailActivity> {
  private final javax.inject.Provider<dagger.android.DispatchingAndroidInjector<Fragment>> fragmentInjector;
  private final javax.inject.Provider<BoardPresenter> presenterProvider;

  public BoardDetailActivityMembersInjector(javax.inject.Provider<dagger.android.DispatchingAndroidInjector<Fragment>> fragmentInjector, javax.inject.Provider<BoardPresenter> presenterProvider) {  
    // These asserts run only with assertions enabled, so a null provider can get past them.
    assert fragmentInjector != null;
    this.fragmentInjector = fragmentInjector;
    assert presenterProvider != null;
    this.presenterProvider = presenterProvider;
  }

  public static dagger.MembersInjector<BoardDetailActivity> create(javax.inject.Provider<dagger.android.DispatchingAndroidInjector<Fragment>> fragmentInjector, javax.inject.Provider<BoardPresenter> presenterProvider) {  
      return new BoardDetailActivityMembersInjector(fragmentInjector, presenterProvider);
  }

  @Override
  public void injectMembers(BoardDetailActivity instance) {  
    injectActivity(instance);
  }

  public void injectActivity(BoardDetailActivity instance) {  
    // A null activity throws before either injection step, so no field is partly set.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    cn.sylatec.core.base.ui.ActivityMembersInjector.injectActivity(instance, fragmentInjector);
    // The presenter is filled after the base helper, with whatever presenterProvider returns at
    // that moment.
    instance.presenter = presenterProvider.get();
  }

}
