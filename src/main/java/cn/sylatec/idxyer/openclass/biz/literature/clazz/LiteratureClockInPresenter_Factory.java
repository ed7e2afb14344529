package cn.sylatec.idxyer.openclass.biz.literature.clazz;

import app.openclass.OpenClassRepository;
import app.message.api.MessageApi;

/**
 * Despite its name, this factory produces LiteratureAnswerPresenter, which needs both a repository
 * and a MessageApi.
 */
public final class LiteratureClockInPresenter_Factory implements dagger.internal.Factory<LiteratureAnswerPresenter> {
  private final dagger.MembersInjector<LiteratureAnswerPresenter> presenterInjector;

  private final javax.inject.Provider<OpenClassRepository> serviceProvider;

  private final javax.inject.Provider<MessageApi> dataProvider;

  /**
   * With assertions disabled, any of the three providers may be stored as null.
   */
  public LiteratureClockInPresenter_Factory(
      dagger.MembersInjector<LiteratureAnswerPresenter> presenterInjector,
      javax.inject.Provider<OpenClassRepository> serviceProvider,
      javax.inject.Provider<MessageApi> dataProvider) {
    assert presenterInjector != null;
    this.presenterInjector = presenterInjector;
    assert serviceProvider != null;
    this.serviceProvider = serviceProvider;
    assert dataProvider != null;
    this.dataProvider = dataProvider;
  }

  @Override
  public LiteratureAnswerPresenter get() {
    return createPresenter();
  }

  /**
   * The constructor arguments keep their order: the repository first, then the MessageApi. The
   * injector is applied afterwards.
   */
  public LiteratureAnswerPresenter createPresenter() {
    return dagger.internal.MembersInjectors.injectMembers(presenterInjector,
        new LiteratureAnswerPresenter(serviceProvider.get(), dataProvider.get())
    );
  }

  public static dagger.internal.Factory<LiteratureAnswerPresenter> create(
      dagger.MembersInjector<LiteratureAnswerPresenter> presenterInjector,
      javax.inject.Provider<OpenClassRepository> serviceProvider,
      javax.inject.Provider<MessageApi> dataProvider) {
    return new LiteratureClockInPresenter_Factory(presenterInjector, serviceProvider, dataProvider);
  }

}
