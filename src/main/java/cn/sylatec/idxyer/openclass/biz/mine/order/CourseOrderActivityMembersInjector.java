/*
 * Wires a CourseOrderActivity after it exists. A shared base-activity step receives the
 * fragment-injector provider, and then the activity's presenter field is filled from the presenter
 * provider. The constructor and the static create method only store the two providers. No value is
 * requested until injectMembers or injectActivity runs, so every injection asks the providers
 * afresh.
 */
package cn.sylatec.idxyer.openclass.biz.mine.order;

import android.support.v4.app.Fragment;
import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;
import javax.inject.Provider;

public final class CourseOrderActivityMembersInjector implements MembersInjector<CourseOrderActivity> {
  private final Provider<DispatchingAndroidInjector<Fragment>> androidInjectorProvider;
  private final Provider<OrderListPresenter> presenterProvider;

  public CourseOrderActivityMembersInjector(
      Provider<DispatchingAndroidInjector<Fragment>> androidInjectorProvider,
      Provider<OrderListPresenter> presenterProvider) {
    // These assert checks run only when the JVM has assertions enabled. Without them, a null
    // provider is stored silently and fails later, when injection first calls it.
    assert androidInjectorProvider != null;
    this.androidInjectorProvider = androidInjectorProvider;
    assert presenterProvider != null;
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<CourseOrderActivity> create(
      Provider<DispatchingAndroidInjector<Fragment>> androidInjectorProvider,
      Provider<OrderListPresenter> presenterProvider) {
    return new CourseOrderActivityMembersInjector(androidInjectorProvider, presenterProvider);
  }

  @Override
  public void injectMembers(CourseOrderActivity instance) {
    injectActivity(instance);
  }

  public void injectActivity(CourseOrderActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The base step runs before the presenter is assigned, so the fragment injection set up there
    // is in place by the time the presenter field is written.
    cn.sylatec.core.base.ui.ActivityMembersInjector.injectActivity(
        instance, androidInjectorProvider);
    instance.presenter = presenterProvider.get();
  }
}
