/*
 * Supplies NotificationListPresenter objects. get resolves a UserRepository from its provider,
 * gives it to a new presenter's constructor, and then runs the stored members injector on that
 * presenter before returning it. Nothing is cached, so each call yields a new presenter.
 */
package cn.sylatec.idxyer.user.biz.message.center;

import app.data.repository.UserRepository;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;
import dagger.MembersInjector;
import javax.inject.Provider;

public final class NotificationPresenterProvider implements Factory<NotificationListPresenter> {
  private final MembersInjector<NotificationListPresenter> presenterMembersInjector;

  private final Provider<UserRepository> userRepositoryProvider;

  public NotificationPresenterProvider(MembersInjector<NotificationListPresenter> presenterMembersInjector, Provider<UserRepository> userRepositoryProvider) {
    assert presenterMembersInjector != null;
    this.presenterMembersInjector = presenterMembersInjector;
    assert userRepositoryProvider != null;
    this.userRepositoryProvider = userRepositoryProvider;
  }

  @Override
  public NotificationListPresenter get() {
    // Constructor injection happens first, so the repository is present before member injection
    // adds anything else.
    return MembersInjectors.injectMembers(presenterMembersInjector,
        new NotificationListPresenter(userRepositoryProvider.get()));
  }

  public static Factory<NotificationListPresenter> create(MembersInjector<NotificationListPresenter> presenterMembersInjector, Provider<UserRepository> userRepositoryProvider) {
    return new NotificationPresenterProvider(presenterMembersInjector, userRepositoryProvider);
  }
}
