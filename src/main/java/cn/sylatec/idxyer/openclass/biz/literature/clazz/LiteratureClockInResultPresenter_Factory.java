package cn.sylatec.idxyer.openclass.biz.literature.clazz;

import app.openclass.OpenClassRepository;

/**
 * Builds a LiteratureClockInResultPresenter around an OpenClassRepository, then passes it through
 * the presenter injector.
 */
public final class LiteratureClockInResultPresenter_Factory implements mi.c_2<LiteratureClockInResultPresenter> {
  private final mh.a_2<LiteratureClockInResultPresenter> presenterInjector;

  private final nm.a_2<OpenClassRepository> serviceProvider;

  /**
   * With assertions disabled, null providers are accepted without error.
   */
  public LiteratureClockInResultPresenter_Factory(
      mh.a_2<LiteratureClockInResultPresenter> presenterInjector,
      nm.a_2<OpenClassRepository> serviceProvider) {
    assert presenterInjector != null;
    this.presenterInjector = presenterInjector;
    assert serviceProvider != null;
    this.serviceProvider = serviceProvider;
  }

  @Override
  public LiteratureClockInResultPresenter b() {
    return createPresenter();
  }

  /**
   * Every call constructs a new presenter, then hands it with the injector to mi.e_2.a.
   */
  public LiteratureClockInResultPresenter createPresenter() {
    return mi.e_2.a(presenterInjector, new LiteratureClockInResultPresenter(serviceProvider.b()));
  }

  public static mi.c_2<LiteratureClockInResultPresenter> create(
      mh.a_2<LiteratureClockInResultPresenter> presenterInjector,
      nm.a_2<OpenClassRepository> serviceProvider) {
    return new LiteratureClockInResultPresenter_Factory(presenterInjector, serviceProvider);
  }

}
