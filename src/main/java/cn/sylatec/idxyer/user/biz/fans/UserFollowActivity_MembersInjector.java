/*
 * Injects a UserFollowActivity by handing it, together with the child-fragment injector provider
 * kept since construction, to ActivityMembersInjector.injectActivity. A null activity is rejected
 * with NullPointerException first.
 */
package cn.sylatec.idxyer.user.biz.fans;

import android.support.v4.app.Fragment;
import cn.sylatec.core.base.ui.ActivityMembersInjector;
import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;
import javax.inject.Provider;

public final class UserFollowActivity_MembersInjector
    implements MembersInjector<UserFollowActivity> {

  private final Provider<DispatchingAndroidInjector<Fragment>> childInjector;

  public UserFollowActivity_MembersInjector(
      Provider<DispatchingAndroidInjector<Fragment>> childInjector) {
    // The assert is checked only when assertions are enabled at run time; otherwise a null
    // provider is stored as given.
    assert childInjector != null;
    this.childInjector = childInjector;
  }

  public static MembersInjector<UserFollowActivity> create(
      Provider<DispatchingAndroidInjector<Fragment>> childInjector) {
    return new UserFollowActivity_MembersInjector(childInjector);
  }

  @Override
  public void injectMembers(UserFollowActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    ActivityMembersInjector.injectActivity(instance, childInjector);
  }
}
