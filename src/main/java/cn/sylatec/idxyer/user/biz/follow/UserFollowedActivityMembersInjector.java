/*
 * Supplies Dagger members injection for UserFollowedActivity. It stores a provider of the
 * fragment-dispatching injector and, on each injectMembers call, passes the activity and that
 * provider to ActivityMembersInjector.injectActivity. The static create method only forwards to
 * the constructor.
 */
package cn.sylatec.idxyer.user.biz.follow;

import android.support.v4.app.Fragment;

import cn.sylatec.core.base.ui.ActivityMembersInjector;
import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;
import javax.inject.Provider;

public final class UserFollowedActivityMembersInjector implements MembersInjector<UserFollowedActivity> {
  private final Provider<DispatchingAndroidInjector<Fragment>> androidInjector;

  public UserFollowedActivityMembersInjector(Provider<DispatchingAndroidInjector<Fragment>> androidInjector) {  
    // This check is an assertion and runs only with JVM assertions enabled; otherwise a null
    // provider is stored without complaint.
    assert androidInjector != null;
    this.androidInjector = androidInjector;
  }

  public static MembersInjector<UserFollowedActivity> create(Provider<DispatchingAndroidInjector<Fragment>> androidInjector) {  
      return new UserFollowedActivityMembersInjector(androidInjector);
  }

  @Override
  public void injectMembers(UserFollowedActivity instance) {  
    // A null activity fails immediately with a clear message and never reaches injectActivity.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    ActivityMembersInjector.injectActivity(instance, androidInjector);
  }
}
