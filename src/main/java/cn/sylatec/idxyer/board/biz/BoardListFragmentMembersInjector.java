/*
 * Dagger members injector for BoardListFragment. injectMembers forwards to injectFragment, which
 * throws on a null fragment and passes the fragment-injector provider to the base fragment helper
 * for child injection. Only then does it set the presenter field to a BoardPresenter2 from its
 * provider. The constructor and create only store the two providers.
 */
package cn.sylatec.idxyer.board.biz;

import android.support.v4.app.Fragment;

public final class BoardListFragmentMembersInjector implements dagger.MembersInjector<BoardListFragment> {
  private final javax.inject.Provider<dagger.android.DispatchingAndroidInjector<Fragment>> fragmentInjector;
  private final javax.inject.Provider<BoardPresenter2> presenterProvider;

  public BoardListFragmentMembersInjector(javax.inject.Provider<dagger.android.DispatchingAndroidInjector<Fragment>> fragmentInjector, javax.inject.Provider<BoardPresenter2> presenterProvider) {  
    // These asserts only act when assertions are enabled; otherwise a null provider is stored as
    // is.
    assert fragmentInjector != null;
    this.fragmentInjector = fragmentInjector;
    assert presenterProvider != null;
    this.presenterProvider = presenterProvider;
  }

  public static dagger.MembersInjector<BoardListFragment> create(javax.inject.Provider<dagger.android.DispatchingAndroidInjector<Fragment>> fragmentInjector, javax.inject.Provider<BoardPresenter2> presenterProvider) {  
      return new BoardListFragmentMembersInjector(fragmentInjector, presenterProvider);
  }

  @Override
  public void injectMembers(BoardListFragment instance) {  
    injectFragment(instance);
  }

  public void injectFragment(BoardListFragment instance) {  
    // A null fragment is rejected before any provider is used.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    cn.sylatec.core.base.ui.fragment.BaseFragmentInjector.injectChildFragmentInjector(instance, fragmentInjector);
    // Set after the child-injector step, using the value presenterProvider returns on this call.
    instance.presenter = presenterProvider.get();
  }

}
