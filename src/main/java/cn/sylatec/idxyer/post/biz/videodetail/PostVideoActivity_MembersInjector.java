/*
 * Completes field injection for a PostVideoActivity. The shared ActivityMembersInjector routine
 * receives the fragment injector provider, and then the presenter field is assigned from its own
 * provider. Both providers are fixed at construction and are queried on every injectMembers call.
 */
package cn.sylatec.idxyer.post.biz.videodetail;

import android.support.v4.app.Fragment;

import cn.sylatec.core.base.ui.ActivityMembersInjector;
import dagger.android.DispatchingAndroidInjector;

public final class PostVideoActivity_MembersInjector implements dagger.MembersInjector<PostVideoActivity> {
  private final javax.inject.Provider<DispatchingAndroidInjector<Fragment>> fragmentInjectorProvider;

  private final javax.inject.Provider<VideoDetailPresenter> presenterProvider;

  public PostVideoActivity_MembersInjector(
      javax.inject.Provider<DispatchingAndroidInjector<Fragment>> fragmentInjectorProvider, 
      javax.inject.Provider<VideoDetailPresenter> presenterProvider) {
    assert fragmentInjectorProvider != null;
    this.fragmentInjectorProvider = fragmentInjectorProvider;
    assert presenterProvider != null;
    this.presenterProvider = presenterProvider;
  }

  public static dagger.MembersInjector<PostVideoActivity> create(
      javax.inject.Provider<DispatchingAndroidInjector<Fragment>> fragmentInjectorProvider, 
      javax.inject.Provider<VideoDetailPresenter> presenterProvider) {
    return new PostVideoActivity_MembersInjector(fragmentInjectorProvider, presenterProvider);
  }

  @Override
  public void injectMembers(PostVideoActivity instance) {
// A null target is rejected before either provider is touched, so no partial injection happens.
// The activity-level step runs before the presenter is assigned.
if (instance == null) {
throw new NullPointerException("Cannot inject members into a null reference");
} else {
ActivityMembersInjector.injectActivity(instance, fragmentInjectorProvider);
instance.presenter = presenterProvider.get();
}  }
}
