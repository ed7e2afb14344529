/*
 * Supplies Dagger members injection for FavoriteActivity. It holds a provider of the
 * fragment-dispatching injector and, on each injectMembers call, hands the activity and that
 * provider to ActivityMembersInjector.injectActivity. The static create method only wraps the
 * constructor.
 */
package cn.sylatec.idxyer.user.biz.favorities;

import android.support.v4.app.Fragment;

import cn.sylatec.core.base.ui.ActivityMembersInjector;
import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;
import javax.inject.Provider;

public final class FavoriteActivityMembersInjector implements MembersInjector<FavoriteActivity> {
  private final Provider<DispatchingAndroidInjector<Fragment>> androidInjector;

  public FavoriteActivityMembersInjector(Provider<DispatchingAndroidInjector<Fragment>> androidInjector) {  
    // This null check is an assertion, so it runs only when JVM assertions are enabled; with them
    // off, a null provider is stored without complaint.
    assert androidInjector != null;
    this.androidInjector = androidInjector;
  }

  public static MembersInjector<FavoriteActivity> create(Provider<DispatchingAndroidInjector<Fragment>> androidInjector) {  
      return new FavoriteActivityMembersInjector(androidInjector);
  }

  @Override
  public void injectMembers(FavoriteActivity instance) {  
    // A null target fails at once with an explicit message instead of being passed on to
    // injectActivity.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    ActivityMembersInjector.injectActivity(instance, androidInjector);
  }
}
