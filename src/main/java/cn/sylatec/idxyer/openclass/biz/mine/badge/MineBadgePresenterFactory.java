package cn.sylatec.idxyer.openclass.biz.mine.badge;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;
import app.openclass.OpenClassRepository;
import javax.inject.Provider;

/**
 * Builds a MineBadgePresenter from the repository and then applies field injection.
 */
public final class MineBadgePresenterFactory implements Factory<MineBadgePresenter> {
  private final MembersInjector<MineBadgePresenter> presenterMembersInjector;

  private final Provider<OpenClassRepository> serviceProvider;

  public MineBadgePresenterFactory(
      MembersInjector<MineBadgePresenter> presenterMembersInjector,
      Provider<OpenClassRepository> serviceProvider) {
    assert presenterMembersInjector != null;
    this.presenterMembersInjector = presenterMembersInjector;
    assert serviceProvider != null;
    this.serviceProvider = serviceProvider;
  }

  @Override
  public MineBadgePresenter get() {
    // A fresh presenter per call; its injected fields are empty until the constructor has
    // returned.
    return MembersInjectors.injectMembers(
        presenterMembersInjector, new MineBadgePresenter(serviceProvider.get()));
  }

  public static Factory<MineBadgePresenter> create(
      MembersInjector<MineBadgePresenter> presenterMembersInjector,
      Provider<OpenClassRepository> serviceProvider) {
    return new MineBadgePresenterFactory(presenterMembersInjector, serviceProvider);
  }
}
