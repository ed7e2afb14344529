/*
 * Fills the injectable fields of a FreeLiteratureActivity in two steps: the base activity
 * injection with the fragment DispatchingAndroidInjector provider, then the presenter field from a
 * LiteratureFreePresenter provider. create wraps the constructor and injectMembers forwards to
 * injectActivity, so every route ends in the same code.
 */
package cn.sylatec.idxyer.openclass.biz.literature.free;

import android.support.v4.app.Fragment;
import cn.sylatec.core.base.ui.ActivityMembersInjector;
import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;
import javax.inject.Provider;

public final class FreeLiteratureActivityInjector implements MembersInjector<FreeLiteratureActivity> {
  private final Provider<DispatchingAndroidInjector<Fragment>> androidInjector;

  private final Provider<LiteratureFreePresenter> presenterProvider;

  public FreeLiteratureActivityInjector(
      Provider<DispatchingAndroidInjector<Fragment>> androidInjector,
      Provider<LiteratureFreePresenter> presenterProvider) {
    // The asserts guard only when assertions are enabled. Otherwise a null presenterProvider fails
    // only when injectActivity calls get() on it.
    assert androidInjector != null;
    this.androidInjector = androidInjector;
    assert presenterProvider != null;
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<FreeLiteratureActivity> create(
      Provider<DispatchingAndroidInjector<Fragment>> androidInjector,
      Provider<LiteratureFreePresenter> presenterProvider) {
    return new FreeLiteratureActivityInjector(androidInjector, presenterProvider);
  }

  @Override
  public void injectMembers(FreeLiteratureActivity instance) {
    injectActivity(instance);
  }

  public void injectActivity(FreeLiteratureActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    ActivityMembersInjector.injectActivity(instance, androidInjector);
    // A presenter is fetched from the provider on each injection call. Whether it is shared
    // between activities depends on how that provider is bound.
    instance.presenter = presenterProvider.get();
  }
}
