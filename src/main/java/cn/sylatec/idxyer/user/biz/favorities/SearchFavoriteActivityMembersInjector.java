/*
 * Supplies Dagger members injection for SearchFavoriteActivity. It keeps a provider of the
 * fragment-dispatching injector and, whenever injectMembers runs, forwards the activity together
 * with that provider to ActivityMembersInjector.injectActivity. create is a thin static wrapper
 * around the constructor.
 */
package cn.sylatec.idxyer.user.biz.favorities;

import android.support.v4.app.Fragment;

import cn.sylatec.core.base.ui.ActivityMembersInjector;
import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;
import javax.inject.Provider;

public final class SearchFavoriteActivityMembersInjector implements MembersInjector<SearchFavoriteActivity> {
  private final Provider<DispatchingAndroidInjector<Fragment>> androidInjector;

  public SearchFavoriteActivityMembersInjector(Provider<DispatchingAndroidInjector<Fragment>> androidInjector) {  
    // Checked only when JVM assertions are on; otherwise a null provider is accepted.
    assert androidInjector != null;
    this.androidInjector = androidInjector;
  }

  public static MembersInjector<SearchFavoriteActivity> create(Provider<DispatchingAndroidInjector<Fragment>> androidInjector) {  
      return new SearchFavoriteActivityMembersInjector(androidInjector);
  }

  @Override
  public void injectMembers(SearchFavoriteActivity instance) {  
    // A null activity is rejected with an explicit message before any injection work starts.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    ActivityMembersInjector.injectActivity(instance, androidInjector);
  }
}
