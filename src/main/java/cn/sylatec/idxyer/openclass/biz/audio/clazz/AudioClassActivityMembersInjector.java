/*
 * Dagger members injector for AudioClassActivity that first runs the shared base-activity
 * injection with the fragment injector provider, then assigns a presenter of type
 * AudioDetailPresenter.
 */
package cn.sylatec.idxyer.openclass.biz.audio.clazz;

import android.support.v4.app.Fragment;

import cn.sylatec.core.base.ui.ActivityMembersInjector;

import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;

import javax.inject.Provider;

public final class AudioClassActivityMembersInjector implements MembersInjector<AudioClassActivity> {
  private final Provider<DispatchingAndroidInjector<Fragment>> fragmentInjector;

  private final Provider<AudioDetailPresenter> presenterProvider;

  public AudioClassActivityMembersInjector(
      Provider<DispatchingAndroidInjector<Fragment>> fragmentInjector,
      Provider<AudioDetailPresenter> presenterProvider) {
    // These checks run only when assertions are enabled; otherwise a null provider fails later, at
    // injection time.
    assert fragmentInjector != null;
    this.fragmentInjector = fragmentInjector;
    assert presenterProvider != null;
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<AudioClassActivity> create(
      Provider<DispatchingAndroidInjector<Fragment>> fragmentInjector,
      Provider<AudioDetailPresenter> presenterProvider) {
    return new AudioClassActivityMembersInjector(fragmentInjector, presenterProvider);
  }

  @Override
  public void injectMembers(AudioClassActivity instance) {
    // A null target fails immediately, before either provider is used.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Base injection happens before the presenter is assigned, and each call takes a new value
    // from presenterProvider.
    ActivityMembersInjector.injectActivity(instance, fragmentInjector);
    instance.presenter = presenterProvider.get();
  }
}
