/*
 * Fills a PostDetailActivity's injected fields from two stored providers. injectMembers first
 * passes the activity and the fragment-injector provider to
 * ActivityMembersInjector.injectActivity. It then stores a ForumDetailPresenter from
 * presenterProvider in the activity's presenter field. The create method and the constructor build
 * the same injector, and the providers are called only during injection.
 */
package cn.sylatec.idxyer.post.biz.detail;

import android.support.v4.app.Fragment;

import cn.sylatec.core.base.ui.ActivityMembersInjector;
import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;
import javax.inject.Provider;

public final class PostDetailActivityMembersInjector implements MembersInjector<PostDetailActivity> {
  private final Provider<DispatchingAndroidInjector<Fragment>> androidInjectorProvider;

  private final Provider<ForumDetailPresenter> presenterProvider;

  public PostDetailActivityMembersInjector(
      Provider<DispatchingAndroidInjector<Fragment>> androidInjectorProvider, 
      Provider<ForumDetailPresenter> presenterProvider) {
    assert androidInjectorProvider != null;
    this.androidInjectorProvider = androidInjectorProvider;
    assert presenterProvider != null;
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<PostDetailActivity> create(
      Provider<DispatchingAndroidInjector<Fragment>> androidInjectorProvider, 
      Provider<ForumDetailPresenter> presenterProvider) {
    return new PostDetailActivityMembersInjector(androidInjectorProvider, presenterProvider);
  }

  @Override
  public void injectMembers(PostDetailActivity instance) {
    // A null activity is rejected before either provider is queried.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    ActivityMembersInjector.injectActivity(instance, androidInjectorProvider);
    instance.presenter = presenterProvider.get();
  }
}
