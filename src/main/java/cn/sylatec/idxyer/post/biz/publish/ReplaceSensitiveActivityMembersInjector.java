package cn.sylatec.idxyer.post.biz.publish;

import android.support.v4.app.Fragment;

import cn.sylatec.core.base.ui.ActivityMembersInjector;
import dagger.android.DispatchingAndroidInjector;

/**
 * Fills a ReplaceSensitiveActivity, whose presenter field is of type WordCheckPresenter.
 */
public final class ReplaceSensitiveActivityMembersInjector implements mh.a_2 {
  private final nm.a_2<DispatchingAndroidInjector<Fragment>> androidInjectorProvider;

  private final nm.a_2<WordCheckPresenter> presenterProvider;

  public ReplaceSensitiveActivityMembersInjector(
      nm.a_2<DispatchingAndroidInjector<Fragment>> androidInjectorProvider,
      nm.a_2<WordCheckPresenter> presenterProvider) {
    assert androidInjectorProvider != null;
    this.androidInjectorProvider = androidInjectorProvider;
    assert presenterProvider != null;
    this.presenterProvider = presenterProvider;
  }

  public static mh.a_2<ReplaceSensitiveActivity> create(
      nm.a_2<DispatchingAndroidInjector<Fragment>> androidInjectorProvider,
      nm.a_2<WordCheckPresenter> presenterProvider) {
    return new ReplaceSensitiveActivityMembersInjector(androidInjectorProvider, presenterProvider);
  }

  public void injectActivity(ReplaceSensitiveActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The shared activity injection runs first, then the presenter is fetched from its provider.
    ActivityMembersInjector.injectActivity(instance, androidInjectorProvider);
    instance.presenter = presenterProvider.b();
  }

  @Override
  public void injectMembers(Object instance) {
    injectActivity((ReplaceSensitiveActivity) instance);
  }
}
