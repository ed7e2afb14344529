/*
 * Injects a MineOpenClassActivity: the shared activity step receives the fragment
 * DispatchingAndroidInjector provider, then the presenter field gets a MinePresenter.
 * injectMembers only forwards to injectActivity, and create wraps the constructor.
 */
package cn.sylatec.idxyer.openclass.biz.mine;

import android.support.v4.app.Fragment;
import cn.sylatec.core.base.ui.ActivityMembersInjector;
import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;
import javax.inject.Provider;

public final class MineOpenClassActivityInjector implements MembersInjector<MineOpenClassActivity> {
  private final Provider<DispatchingAndroidInjector<Fragment>> androidInjector;

  private final Provider<MinePresenter> presenterProvider;

  public MineOpenClassActivityInjector(
      Provider<DispatchingAndroidInjector<Fragment>> androidInjector,
      Provider<MinePresenter> presenterProvider) {
    // The asserts apply only with assertions enabled. Otherwise a null presenterProvider fails on
    // the first injection.
    assert androidInjector != null;
    this.androidInjector = androidInjector;
    assert presenterProvider != null;
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<MineOpenClassActivity> create(
      Provider<DispatchingAndroidInjector<Fragment>> androidInjector,
      Provider<MinePresenter> presenterProvider) {
    return new MineOpenClassActivityInjector(androidInjector, presenterProvider);
  }

  @Override
  public void injectMembers(MineOpenClassActivity instance) {
    injectActivity(instance);
  }

  public void injectActivity(MineOpenClassActivity instance) {
    // Rejects a null activity before either dependency is touched.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    ActivityMembersInjector.injectActivity(instance, androidInjector);
    // This is assigned after the shared step, so a failure there leaves the presenter unset.
    instance.presenter = presenterProvider.get();
  }
}
