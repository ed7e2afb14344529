/*
 * Fills a NoticeFansActivity's injected fields from two stored providers. injectMembers first
 * passes the activity and the fragment-injector provider to
 * ActivityMembersInjector.injectActivity. It then stores a PostCountPresenter from
 * presenterProvider in the activity's presenter field. The create method and the constructor build
 * the same injector, and both providers are called only during injection.
 */
package cn.sylatec.idxyer.post.biz.detail;

import android.support.v4.app.Fragment;

import cn.sylatec.core.base.ui.ActivityMembersInjector;
import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;
import javax.inject.Provider;

public final class NoticeFansActivityMembersInjector implements MembersInjector<NoticeFansActivity> {
  private final Provider<DispatchingAndroidInjector<Fragment>> androidInjectorProvider;

  private final Provider<PostCountPresenter> presenterProvider;

  public NoticeFansActivityMembersInjector(
      Provider<DispatchingAndroidInjector<Fragment>> androidInjectorProvider, 
      Provider<PostCountPresenter> presenterProvider) {
    assert androidInjectorProvider != null;
    this.androidInjectorProvider = androidInjectorProvider;
    assert presenterProvider != null;
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<NoticeFansActivity> create(
      Provider<DispatchingAndroidInjector<Fragment>> androidInjectorProvider, 
      Provider<PostCountPresenter> presenterProvider) {
    return new NoticeFansActivityMembersInjector(androidInjectorProvider, presenterProvider);
  }

  @Override
  public void injectMembers(NoticeFansActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The base-activity injection runs before the presenter is assigned, and a null activity never
    // reaches it because of the check above.
    ActivityMembersInjector.injectActivity(instance, androidInjectorProvider);
    instance.presenter = presenterProvider.get();
  }
}
