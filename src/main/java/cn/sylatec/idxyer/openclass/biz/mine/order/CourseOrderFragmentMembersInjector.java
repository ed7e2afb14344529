/*
 * Wires a CourseOrderFragment in two steps. First, the base fragment helper receives the
 * fragment-injector provider so the fragment can inject its own child fragments. Then the
 * presenter field is filled from the presenter provider. create and the constructor only keep both
 * providers, and each call to injectMembers or injectFragment draws new values from them.
 */
package cn.sylatec.idxyer.openclass.biz.mine.order;

import android.support.v4.app.Fragment;
import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;
import javax.inject.Provider;

public final class CourseOrderFragmentMembersInjector implements MembersInjector<CourseOrderFragment> {
  private final Provider<DispatchingAndroidInjector<Fragment>> androidInjectorProvider;
  private final Provider<OrderListPresenter> presenterProvider;

  public CourseOrderFragmentMembersInjector(
      Provider<DispatchingAndroidInjector<Fragment>> androidInjectorProvider,
      Provider<OrderListPresenter> presenterProvider) {
    assert androidInjectorProvider != null;
    this.androidInjectorProvider = androidInjectorProvider;
    assert presenterProvider != null;
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<CourseOrderFragment> create(
      Provider<DispatchingAndroidInjector<Fragment>> androidInjectorProvider,
      Provider<OrderListPresenter> presenterProvider) {
    return new CourseOrderFragmentMembersInjector(androidInjectorProvider, presenterProvider);
  }

  @Override
  public void injectMembers(CourseOrderFragment instance) {
    injectFragment(instance);
  }

  public void injectFragment(CourseOrderFragment instance) {
    // A null fragment is rejected before any provider is touched, so a failed call leaves the
    // providers unused.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The child-fragment injector is handed over as a provider rather than as a value, so the
    // helper decides when, or whether, to call get on it.
    cn.sylatec.core.base.ui.fragment.BaseFragmentInjector.injectChildFragmentInjector(
        instance, androidInjectorProvider);
    instance.presenter = presenterProvider.get();
  }
}
