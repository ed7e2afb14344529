/*
 * Injects a LiteratureClockInActivity with a LiteratureAnswerPresenter. injectMembers passes the
 * instance and the Fragment injector provider to ActivityMembersInjector.injectActivity, then sets
 * presenter from its provider. The constructor and create take the Fragment injector provider
 * first and the presenter provider second, and both providers are reused for every call.
 */
package cn.sylatec.idxyer.openclass.biz.literature.clazz;

import android.support.v4.app.Fragment;
import cn.sylatec.core.base.ui.ActivityMembersInjector;
import dagger.android.DispatchingAndroidInjector;

public final class LiteratureClockInActivity_MembersInjector implements dagger.MembersInjector<LiteratureClockInActivity> {
  private final javax.inject.Provider<LiteratureAnswerPresenter> presenterProvider;

  private final javax.inject.Provider<DispatchingAndroidInjector<Fragment>> androidInjector;

  public LiteratureClockInActivity_MembersInjector(
      javax.inject.Provider<DispatchingAndroidInjector<Fragment>> androidInjector,
      javax.inject.Provider<LiteratureAnswerPresenter> presenterProvider) {
    // These asserts only run when Java assertions are enabled; otherwise any argument is accepted.
    assert androidInjector != null;
    this.androidInjector = androidInjector;
    assert presenterProvider != null;
    this.presenterProvider = presenterProvider;
  }

  public static dagger.MembersInjector<LiteratureClockInActivity> create(
      javax.inject.Provider<DispatchingAndroidInjector<Fragment>> androidInjector,
      javax.inject.Provider<LiteratureAnswerPresenter> presenterProvider) {
    return new LiteratureClockInActivity_MembersInjector(androidInjector, presenterProvider);
  }

  @Override
  public void injectMembers(LiteratureClockInActivity instance) {
    // A null activity throws before any injection work starts.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // This step runs before the presenter exists on the instance.
    ActivityMembersInjector.injectActivity(instance, androidInjector);
    // The provider is consulted on each call, so every activity gets the binding's current answer.
    instance.presenter = presenterProvider.get();
  }
}
