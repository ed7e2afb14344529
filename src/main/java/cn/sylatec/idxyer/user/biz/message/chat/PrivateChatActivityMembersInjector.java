/*
 * Fills the injected fields of a PrivateChatActivity. First the base activity fields are set
 * through ActivityMembersInjector using the fragment injector provider, and then the presenter and
 * adapter come from their own providers. Each injectMembers call asks each provider once, so
 * whether an activity gets fresh instances depends on how those providers are bound. create is a
 * constructor shortcut taking the same three providers.
 */
package cn.sylatec.idxyer.user.biz.message.chat;

import android.support.v4.app.Fragment;

import cn.sylatec.core.base.ui.ActivityMembersInjector;

import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;
import javax.inject.Provider;

public final class PrivateChatActivityMembersInjector
    implements MembersInjector<PrivateChatActivity> {
  private final Provider<DispatchingAndroidInjector<Fragment>> fragmentInjectorProvider;

  private final Provider<PrivateChatPresenter> presenterProvider;

  private final Provider<PrivateChatAdapter> adapterProvider;

  public PrivateChatActivityMembersInjector(
      Provider<DispatchingAndroidInjector<Fragment>> fragmentInjectorProvider,
      Provider<PrivateChatPresenter> presenterProvider,
      Provider<PrivateChatAdapter> adapterProvider) {
    assert fragmentInjectorProvider != null;
    this.fragmentInjectorProvider = fragmentInjectorProvider;
    assert presenterProvider != null;
    this.presenterProvider = presenterProvider;
    assert adapterProvider != null;
    this.adapterProvider = adapterProvider;
  }

  @Override
  public void injectMembers(PrivateChatActivity instance) {
    // Unlike the asserts in the constructor, this check runs whatever the JVM's assertion setting,
    // so a null activity always fails here with a clear message.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The base activity fields are filled first, before the chat-specific fields below.
    ActivityMembersInjector.injectActivity(instance, fragmentInjectorProvider);
    instance.presenter = presenterProvider.get();
    instance.adapter = adapterProvider.get();
  }

  public static MembersInjector<PrivateChatActivity> create(
      Provider<DispatchingAndroidInjector<Fragment>> fragmentInjectorProvider,
      Provider<PrivateChatPresenter> presenterProvider,
      Provider<PrivateChatAdapter> adapterProvider) {
    return new PrivateChatActivityMembersInjector(
        fragmentInjectorProvider, presenterProvider, adapterProvider);
  }
}
