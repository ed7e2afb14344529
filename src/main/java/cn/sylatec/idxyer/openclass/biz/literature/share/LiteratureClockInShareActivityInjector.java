/*
 * Completes a LiteratureClockInShareActivity by first running the shared activity injection with
 * the fragment DispatchingAndroidInjector provider. It then assigns a
 * LiteratureClockInSharePresenter from its provider. Both the injectMembers override and the
 * static create route lead to the same injectActivity logic.
 */
package cn.sylatec.idxyer.openclass.biz.literature.share;

import android.support.v4.app.Fragment;
import cn.sylatec.core.base.ui.ActivityMembersInjector;
import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;
import javax.inject.Provider;

public final class LiteratureClockInShareActivityInjector implements MembersInjector<LiteratureClockInShareActivity> {
  private final Provider<DispatchingAndroidInjector<Fragment>> androidInjector;

  private final Provider<LiteratureClockInSharePresenter> presenterProvider;

  public LiteratureClockInShareActivityInjector(
      Provider<DispatchingAndroidInjector<Fragment>> androidInjector,
      Provider<LiteratureClockInSharePresenter> presenterProvider) {
    // These asserts are evaluated only with assertions enabled; otherwise nulls pass through until
    // injection time.
    assert androidInjector != null;
    this.androidInjector = androidInjector;
    assert presenterProvider != null;
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<LiteratureClockInShareActivity> create(
      Provider<DispatchingAndroidInjector<Fragment>> androidInjector,
      Provider<LiteratureClockInSharePresenter> presenterProvider) {
    return new LiteratureClockInShareActivityInjector(androidInjector, presenterProvider);
  }

  @Override
  public void injectMembers(LiteratureClockInShareActivity instance) {
    injectActivity(instance);
  }

  public void injectActivity(LiteratureClockInShareActivity instance) {
    // A null activity throws before either provider is used, so no presenter is built.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    ActivityMembersInjector.injectActivity(instance, androidInjector);
    // This runs after the shared step. It assigns the field directly, so the activity's presenter
    // field must be reachable from this package, which means it cannot be private.
    instance.presenter = presenterProvider.get();
  }
}
