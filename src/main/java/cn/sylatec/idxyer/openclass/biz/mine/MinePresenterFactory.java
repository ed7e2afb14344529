/*
 * Supplies MinePresenter instances. Each get() builds a new presenter around an
 * OpenClassRepository from serviceProvider, then applies the presenter's members injector before
 * returning it.
 */
package cn.sylatec.idxyer.openclass.biz.mine;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;
import app.openclass.OpenClassRepository;
import javax.inject.Provider;

public final class MinePresenterFactory implements Factory<MinePresenter> {
  private final MembersInjector<MinePresenter> presenterMembersInjector;

  private final Provider<OpenClassRepository> serviceProvider;

  public MinePresenterFactory(
      MembersInjector<MinePresenter> presenterMembersInjector,
      Provider<OpenClassRepository> serviceProvider) {
    // The asserts are checked only with assertions enabled, so nulls are not reliably caught here.
    assert presenterMembersInjector != null;
    this.presenterMembersInjector = presenterMembersInjector;
    assert serviceProvider != null;
    this.serviceProvider = serviceProvider;
  }

  @Override
  public MinePresenter get() {
    // The same object comes back from injectMembers, now with its injectable fields set.
    return MembersInjectors.injectMembers(
        presenterMembersInjector, new MinePresenter(serviceProvider.get()));
  }

  public static Factory<MinePresenter> create(
      MembersInjector<MinePresenter> presenterMembersInjector,
      Provider<OpenClassRepository> serviceProvider) {
    return new MinePresenterFactory(presenterMembersInjector, serviceProvider);
  }
}
