/*
 * Creates BadgePresenter objects by constructing each one around an OpenClassRepository from
 * serviceProvider, then letting its members injector fill the injectable fields. create is the
 * static way to obtain the factory.
 */
package cn.sylatec.idxyer.openclass.biz.mine.badge;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;
import app.openclass.OpenClassRepository;
import javax.inject.Provider;

public final class BadgePresenterFactory implements Factory<BadgePresenter> {
  private final MembersInjector<BadgePresenter> presenterMembersInjector;

  private final Provider<OpenClassRepository> serviceProvider;

  public BadgePresenterFactory(
      MembersInjector<BadgePresenter> presenterMembersInjector,
      Provider<OpenClassRepository> serviceProvider) {
    assert presenterMembersInjector != null;
    this.presenterMembersInjector = presenterMembersInjector;
    assert serviceProvider != null;
    this.serviceProvider = serviceProvider;
  }

  @Override
  public BadgePresenter get() {
    // Each call gives a new presenter. Field injection runs after the constructor, and the
    // injected instance itself is returned.
    return MembersInjectors.injectMembers(
        presenterMembersInjector, new BadgePresenter(serviceProvider.get()));
  }

  public static Factory<BadgePresenter> create(
      MembersInjector<BadgePresenter> presenterMembersInjector,
      Provider<OpenClassRepository> serviceProvider) {
    return new BadgePresenterFactory(presenterMembersInjector, serviceProvider);
  }
}
