/*
 * Supplies MessageListPresenter objects. get resolves a UserRepository from its provider, passes
 * it to a new presenter's constructor, and then runs the stored members injector on the presenter
 * before returning it. Each call produces a distinct presenter.
 */
package cn.sylatec.idxyer.user.biz.message.center;

import app.data.repository.UserRepository;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;
import dagger.MembersInjector;
import javax.inject.Provider;

public final class UserMessagePresenterProvider implements Factory<MessageListPresenter> {
  private final MembersInjector<MessageListPresenter> presenterMembersInjector;

  private final Provider<UserRepository> userRepositoryProvider;

  public UserMessagePresenterProvider(MembersInjector<MessageListPresenter> presenterMembersInjector, Provider<UserRepository> userRepositoryProvider) {
    assert presenterMembersInjector != null;
    this.presenterMembersInjector = presenterMembersInjector;
    assert userRepositoryProvider != null;
    this.userRepositoryProvider = userRepositoryProvider;
  }

  @Override
  public MessageListPresenter get() {
    // The repository arrives through the constructor before the members injector runs, so it is
    // set before any injected member is filled.
    return MembersInjectors.injectMembers(presenterMembersInjector,
        new MessageListPresenter(userRepositoryProvider.get()));
  }

  public static Factory<MessageListPresenter> create(MembersInjector<MessageListPresenter> presenterMembersInjector, Provider<UserRepository> userRepositoryProvider) {
    return new UserMessagePresenterProvider(presenterMembersInjector, userRepositoryProvider);
  }
}
