/*
 * Injects a LiteratureClassActivity, whose presenter field holds an AudioDetailPresenter. The
 * activity-level helper is called first with the instance and the Fragment injector provider, and
 * then presenter is assigned from its provider. The providers are stored once, through the
 * constructor or create, and shared by every later call.
 */
package cn.sylatec.idxyer.openclass.biz.literature.clazz;

import android.support.v4.app.Fragment;
import cn.sylatec.core.base.ui.ActivityMembersInjector;
import dagger.android.DispatchingAndroidInjector;

public final class LiteratureClassActivity_MembersInjector implements dagger.MembersInjector<LiteratureClassActivity> {
  private final javax.inject.Provider<AudioDetailPresenter> presenterProvider;

  private final javax.inject.Provider<DispatchingAndroidInjector<Fragment>> androidInjector;

  public LiteratureClassActivity_MembersInjector(
      javax.inject.Provider<DispatchingAndroidInjector<Fragment>> androidInjector,
      javax.inject.Provider<AudioDetailPresenter> presenterProvider) {
    // These checks are only active when Java assertions are enabled.
    assert androidInjector != null;
    this.androidInjector = androidInjector;
    assert presenterProvider != null;
    this.presenterProvider = presenterProvider;
  }

  public static dagger.MembersInjector<LiteratureClassActivity> create(
      javax.inject.Provider<DispatchingAndroidInjector<Fragment>> androidInjector,
      javax.inject.Provider<AudioDetailPresenter> presenterProvider) {
    return new LiteratureClassActivity_MembersInjector(androidInjector, presenterProvider);
  }

  @Override
  public void injectMembers(LiteratureClassActivity instance) {
    // The throw leaves the method, so the two steps below never see a null instance.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // This must come before the assignment below; the presenter is not yet set while it runs.
    ActivityMembersInjector.injectActivity(instance, androidInjector);
    // A fresh provider lookup happens for each activity that is injected.
    instance.presenter = presenterProvider.get();
  }
}
