package cn.sylatec.idxyer.post.biz.publish;

import android.support.v4.app.Fragment;

import cn.sylatec.core.base.ui.ActivityMembersInjector;
import dagger.android.DispatchingAndroidInjector;

/**
 * Fills a VideoAgreementActivity, whose presenter field is of type PostSubmitPresenter.
 */
public final class VideoAgreementActivityMembersInjector implements mh.a_2 {
  private final nm.a_2<DispatchingAndroidInjector<Fragment>> androidInjectorProvider;

  private final nm.a_2<PostSubmitPresenter> presenterProvider;

  public VideoAgreementActivityMembersInjector(
      nm.a_2<DispatchingAndroidInjector<Fragment>> androidInjectorProvider,
      nm.a_2<PostSubmitPresenter> presenterProvider) {
    assert androidInjectorProvider != null;
    this.androidInjectorProvider = androidInjectorProvider;
    assert presenterProvider != null;
    this.presenterProvider = presenterProvider;
  }

  public static mh.a_2<VideoAgreementActivity> create(
      nm.a_2<DispatchingAndroidInjector<Fragment>> androidInjectorProvider,
      nm.a_2<PostSubmitPresenter> presenterProvider) {
    return new VideoAgreementActivityMembersInjector(androidInjectorProvider, presenterProvider);
  }

  public void injectActivity(VideoAgreementActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The shared activity injection runs first, then the presenter is assigned from its provider.
    ActivityMembersInjector.injectActivity(instance, androidInjectorProvider);
    instance.presenter = presenterProvider.b();
  }

  @Override
  public void injectMembers(Object instance) {
    injectActivity((VideoAgreementActivity) instance);
  }
}
