/*
 * Fills an IncludeToSubjectActivity's injected fields from two stored providers. injectMembers
 * first hands the activity and the fragment-injector provider to
 * ActivityMembersInjector.injectActivity. It then stores an AvailableSubjectPresenter from
 * presenterProvider in the activity's presenter field. The create method and the constructor build
 * the same injector, and the providers are only called during injection.
 */
package cn.sylatec.idxyer.post.biz.detail;

import android.support.v4.app.Fragment;

import cn.sylatec.core.base.ui.ActivityMembersInjector;
import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;
import javax.inject.Provider;

public final class IncludeToSubjectActivityMembersInjector implements MembersInjector<IncludeToSubjectActivity> {
  private final Provider<DispatchingAndroidInjector<Fragment>> androidInjectorProvider;

  private final Provider<AvailableSubjectPresenter> presenterProvider;

  public IncludeToSubjectActivityMembersInjector(
      Provider<DispatchingAndroidInjector<Fragment>> androidInjectorProvider, 
      Provider<AvailableSubjectPresenter> presenterProvider) {
    assert androidInjectorProvider != null;
    this.androidInjectorProvider = androidInjectorProvider;
    assert presenterProvider != null;
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<IncludeToSubjectActivity> create(
      Provider<DispatchingAndroidInjector<Fragment>> androidInjectorProvider, 
      Provider<AvailableSubjectPresenter> presenterProvider) {
    return new IncludeToSubjectActivityMembersInjector(androidInjectorProvider, presenterProvider);
  }

  @Override
  public void injectMembers(IncludeToSubjectActivity instance) {
    // A null activity fails here, before the base injection runs or any presenter is requested.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    ActivityMembersInjector.injectActivity(instance, androidInjectorProvider);
    instance.presenter = presenterProvider.get();
  }
}
