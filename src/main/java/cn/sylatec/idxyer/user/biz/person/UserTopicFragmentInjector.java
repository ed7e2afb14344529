/*
 * Fills a UserTopicFragment's injected state in a fixed order: first the child-fragment injector
 * through BaseFragmentInjector, then the presenter, then the list adapter, each taken from its own
 * provider. injectMembers delegates to injectFragment, and a null fragment throws
 * NullPointerException before anything is set. The three providers are checked by assert in the
 * constructor and kept for every later injection.
 */
package cn.sylatec.idxyer.user.biz.person;

import android.support.v4.app.Fragment;

import cn.sylatec.core.base.ui.fragment.BaseFragmentInjector;
import app.userlist.UserTopicAdapter;

import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;
import javax.inject.Provider;

public final class UserTopicFragmentInjector implements MembersInjector<UserTopicFragment> {
  private final Provider<DispatchingAndroidInjector<Fragment>> androidInjector;

  private final Provider<UserTopicPresenter> topicPresenterProvider;

  private final Provider<UserTopicAdapter> userTopicAdapterProvider;

  public UserTopicFragmentInjector(Provider<DispatchingAndroidInjector<Fragment>> androidInjector,
      Provider<UserTopicPresenter> topicPresenterProvider,
      Provider<UserTopicAdapter> userTopicAdapterProvider) {
    assert androidInjector != null;
    this.androidInjector = androidInjector;
    assert topicPresenterProvider != null;
    this.topicPresenterProvider = topicPresenterProvider;
    assert userTopicAdapterProvider != null;
    this.userTopicAdapterProvider = userTopicAdapterProvider;
  }

  @Override
  public void injectMembers(UserTopicFragment instance) {
    injectFragment(instance);
  }

  public static MembersInjector<UserTopicFragment> create(Provider<DispatchingAndroidInjector<Fragment>> androidInjector, Provider<UserTopicPresenter> topicPresenterProvider, Provider<UserTopicAdapter> userTopicAdapterProvider) {  return new UserTopicFragmentInjector(androidInjector, topicPresenterProvider, userTopicAdapterProvider);
  }

  public void injectFragment(UserTopicFragment instance) {
    if (instance == null) {
      throw new NullPointerException(
          "Cannot inject members into a null reference");
    }
    BaseFragmentInjector.injectChildFragmentInjector(instance, androidInjector);
    // Presenter and adapter come from independent providers, so nothing here links them; any
    // wiring between the two is left to the fragment.
    instance.presenter = topicPresenterProvider.get();
    instance.mUserTopicListAdapter = userTopicAdapterProvider.get();
  }
}
