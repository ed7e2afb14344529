/*
 * Wires a GroupOrderDetailActivity. It calls the common activity injection routine with the
 * fragment-injector provider, then stores presenterProvider's result in the activity's presenter
 * field. Both providers are only stored when the injector is built, through the constructor or
 * create. Each call to injectMembers or injectActivity performs the whole sequence again against
 * the given activity.
 */
package cn.sylatec.idxyer.openclass.biz.mine.order.group;

import android.support.v4.app.Fragment;
import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;
import javax.inject.Provider;

public final class GroupOrderDetailActivityMembersInjector
    implements MembersInjector<GroupOrderDetailActivity> {
  private final Provider<DispatchingAndroidInjector<Fragment>> androidInjectorProvider;
  private final Provider<GroupPresenter> presenterProvider;

  public GroupOrderDetailActivityMembersInjector(
      Provider<DispatchingAndroidInjector<Fragment>> androidInjectorProvider,
      Provider<GroupPresenter> presenterProvider) {
    // With assertions disabled these checks do nothing, and a null provider surfaces only as a
    // failure during injection.
    assert androidInjectorProvider != null;
    this.androidInjectorProvider = androidInjectorProvider;
    assert presenterProvider != null;
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<GroupOrderDetailActivity> create(
      Provider<DispatchingAndroidInjector<Fragment>> androidInjectorProvider,
      Provider<GroupPresenter> presenterProvider) {
    return new GroupOrderDetailActivityMembersInjector(androidInjectorProvider, presenterProvider);
  }

  @Override
  public void injectMembers(GroupOrderDetailActivity instance) {
    injectActivity(instance);
  }

  public void injectActivity(GroupOrderDetailActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    cn.sylatec.core.base.ui.ActivityMembersInjector.injectActivity(
        instance, androidInjectorProvider);
    // The presenter is assigned after the base routine has run with the activity, so the two steps
    // always happen in this order.
    instance.presenter = presenterProvider.get();
  }
}
