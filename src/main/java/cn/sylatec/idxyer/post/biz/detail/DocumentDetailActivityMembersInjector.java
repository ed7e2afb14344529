/*
 * Fills a DocumentDetailActivity's injected fields from two stored providers. injectMembers first
 * passes the activity and the fragment-injector provider to
 * ActivityMembersInjector.injectActivity. It then assigns a presenter taken from presenterProvider
 * to the activity's presenter field. The static create method and the constructor build the same
 * injector, which keeps both providers and calls them only while injecting.
 */
package cn.sylatec.idxyer.post.biz.detail;

import android.support.v4.app.Fragment;

import cn.sylatec.core.base.ui.ActivityMembersInjector;
import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;
import javax.inject.Provider;

public final class DocumentDetailActivityMembersInjector implements MembersInjector<DocumentDetailActivity> {
  private final Provider<DispatchingAndroidInjector<Fragment>> androidInjectorProvider;

  private final Provider<DocumentDetailPresenter> presenterProvider;

  public DocumentDetailActivityMembersInjector(
      Provider<DispatchingAndroidInjector<Fragment>> androidInjectorProvider, 
      Provider<DocumentDetailPresenter> presenterProvider) {
    // These asserts run only when the JVM has assertions enabled; otherwise a null provider is
    // stored without any check.
    assert androidInjectorProvider != null;
    this.androidInjectorProvider = androidInjectorProvider;
    assert presenterProvider != null;
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<DocumentDetailActivity> create(
      Provider<DispatchingAndroidInjector<Fragment>> androidInjectorProvider, 
      Provider<DocumentDetailPresenter> presenterProvider) {
    return new DocumentDetailActivityMembersInjector(androidInjectorProvider, presenterProvider);
  }

  @Override
  public void injectMembers(DocumentDetailActivity instance) {
    // A null activity is rejected before either provider is asked for anything.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    ActivityMembersInjector.injectActivity(instance, androidInjectorProvider);
    instance.presenter = presenterProvider.get();
  }
}
