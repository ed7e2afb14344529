package cn.sylatec.idxyer.openclass.biz.literature.clazz;

import app.openclass.OpenClassRepository;
import app.message.api.MessageApi;

/**
 * Despite its name, this factory produces LiteratureAnswerPresenter, which needs both a repository
 * and a MessageApi.
 */
public final class LiteratureClockInPresenter_Factory implements mi.c_2<LiteratureAnswerPresenter> {
  private final mh.a_2<LiteratureAnswerPresenter> presenterInjector;

  private final nm.a_2<OpenClassRepository> serviceProvider;

  private final nm.a_2<MessageApi> dataProvider;

  /**
   * With assertions disabled, any of the three providers may be stored as null.
   */
  public LiteratureClockInPresenter_Factory(
      mh.a_2<LiteratureAnswerPresenter> presenterInjector,
      nm.a_2<OpenClassRepository> serviceProvider,
      nm.a_2<MessageApi> dataProvider) {
    assert presenterInjector != null;
    this.presenterInjector = presenterInjector;
    assert serviceProvider != null;
    this.serviceProvider = serviceProvider;
    assert dataProvider != null;
    this.dataProvider = dataProvider;
  }

  @Override
  public LiteratureAnswerPresenter b() {
    return createPresenter();
  }

  /**
   * The constructor arguments keep their order: the repository first, then the MessageApi. The
   * injector is applied afterwards.
   */
  public LiteratureAnswerPresenter createPresenter() {
    return mi.e_2.a(presenterInjector,
        new LiteratureAnswerPresenter(serviceProvider.b(), dataProvider.b())
    );
  }

  public static mi.c_2<LiteratureAnswerPresenter> create(
      mh.a_2<LiteratureAnswerPresenter> presenterInjector,
      nm.a_2<OpenClassRepository> serviceProvider,
      nm.a_2<MessageApi> dataProvider) {
    return new LiteratureClockInPresenter_Factory(presenterInjector, serviceProvider, dataProvider);
  }

}
