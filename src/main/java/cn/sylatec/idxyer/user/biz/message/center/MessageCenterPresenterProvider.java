/*
 * Supplies UnreadCountPresenter objects. get resolves a UserRepository from its provider, passes
 * it to a new presenter's constructor, and then lets the stored members injector fill any further
 * members before returning. Each call builds a fresh presenter.
 */
package cn.sylatec.idxyer.user.biz.message.center;

import app.data.repository.UserRepository;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;
import dagger.MembersInjector;
import javax.inject.Provider;

public final class MessageCenterPresenterProvider implements Factory<UnreadCountPresenter> {
  private final MembersInjector<UnreadCountPresenter> presenterMembersInjector;

  private final Provider<UserRepository> userRepositoryProvider;

  public MessageCenterPresenterProvider(
      MembersInjector<UnreadCountPresenter> presenterMembersInjector,
      Provider<UserRepository> userRepositoryProvider) {
    assert presenterMembersInjector != null;
    this.presenterMembersInjector = presenterMembersInjector;
    assert userRepositoryProvider != null;
    this.userRepositoryProvider = userRepositoryProvider;
  }

  @Override
  public UnreadCountPresenter get() {
    // The repository goes in through the constructor, so it is already set when the members
    // injector runs.
    return MembersInjectors.injectMembers(presenterMembersInjector,
        new UnreadCountPresenter(userRepositoryProvider.get()));
  }

  public static Factory<UnreadCountPresenter> create(
      MembersInjector<UnreadCountPresenter> presenterMembersInjector, Provider<UserRepository> userRepositoryProvider) {
    return new MessageCenterPresenterProvider(presenterMembersInjector, userRepositoryProvider);
  }
}
