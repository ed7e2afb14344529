/*
 * Gives Dagger a Factory for BadgePresenter2, the presenter type that MineBadgeActivityInjector
 * assigns. The static create method wraps the constructor, and both keep one members injector and
 * one repository provider.
 */
package cn.sylatec.idxyer.openclass.biz.mine.badge;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;
import app.openclass.OpenClassRepository;
import javax.inject.Provider;

/**
 * Builds a BadgePresenter2 from the repository and then applies field injection.
 */
public final class MineBadgePresenterFactory implements Factory<BadgePresenter2> {
  private final MembersInjector<BadgePresenter2> presenterMembersInjector;

  private final Provider<OpenClassRepository> serviceProvider;

  public MineBadgePresenterFactory(
      MembersInjector<BadgePresenter2> presenterMembersInjector,
      Provider<OpenClassRepository> serviceProvider) {
    // This is checked only when assertions are enabled; otherwise a null serviceProvider fails at
    // the first get().
    assert presenterMembersInjector != null;
    this.presenterMembersInjector = presenterMembersInjector;
    assert serviceProvider != null;
    this.serviceProvider = serviceProvider;
  }

  @Override
  public BadgePresenter2 get() {
    // Each call constructs a new presenter, and injectMembers returns that same object once its
    // fields are set.
    return MembersInjectors.injectMembers(
        presenterMembersInjector, new BadgePresenter2(serviceProvider.get()));
  }

  public static Factory<BadgePresenter2> create(
      MembersInjector<BadgePresenter2> presenterMembersInjector,
      Provider<OpenClassRepository> serviceProvider) {
    return new MineBadgePresenterFactory(presenterMembersInjector, serviceProvider);
  }
}
