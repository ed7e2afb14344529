/*
 * Wires a WeekLearningInfoActivity. It runs the shared activity injection with the
 * fragment-injector provider, then sets the activity's presenter field from presenterProvider. The
 * constructor and create only record the providers. Each injectMembers or injectActivity call
 * repeats both steps, in that order, on the activity it is given.
 */
package cn.sylatec.idxyer.openclass.biz.mine.week;

import android.support.v4.app.Fragment;
import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;
import javax.inject.Provider;

public final class WeekLearningInfoActivityMembersInjector
    implements MembersInjector<WeekLearningInfoActivity> {
  private final Provider<DispatchingAndroidInjector<Fragment>> androidInjectorProvider;
  private final Provider<WeekLearningPresenter> presenterProvider;

  public WeekLearningInfoActivityMembersInjector(
      Provider<DispatchingAndroidInjector<Fragment>> androidInjectorProvider,
      Provider<WeekLearningPresenter> presenterProvider) {
    // Assertions may be disabled at runtime, in which case a null provider is stored unchecked.
    assert androidInjectorProvider != null;
    this.androidInjectorProvider = androidInjectorProvider;
    assert presenterProvider != null;
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<WeekLearningInfoActivity> create(
      Provider<DispatchingAndroidInjector<Fragment>> androidInjectorProvider,
      Provider<WeekLearningPresenter> presenterProvider) {
    return new WeekLearningInfoActivityMembersInjector(androidInjectorProvider, presenterProvider);
  }

  @Override
  public void injectMembers(WeekLearningInfoActivity instance) {
    injectActivity(instance);
  }

  public void injectActivity(WeekLearningInfoActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    cn.sylatec.core.base.ui.ActivityMembersInjector.injectActivity(
        instance, androidInjectorProvider);
    // The presenter comes from the provider at injection time, so the activity gets whatever
    // instance the provider yields for this call.
    instance.presenter = presenterProvider.get();
  }
}
