/*
 * Injects a LiteratureClockInResultActivity with a LiteratureClockInResultPresenter. First
 * ActivityMembersInjector.injectActivity receives the instance and the Fragment injector provider,
 * and then the presenter field is assigned from its provider. Both providers are fixed once,
 * through the constructor or create, and are reused for every call.
 */
package cn.sylatec.idxyer.openclass.biz.literature.clazz;

import android.support.v4.app.Fragment;
import cn.sylatec.core.base.ui.ActivityMembersInjector;
import dagger.android.DispatchingAndroidInjector;

public final class LiteratureClockInResultActivity_MembersInjector implements dagger.MembersInjector<LiteratureClockInResultActivity> {
  private final javax.inject.Provider<LiteratureClockInResultPresenter> presenterProvider;

  private final javax.inject.Provider<DispatchingAndroidInjector<Fragment>> androidInjector;

  public LiteratureClockInResultActivity_MembersInjector(
      javax.inject.Provider<DispatchingAndroidInjector<Fragment>> androidInjector,
      javax.inject.Provider<LiteratureClockInResultPresenter> presenterProvider) {
    // These checks only take effect when Java assertions are enabled.
    assert androidInjector != null;
    this.androidInjector = androidInjector;
    assert presenterProvider != null;
    this.presenterProvider = presenterProvider;
  }

  public static dagger.MembersInjector<LiteratureClockInResultActivity> create(
      javax.inject.Provider<DispatchingAndroidInjector<Fragment>> androidInjector,
      javax.inject.Provider<LiteratureClockInResultPresenter> presenterProvider) {
    return new LiteratureClockInResultActivity_MembersInjector(androidInjector, presenterProvider);
  }

  @Override
  public void injectMembers(LiteratureClockInResultActivity instance) {
    // The throw exits before either step, so no provider is touched for a null instance.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The presenter field is still unset while this step runs.
    ActivityMembersInjector.injectActivity(instance, androidInjector);
    // Each injection queries the provider again instead of reusing an earlier presenter.
    instance.presenter = presenterProvider.get();
  }
}
