/*
 * Injects a MineBadgeActivity: the shared activity step receives the fragment
 * DispatchingAndroidInjector provider, then the presenter field is set. Its type is
 * BadgePresenter2, the type MineBadgePresenterFactory builds, not the BadgePresenter used by
 * BadgeDetailFragment.
 */
package cn.sylatec.idxyer.openclass.biz.mine.badge;

import android.support.v4.app.Fragment;
import cn.sylatec.core.base.ui.ActivityMembersInjector;
import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;
import javax.inject.Provider;

public final class MineBadgeActivityInjector implements MembersInjector<MineBadgeActivity> {
  private final Provider<DispatchingAndroidInjector<Fragment>> androidInjector;

  private final Provider<BadgePresenter2> presenterProvider;

  public MineBadgeActivityInjector(
      Provider<DispatchingAndroidInjector<Fragment>> androidInjector,
      Provider<BadgePresenter2> presenterProvider) {
    // The asserts hold only with assertions enabled. Otherwise a null presenterProvider fails at
    // injection time.
    assert androidInjector != null;
    this.androidInjector = androidInjector;
    assert presenterProvider != null;
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<MineBadgeActivity> create(
      Provider<DispatchingAndroidInjector<Fragment>> androidInjector,
      Provider<BadgePresenter2> presenterProvider) {
    return new MineBadgeActivityInjector(androidInjector, presenterProvider);
  }

  @Override
  public void injectMembers(MineBadgeActivity instance) {
    injectActivity(instance);
  }

  public void injectActivity(MineBadgeActivity instance) {
    // Null is rejected before any provider is used.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    ActivityMembersInjector.injectActivity(instance, androidInjector);
    // The presenter is assigned only after the shared activity step completes.
    instance.presenter = presenterProvider.get();
  }
}
