/*
 * Wires a CourseCommentsActivity. The shared base-activity routine is called with the
 * fragment-injector provider, and then presenter is set to whatever presenterProvider returns at
 * that moment. The providers are only stored at construction, through either the constructor or
 * create. A new CommentsPresenter therefore reaches the activity only if the provider supplies one
 * on each get call.
 */
package cn.sylatec.idxyer.openclass.biz.mine.order.comments;

import android.support.v4.app.Fragment;
import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;
import javax.inject.Provider;

public final class CourseCommentsActivityMembersInjector
    implements MembersInjector<CourseCommentsActivity> {
  private final Provider<DispatchingAndroidInjector<Fragment>> androidInjectorProvider;
  private final Provider<CommentsPresenter> presenterProvider;

  public CourseCommentsActivityMembersInjector(
      Provider<DispatchingAndroidInjector<Fragment>> androidInjectorProvider,
      Provider<CommentsPresenter> presenterProvider) {
    // Asserts are checked only under enabled assertions, so they cannot be relied on to stop a
    // null provider in normal runs.
    assert androidInjectorProvider != null;
    this.androidInjectorProvider = androidInjectorProvider;
    assert presenterProvider != null;
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<CourseCommentsActivity> create(
      Provider<DispatchingAndroidInjector<Fragment>> androidInjectorProvider,
      Provider<CommentsPresenter> presenterProvider) {
    return new CourseCommentsActivityMembersInjector(androidInjectorProvider, presenterProvider);
  }

  @Override
  public void injectMembers(CourseCommentsActivity instance) {
    injectActivity(instance);
  }

  public void injectActivity(CourseCommentsActivity instance) {
    // Injecting into null throws at once, before the base routine or the presenter provider is
    // called.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    cn.sylatec.core.base.ui.ActivityMembersInjector.injectActivity(
        instance, androidInjectorProvider);
    instance.presenter = presenterProvider.get();
  }
}
