/*
 * Runs only the shared activity injection for a UserRecommendActivity, passing the
 * fragment-injector provider along. No presenter or other field is set on the activity by this
 * class. injectMembers delegates to injectActivity, which performs the null check before that
 * single call.
 */
package cn.sylatec.idxyer.user.biz.dingdang;

import android.support.v4.app.Fragment;

import cn.sylatec.core.base.ui.ActivityMembersInjector;

public final class UserRecommendActivityInjector implements dagger.MembersInjector<UserRecommendActivity>{
  /**
   * The only stored provider, forwarded unresolved to ActivityMembersInjector.
   */
  private final javax.inject.Provider<dagger.android.DispatchingAndroidInjector<Fragment>> fragmentInjector;

  public UserRecommendActivityInjector(javax.inject.Provider<dagger.android.DispatchingAndroidInjector<Fragment>> fragmentInjectorProvider) {
    // This check is skipped when assertions are disabled.
    assert fragmentInjectorProvider != null;
    this.fragmentInjector = fragmentInjectorProvider;
  }

  public static dagger.MembersInjector<UserRecommendActivity> create(javax.inject.Provider<dagger.android.DispatchingAndroidInjector<Fragment>> fragmentInjectorProvider) {
    return new UserRecommendActivityInjector(fragmentInjectorProvider);
  }

  @Override
  public void injectMembers(UserRecommendActivity instance) {
    injectActivity(instance);
  }

  public void injectActivity(UserRecommendActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The single injection step; everything set on the activity comes from this shared call.
    ActivityMembersInjector.injectActivity(instance, fragmentInjector);
  }
}
