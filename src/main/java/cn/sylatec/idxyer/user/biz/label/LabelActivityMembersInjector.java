/*
 * Fills in the injectable members of a LabelActivity. It keeps a provider for the fragment
 * dispatching injector and, on each request, passes the activity and that provider to the shared
 * ActivityMembersInjector helper. injectMembers only forwards to injectActivity, which rejects a
 * null activity before doing any work.
 */
package cn.sylatec.idxyer.user.biz.label;

import android.support.v4.app.Fragment;

import cn.sylatec.core.base.ui.ActivityMembersInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.MembersInjector;
import javax.inject.Provider;

public final class LabelActivityMembersInjector implements MembersInjector<LabelActivity> {
  private final Provider<DispatchingAndroidInjector<Fragment>> fragmentInjectorProvider;

  public LabelActivityMembersInjector(
      Provider<DispatchingAndroidInjector<Fragment>> fragmentInjectorProvider) {
    // This check runs only when Java assertions are enabled; otherwise the argument is stored as
    // given.
    assert fragmentInjectorProvider != null;
    this.fragmentInjectorProvider = fragmentInjectorProvider;
  }

  public static MembersInjector<LabelActivity> create(
      Provider<DispatchingAndroidInjector<Fragment>> fragmentInjectorProvider) {
    return new LabelActivityMembersInjector(fragmentInjectorProvider);
  }

  @Override
  public void injectMembers(LabelActivity instance) {
    injectActivity(instance);
  }

  public void injectActivity(LabelActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The provider is handed over unresolved, so this class never calls get on it itself.
    ActivityMembersInjector.injectActivity(instance, fragmentInjectorProvider);
  }
}
