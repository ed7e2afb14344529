/*
 * Fills the injectable fields of a LiteratureCourseActivity. The shared activity step receives the
 * fragment DispatchingAndroidInjector provider, then the presenter field gets a CoursePresenter
 * from its provider. injectMembers is the MembersInjector entry point and only forwards to
 * injectActivity.
 */
package cn.sylatec.idxyer.openclass.biz.literature.course;

import android.support.v4.app.Fragment;
import cn.sylatec.core.base.ui.ActivityMembersInjector;
import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;
import javax.inject.Provider;

public final class LiteratureCourseActivityInjector implements MembersInjector<LiteratureCourseActivity> {
  private final Provider<DispatchingAndroidInjector<Fragment>> androidInjector;

  private final Provider<CoursePresenter> presenterProvider;

  public LiteratureCourseActivityInjector(
      Provider<DispatchingAndroidInjector<Fragment>> androidInjector,
      Provider<CoursePresenter> presenterProvider) {
    assert androidInjector != null;
    this.androidInjector = androidInjector;
    assert presenterProvider != null;
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<LiteratureCourseActivity> create(
      Provider<DispatchingAndroidInjector<Fragment>> androidInjector,
      Provider<CoursePresenter> presenterProvider) {
    return new LiteratureCourseActivityInjector(androidInjector, presenterProvider);
  }

  @Override
  public void injectMembers(LiteratureCourseActivity instance) {
    injectActivity(instance);
  }

  public void injectActivity(LiteratureCourseActivity instance) {
    // A null activity is rejected before any provider is asked, so no presenter is created for it.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    ActivityMembersInjector.injectActivity(instance, androidInjector);
    // This is set after the shared activity step, so if that step throws, the presenter field
    // stays unassigned.
    instance.presenter = presenterProvider.get();
  }
}
