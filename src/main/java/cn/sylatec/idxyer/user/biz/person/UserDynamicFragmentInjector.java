package cn.sylatec.idxyer.user.biz.person;

import android.support.v4.app.Fragment;

import app.userlist.PersonPresenter;
import cn.sylatec.core.base.ui.fragment.BaseFragmentInjector;

import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;
import javax.inject.Provider;

/**
 * Injects UserDynamicFragment like its topic sibling: base fragment fields first, then the
 * presenter, then the list adapter that reads the presenter's items.
 */
public final class UserDynamicFragmentInjector implements MembersInjector<UserDynamicFragment> {
  private final Provider<DispatchingAndroidInjector<Fragment>> androidInjector;

  private final Provider<UserTopicPresenter> topicPresenterProvider;

  private final Provider<PersonPresenter> adapterProvider;

  public UserDynamicFragmentInjector(Provider<DispatchingAndroidInjector<Fragment>> androidInjector,
      Provider<UserTopicPresenter> topicPresenterProvider, Provider<PersonPresenter> adapterProvider) {
    this.androidInjector = androidInjector;
    this.topicPresenterProvider = topicPresenterProvider;
    this.adapterProvider = adapterProvider;
  }

  public static MembersInjector<UserDynamicFragment> create(Provider<DispatchingAndroidInjector<Fragment>> androidInjector, Provider<UserTopicPresenter> topicPresenterProvider, Provider<PersonPresenter> adapterProvider) {  return new UserDynamicFragmentInjector(androidInjector, topicPresenterProvider, adapterProvider);
  }

  @Override
  public void injectMembers(UserDynamicFragment instance) {
    if (instance == null) {
      throw new NullPointerException(
          "Cannot inject members into a null reference");
    }
    BaseFragmentInjector.injectChildFragmentInjector(instance, androidInjector);
    instance.presenter = topicPresenterProvider.get();
    instance.adapter = adapterProvider.get();
  }
}
