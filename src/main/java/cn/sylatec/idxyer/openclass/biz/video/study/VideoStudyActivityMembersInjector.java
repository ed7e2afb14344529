/*
 * Injects a VideoStudyActivity. The shared activity step ActivityMembersInjector.injectActivity
 * runs first with the fragment-injector provider. After that the presenter field is set from the
 * VideoStudyPresenter provider. Both providers are held from construction and asked for values
 * only while injectMembers runs.
 */
package cn.sylatec.idxyer.openclass.biz.video.study;

import android.support.v4.app.Fragment;
import cn.sylatec.core.base.ui.ActivityMembersInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.MembersInjector;
import javax.inject.Provider;

public final class VideoStudyActivityMembersInjector implements MembersInjector<VideoStudyActivity> {
  private final Provider<DispatchingAndroidInjector<Fragment>> fragmentInjector;

  private final Provider<VideoStudyPresenter> presenter;

  public VideoStudyActivityMembersInjector(
      Provider<DispatchingAndroidInjector<Fragment>> fragmentInjector,
      Provider<VideoStudyPresenter> presenter) {
    assert fragmentInjector != null;
    this.fragmentInjector = fragmentInjector;
    assert presenter != null;
    this.presenter = presenter;
  }

  public static MembersInjector<VideoStudyActivity> create(
      Provider<DispatchingAndroidInjector<Fragment>> fragmentInjector,
      Provider<VideoStudyPresenter> presenter) {
    return new VideoStudyActivityMembersInjector(fragmentInjector, presenter);
  }

  @Override
  public void injectMembers(VideoStudyActivity instance) {
    // Rejecting null here keeps injectActivity from receiving a null activity.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The order matters: the base injection completes before the presenter field is written.
    ActivityMembersInjector.injectActivity(instance, fragmentInjector);
    instance.presenter = presenter.get();
  }
}
