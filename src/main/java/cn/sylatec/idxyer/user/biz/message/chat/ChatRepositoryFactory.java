/*
 * Builds a PrivateChatPresenter on demand: each get() takes a UserRepository from its provider,
 * hands it to the presenter's constructor, and then runs the members injector on the new presenter
 * before returning it. Whether the repository is shared between calls depends on how that provider
 * is bound; create is just a constructor shortcut.
 */
package cn.sylatec.idxyer.user.biz.message.chat;

import app.data.repository.UserRepository;
import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;
import javax.inject.Provider;

public final class ChatRepositoryFactory implements Factory<PrivateChatPresenter> {
  private final MembersInjector<PrivateChatPresenter> membersInjector;

  private final Provider<UserRepository> userRepositoryProvider;

  public ChatRepositoryFactory(
      MembersInjector<PrivateChatPresenter> membersInjector,
      Provider<UserRepository> userRepositoryProvider) {
    assert membersInjector != null;
    this.membersInjector = membersInjector;
    assert userRepositoryProvider != null;
    this.userRepositoryProvider = userRepositoryProvider;
  }

  @Override
  public PrivateChatPresenter get() {
    return MembersInjectors.injectMembers(
        membersInjector, new PrivateChatPresenter(userRepositoryProvider.get()));
  }

  public static Factory<PrivateChatPresenter> create(
      MembersInjector<PrivateChatPresenter> membersInjector,
      Provider<UserRepository> userRepositoryProvider) {
    return new ChatRepositoryFactory(membersInjector, userRepositoryProvider);
  }
}
