/*
 * Injects a BadgeDetailFragment. The fragment DispatchingAndroidInjector provider is passed to
 * BaseFragmentInjector.injectChildFragmentInjector, then the presenter field is filled from a
 * BadgePresenter provider. Unlike the activity injectors, this goes through injectFragment and the
 * fragment base step.
 */
package cn.sylatec.idxyer.openclass.biz.mine.badge;

import android.support.v4.app.Fragment;
import cn.sylatec.core.base.ui.fragment.BaseFragmentInjector;
import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;
import javax.inject.Provider;

public final class BadgeDetailFragmentInjector implements MembersInjector<BadgeDetailFragment> {
  private final Provider<DispatchingAndroidInjector<Fragment>> androidInjector;

  private final Provider<BadgePresenter> presenterProvider;

  public BadgeDetailFragmentInjector(
      Provider<DispatchingAndroidInjector<Fragment>> androidInjector,
      Provider<BadgePresenter> presenterProvider) {
    assert androidInjector != null;
    this.androidInjector = androidInjector;
    assert presenterProvider != null;
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<BadgeDetailFragment> create(
      Provider<DispatchingAndroidInjector<Fragment>> androidInjector,
      Provider<BadgePresenter> presenterProvider) {
    return new BadgeDetailFragmentInjector(androidInjector, presenterProvider);
  }

  @Override
  public void injectMembers(BadgeDetailFragment instance) {
    injectFragment(instance);
  }

  public void injectFragment(BadgeDetailFragment instance) {
    // A null fragment throws a NullPointerException before either provider is used.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    BaseFragmentInjector.injectChildFragmentInjector(instance, androidInjector);
    // This is set after the base fragment step; if that step throws, presenter stays unassigned.
    instance.presenter = presenterProvider.get();
  }
}
