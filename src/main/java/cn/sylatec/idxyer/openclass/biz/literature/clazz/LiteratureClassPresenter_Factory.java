package cn.sylatec.idxyer.openclass.biz.literature.clazz;

import app.openclass.OpenClassRepository;

/**
 * Despite its name, this factory produces AudioDetailPresenter from an OpenClassRepository.
 */
public final class LiteratureClassPresenter_Factory implements mi.c_2<AudioDetailPresenter> {
  private final mh.a_2<AudioDetailPresenter> presenterInjector;

  private final nm.a_2<OpenClassRepository> serviceProvider;

  /**
   * With assertions disabled, null providers are accepted here.
   */
  public LiteratureClassPresenter_Factory(
      mh.a_2<AudioDetailPresenter> presenterInjector,
      nm.a_2<OpenClassRepository> serviceProvider) {
    assert presenterInjector != null;
    this.presenterInjector = presenterInjector;
    assert serviceProvider != null;
    this.serviceProvider = serviceProvider;
  }

  @Override
  public AudioDetailPresenter b() {
    return createPresenter();
  }

  /**
   * Builds a new presenter per call, then applies the injector via mi.e_2.a.
   */
  public AudioDetailPresenter createPresenter() {
    return mi.e_2.a(presenterInjector, new AudioDetailPresenter(serviceProvider.b()));
  }

  public static mi.c_2<AudioDetailPresenter> create(
      mh.a_2<AudioDetailPresenter> presenterInjector,
      nm.a_2<OpenClassRepository> serviceProvider) {
    return new LiteratureClassPresenter_Factory(presenterInjector, serviceProvider);
  }

}
