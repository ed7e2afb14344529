/*
 * Wires a BoardPostFragment for Dagger. injectMembers forwards to injectFragment, which throws on
 * a null fragment and passes the fragment-injector provider to the base fragment helper for child
 * injection. Only after that does it assign the presenter field from its provider. create is a
 * static shortcut for the constructor.
 */
package cn.sylatec.idxyer.board.biz;

import android.support.v4.app.Fragment;

/**
 * Fills a BoardPostFragment with a fragment injector and a JobPresenter; providers must be
 * non-null.
 */
public final class BoardPostFragmentMembersInjector implements dagger.MembersInjector<BoardPostFragment> {
  private final javax.inject.Provider<dagger.android.DispatchingAndroidInjector<Fragment>> fragmentInjector;
  private final javax.inject.Provider<JobPresenter> presenterProvider;

  public BoardPostFragmentMembersInjector(javax.inject.Provider<dagger.android.DispatchingAndroidInjector<Fragment>> fragmentInjector, javax.inject.Provider<JobPresenter> presenterProvider) {  
    // These asserts run only when Java assertions are enabled, so at runtime a null provider may
    // still be stored.
    assert fragmentInjector != null;
    this.fragmentInjector = fragmentInjector;
    assert presenterProvider != null;
    this.presenterProvider = presenterProvider;
  }

  public static dagger.MembersInjector<BoardPostFragment> create(javax.inject.Provider<dagger.android.DispatchingAndroidInjector<Fragment>> fragmentInjector, javax.inject.Provider<JobPresenter> presenterProvider) {  
      return new BoardPostFragmentMembersInjector(fragmentInjector, presenterProvider);
  }

  @Override
  public void injectMembers(BoardPostFragment instance) {  
    injectFragment(instance);
  }

  public void injectFragment(BoardPostFragment instance) {  
    // The null check comes before both steps, so a null fragment leaves nothing half done.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    cn.sylatec.core.base.ui.fragment.BaseFragmentInjector.injectChildFragmentInjector(instance, fragmentInjector);
    // Assigned after the base helper has run, using the JobPresenter the provider hands out on
    // this call.
    instance.presenter = presenterProvider.get();
  }

}
