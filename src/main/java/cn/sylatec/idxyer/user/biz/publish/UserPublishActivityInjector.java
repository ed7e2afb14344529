package cn.sylatec.idxyer.user.biz.publish;

import android.support.v4.app.Fragment;

import cn.sylatec.core.base.ui.ActivityMembersInjector;

import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;
import javax.inject.Provider;

/**
 * Injects UserPublishActivity through the shared activity injector only. This class declares no
 * fields of its own.
 */
public final class UserPublishActivityInjector implements MembersInjector<UserPublishActivity> {
  private final Provider<DispatchingAndroidInjector<Fragment>> androidInjector;

  public UserPublishActivityInjector(Provider<DispatchingAndroidInjector<Fragment>> androidInjector) {
    assert androidInjector != null;
    this.androidInjector = androidInjector;
  }

  @Override
  public void injectMembers(UserPublishActivity instance) {
    injectActivity(instance);
  }

  public static MembersInjector<UserPublishActivity> create(Provider<DispatchingAndroidInjector<Fragment>> androidInjector) {  return new UserPublishActivityInjector(androidInjector);
  }

  /**
   * Null throws NullPointerException. Otherwise all injection is handed to the shared activity
   * helper.
   */
  public void injectActivity(UserPublishActivity instance) {
    if (instance == null) {
      throw new NullPointerException(
          "Cannot inject members into a null reference");
    }
    ActivityMembersInjector.injectActivity(instance, androidInjector);
  }
}
