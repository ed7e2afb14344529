package cn.sylatec.idxyer.uptodate;

import android.support.v4.app.Fragment;

import cn.sylatec.core.base.ui.ActivityMembersInjector;

/**
 * Fills a UTDTableActivity: the fragment injector goes in through the shared activity helper, then
 * the table presenter is set.
 */
public final class UTDTableActivityInjector implements mh.a_2<UTDTableActivity>{
  private final nm.a_2<dagger.android.c_2<Fragment>> fragmentInjector;

  private final nm.a_2<UTDTablePresenter> presenterProvider;

  /**
   * Providers are checked only by assert, which Android normally leaves disabled, so a null
   * provider is not rejected here.
   */
  public UTDTableActivityInjector(nm.a_2<dagger.android.c_2<Fragment>> fragmentInjectorProvider, nm.a_2<UTDTablePresenter> presenterProvider) {
    assert fragmentInjectorProvider != null;
    this.fragmentInjector = fragmentInjectorProvider;
    assert presenterProvider != null;
    this.presenterProvider = presenterProvider;
  }

  public static mh.a_2<UTDTableActivity> create(nm.a_2<dagger.android.c_2<Fragment>> fragmentInjectorProvider, nm.a_2<UTDTablePresenter> presenterProvider) {
    return new UTDTableActivityInjector(fragmentInjectorProvider, presenterProvider);
  }

  @Override
  public void injectMembers(UTDTableActivity instance) {
    injectActivity(instance);
  }

  public void injectActivity(UTDTableActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    ActivityMembersInjector.injectActivity(instance, fragmentInjector);
    // Asked for on every injection; whether instances are shared depends entirely on the provider
    // passed in.
    instance.presenter = presenterProvider.b();
  }
}
