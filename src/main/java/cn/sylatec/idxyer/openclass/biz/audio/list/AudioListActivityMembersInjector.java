/*
 * Dagger members injector for AudioListActivity that runs the shared base-activity injection with
 * the fragment injector provider, then assigns the presenter and a MessageApi straight to the
 * activity's fields.
 */
package cn.sylatec.idxyer.openclass.biz.audio.list;

import android.support.v4.app.Fragment;

import app.message.api.MessageApi;

import cn.sylatec.core.base.ui.ActivityMembersInjector;

import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;

import javax.inject.Provider;

public final class AudioListActivityMembersInjector implements MembersInjector<AudioListActivity> {
  private final Provider<DispatchingAndroidInjector<Fragment>> fragmentInjector;

  private final Provider<AudioListPresenter> presenterProvider;

  private final Provider<MessageApi> messageApiProvider;

  public AudioListActivityMembersInjector(
      Provider<DispatchingAndroidInjector<Fragment>> fragmentInjector,
      Provider<AudioListPresenter> presenterProvider,
      Provider<MessageApi> messageApiProvider) {
    // These checks run only when assertions are enabled; otherwise a null provider fails later, at
    // injection time.
    assert fragmentInjector != null;
    this.fragmentInjector = fragmentInjector;
    assert presenterProvider != null;
    this.presenterProvider = presenterProvider;
    assert messageApiProvider != null;
    this.messageApiProvider = messageApiProvider;
  }

  public static MembersInjector<AudioListActivity> create(
      Provider<DispatchingAndroidInjector<Fragment>> fragmentInjector,
      Provider<AudioListPresenter> presenterProvider,
      Provider<MessageApi> messageApiProvider) {
    return new AudioListActivityMembersInjector(fragmentInjector, presenterProvider, messageApiProvider);
  }

  @Override
  public void injectMembers(AudioListActivity instance) {
    // A null target fails immediately, before any provider is used.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Order is base injection, then presenter, then messageApi; each field gets a new value from
    // its provider on every call.
    ActivityMembersInjector.injectActivity(instance, fragmentInjector);
    instance.presenter = presenterProvider.get();
    instance.messageApi = messageApiProvider.get();
  }
}
