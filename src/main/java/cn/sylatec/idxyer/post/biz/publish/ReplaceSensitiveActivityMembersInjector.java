/*
 * Fills a ReplaceSensitiveActivity. The shared activity injection runs with the fragment injector
 * provider, and then the presenter field is set from the WordCheckPresenter provider. The
 * constructor and create only store the two providers.
 */
package cn.sylatec.idxyer.post.biz.publish;

import android.support.v4.app.Fragment;

import cn.sylatec.core.base.ui.ActivityMembersInjector;
import dagger.android.DispatchingAndroidInjector;

public final class ReplaceSensitiveActivityMembersInjector implements dagger.MembersInjector {
  private final javax.inject.Provider<DispatchingAndroidInjector<Fragment>> androidInjectorProvider;

  private final javax.inject.Provider<WordCheckPresenter> presenterProvider;

  public ReplaceSensitiveActivityMembersInjector(
      javax.inject.Provider<DispatchingAndroidInjector<Fragment>> androidInjectorProvider,
      javax.inject.Provider<WordCheckPresenter> presenterProvider) {
    // These asserts run only when Java assertions are enabled. Otherwise a null provider fails on
    // the first injection.
    assert androidInjectorProvider != null;
    this.androidInjectorProvider = androidInjectorProvider;
    assert presenterProvider != null;
    this.presenterProvider = presenterProvider;
  }

  public static dagger.MembersInjector<ReplaceSensitiveActivity> create(
      javax.inject.Provider<DispatchingAndroidInjector<Fragment>> androidInjectorProvider,
      javax.inject.Provider<WordCheckPresenter> presenterProvider) {
    return new ReplaceSensitiveActivityMembersInjector(androidInjectorProvider, presenterProvider);
  }

  public void injectActivity(ReplaceSensitiveActivity instance) {
    // A null activity is rejected before either provider is used.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    ActivityMembersInjector.injectActivity(instance, androidInjectorProvider);
    instance.presenter = presenterProvider.get();
  }

  @Override
  public void injectMembers(Object instance) {
    // An argument that is not a ReplaceSensitiveActivity fails this cast with a
    // ClassCastException.
    injectActivity((ReplaceSensitiveActivity) instance);
  }
}
