/*
 * Completes a VideoDetailActivity in two ordered steps. First comes the common activity injection
 * through ActivityMembersInjector.injectActivity with the fragment-injector provider. Then the
 * presenter field is assigned from the VideoDetailPresenter provider. Providers are captured at
 * construction and queried only during injectMembers.
 */
package cn.sylatec.idxyer.openclass.biz.video.detail;

import android.support.v4.app.Fragment;
import cn.sylatec.core.base.ui.ActivityMembersInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.MembersInjector;
import javax.inject.Provider;

public final class VideoDetailActivityMembersInjector implements MembersInjector<VideoDetailActivity> {
  private final Provider<DispatchingAndroidInjector<Fragment>> fragmentInjector;

  private final Provider<VideoDetailPresenter> presenter;

  public VideoDetailActivityMembersInjector(
      Provider<DispatchingAndroidInjector<Fragment>> fragmentInjector,
      Provider<VideoDetailPresenter> presenter) {
    assert fragmentInjector != null;
    this.fragmentInjector = fragmentInjector;
    assert presenter != null;
    this.presenter = presenter;
  }

  public static MembersInjector<VideoDetailActivity> create(
      Provider<DispatchingAndroidInjector<Fragment>> fragmentInjector,
      Provider<VideoDetailPresenter> presenter) {
    return new VideoDetailActivityMembersInjector(fragmentInjector, presenter);
  }

  @Override
  public void injectMembers(VideoDetailActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // This step runs before the presenter is assigned, so the presenter field is not yet set when
    // injectActivity runs.
    ActivityMembersInjector.injectActivity(instance, fragmentInjector);
    instance.presenter = presenter.get();
  }
}
