/*
 * Builds a UserTopicPresenter on each get(). It takes a UserRepository from apiProvider for the
 * constructor, then applies the stored members injector to the new instance and returns it. create
 * is the static entry point, and nothing is cached between calls.
 */
package cn.sylatec.idxyer.user.biz.person;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;
import javax.inject.Provider;
import app.data.repository.UserRepository;

public final class TopicPresenterFactory implements Factory<UserTopicPresenter> {
  private final MembersInjector<UserTopicPresenter> membersInjector;

  private final Provider<UserRepository> apiProvider;

  public TopicPresenterFactory(MembersInjector<UserTopicPresenter> membersInjector,
      Provider<UserRepository> apiProvider) {
    assert membersInjector != null;
    this.membersInjector = membersInjector;
    assert apiProvider != null;
    this.apiProvider = apiProvider;
  }

  @Override
  public UserTopicPresenter get() {
    return providePresenter();
  }
  public UserTopicPresenter providePresenter() {
     // A fresh repository lookup and a fresh presenter happen on every call; whether the
     // repository is shared depends on the scope of apiProvider.
     return MembersInjectors.injectMembers(membersInjector, new UserTopicPresenter(apiProvider.get()));
    
  }

  public static Factory<UserTopicPresenter> create(MembersInjector<UserTopicPresenter> membersInjector, Provider<UserRepository> apiProvider) {  return new TopicPresenterFactory(membersInjector, apiProvider);
  }
}
