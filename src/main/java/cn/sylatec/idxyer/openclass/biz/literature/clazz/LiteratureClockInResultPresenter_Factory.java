/*
 * Supplies LiteratureClockInResultPresenter objects. Each one is constructed with the
 * OpenClassRepository taken from the provider at call time and then passed through the presenter
 * injector before it is returned. get only delegates to createPresenter, and the static create
 * forwards its two arguments to the constructor unchanged.
 */
package cn.sylatec.idxyer.openclass.biz.literature.clazz;

import app.openclass.OpenClassRepository;

public final class LiteratureClockInResultPresenter_Factory implements dagger.internal.Factory<LiteratureClockInResultPresenter> {
  private final dagger.MembersInjector<LiteratureClockInResultPresenter> presenterInjector;

  /**
   * Read once for each presenter built, inside createPresenter, and never when the factory is
   * constructed.
   */
  private final javax.inject.Provider<OpenClassRepository> serviceProvider;

  public LiteratureClockInResultPresenter_Factory(
      dagger.MembersInjector<LiteratureClockInResultPresenter> presenterInjector,
      javax.inject.Provider<OpenClassRepository> serviceProvider) {
    assert presenterInjector != null;
    this.presenterInjector = presenterInjector;
    assert serviceProvider != null;
    this.serviceProvider = serviceProvider;
  }

  @Override
  public LiteratureClockInResultPresenter get() {
    // Every call yields a separate presenter, because nothing is cached.
    return createPresenter();
  }

  /**
   * Every call constructs a new presenter, then hands it with the injector to dagger.internal.MembersInjectors.injectMembers.
   */
  public LiteratureClockInResultPresenter createPresenter() {
    return dagger.internal.MembersInjectors.injectMembers(presenterInjector, new LiteratureClockInResultPresenter(serviceProvider.get()));
  }

  public static dagger.internal.Factory<LiteratureClockInResultPresenter> create(
      dagger.MembersInjector<LiteratureClockInResultPresenter> presenterInjector,
      javax.inject.Provider<OpenClassRepository> serviceProvider) {
    // Takes the injector first and the repository provider second, as the constructor does.
    return new LiteratureClockInResultPresenter_Factory(presenterInjector, serviceProvider);
  }

}
