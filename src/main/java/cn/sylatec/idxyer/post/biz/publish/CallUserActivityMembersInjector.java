/*
 * Fills the injectable fields of a CallUserActivity. The shared activity injection runs first with
 * the fragment injector provider, and then presenter and adapter are set from their providers. The
 * constructor and create only store the three providers, and nothing is fetched until
 * injectActivity runs.
 */
package cn.sylatec.idxyer.post.biz.publish;

import android.support.v4.app.Fragment;

import cn.sylatec.core.base.ui.ActivityMembersInjector;
import dagger.android.DispatchingAndroidInjector;

public final class CallUserActivityMembersInjector implements dagger.MembersInjector {
  private final javax.inject.Provider<DispatchingAndroidInjector<Fragment>> androidInjectorProvider;

  private final javax.inject.Provider<CallUserPresenter> presenterProvider;

  private final javax.inject.Provider<CallUserAdapter> adapterProvider;

  public CallUserActivityMembersInjector(
      javax.inject.Provider<DispatchingAndroidInjector<Fragment>> androidInjectorProvider,
      javax.inject.Provider<CallUserPresenter> presenterProvider,
      javax.inject.Provider<CallUserAdapter> adapterProvider) {
    // These asserts run only when Java assertions are enabled. Otherwise a null provider fails
    // later, on the first injection.
    assert androidInjectorProvider != null;
    this.androidInjectorProvider = androidInjectorProvider;
    assert presenterProvider != null;
    this.presenterProvider = presenterProvider;
    assert adapterProvider != null;
    this.adapterProvider = adapterProvider;
  }

  public static dagger.MembersInjector<CallUserActivity> create(
      javax.inject.Provider<DispatchingAndroidInjector<Fragment>> androidInjectorProvider,
      javax.inject.Provider<CallUserPresenter> presenterProvider,
      javax.inject.Provider<CallUserAdapter> adapterProvider) {
    return new CallUserActivityMembersInjector(
        androidInjectorProvider, presenterProvider, adapterProvider);
  }

  public void injectActivity(CallUserActivity instance) {
    // A null activity is rejected before any provider is used.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    ActivityMembersInjector.injectActivity(instance, androidInjectorProvider);
    // presenterProvider supplies the CallUserPresenter, and adapterProvider the CallUserAdapter.
    instance.presenter = presenterProvider.get();
    instance.adapter = adapterProvider.get();
  }

  @Override
  public void injectMembers(Object instance) {
    // Any object that is not a CallUserActivity fails this cast with a ClassCastException.
    injectActivity((CallUserActivity) instance);
  }
}
