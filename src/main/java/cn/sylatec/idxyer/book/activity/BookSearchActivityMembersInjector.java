/*
 * Dagger members injector for BookSearchActivity. injectMembers forwards to injectActivity, which
 * throws on a null activity and passes the fragment-injector provider to the shared activity
 * helper. After that it sets the presenter field to a BookSearchPresenter from its provider. The
 * constructor and create only store the two providers.
 */
package cn.sylatec.idxyer.book.activity;

import android.support.v4.app.Fragment;

public final class BookSearchActivityMembersInjector implements dagger.MembersInjector<BookSearchActivity> {
  private final javax.inject.Provider<dagger.android.DispatchingAndroidInjector<Fragment>> fragmentInjector;
  private final javax.inject.Provider<BookSearchPresenter> presenterProvider;

  public BookSearchActivityMembersInjector(javax.inject.Provider<dagger.android.DispatchingAndroidInjector<Fragment>> fragmentInjector, javax.inject.Provider<BookSearchPresenter> presenterProvider) {  
    // These asserts run only when assertions are enabled, so at runtime a null provider may still
    // be stored.
    assert fragmentInjector != null;
    this.fragmentInjector = fragmentInjector;
    assert presenterProvider != null;
    this.presenterProvider = presenterProvider;
  }

  public static dagger.MembersInjector<BookSearchActivity> create(javax.inject.Provider<dagger.android.DispatchingAndroidInjector<Fragment>> fragmentInjector, javax.inject.Provider<BookSearchPresenter> presenterProvider) {  
      return new BookSearchActivityMembersInjector(fragmentInjector, presenterProvider);
  }

  @Override
  public void injectMembers(BookSearchActivity instance) {  
    injectActivity(instance);
  }

  public void injectActivity(BookSearchActivity instance) {  
    // A null activity is rejected before any provider is used, so nothing is partly injected.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    cn.sylatec.core.base.ui.ActivityMembersInjector.injectActivity(instance, fragmentInjector);
    // Filled after the base helper, with whatever presenterProvider returns on this call.
    instance.presenter = presenterProvider.get();
  }

}
