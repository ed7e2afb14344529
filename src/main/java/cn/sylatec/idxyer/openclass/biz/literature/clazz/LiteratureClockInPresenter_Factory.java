/*
 * Builds LiteratureAnswerPresenter objects from two dependencies, the repository and the
 * MessageApi, and then passes each presenter through the injector. get only delegates to
 * createPresenter, so each request creates a new presenter. The static create forwards the
 * injector, the repository provider and the MessageApi provider in the constructor's order.
 */
package cn.sylatec.idxyer.openclass.biz.literature.clazz;

import app.openclass.OpenClassRepository;
import app.message.api.MessageApi;

public final class LiteratureClockInPresenter_Factory implements dagger.internal.Factory<LiteratureAnswerPresenter> {
  private final dagger.MembersInjector<LiteratureAnswerPresenter> presenterInjector;

  private final javax.inject.Provider<OpenClassRepository> repositoryProvider;

  /**
   * This is the second constructor argument of the presenter, and it is resolved on every
   * createPresenter call.
   */
  private final javax.inject.Provider<MessageApi> messageApiProvider;

  public LiteratureClockInPresenter_Factory(
      dagger.MembersInjector<LiteratureAnswerPresenter> presenterInjector,
      javax.inject.Provider<OpenClassRepository> repositoryProvider,
      javax.inject.Provider<MessageApi> messageApiProvider) {
    assert presenterInjector != null;
    this.presenterInjector = presenterInjector;
    assert repositoryProvider != null;
    this.repositoryProvider = repositoryProvider;
    assert messageApiProvider != null;
    this.messageApiProvider = messageApiProvider;
  }

  @Override
  public LiteratureAnswerPresenter get() {
    // No caching is done: two get calls build two presenters and query both providers twice.
    return createPresenter();
  }

  /**
   * Java evaluates constructor arguments left to right, so the repository provider is queried
   * before the MessageApi provider. The injector runs only once construction has succeeded.
   */
  public LiteratureAnswerPresenter createPresenter() {
    return dagger.internal.MembersInjectors.injectMembers(presenterInjector,
        new LiteratureAnswerPresenter(repositoryProvider.get(), messageApiProvider.get())
    );
  }

  public static dagger.internal.Factory<LiteratureAnswerPresenter> create(
      dagger.MembersInjector<LiteratureAnswerPresenter> presenterInjector,
      javax.inject.Provider<OpenClassRepository> repositoryProvider,
      javax.inject.Provider<MessageApi> messageApiProvider) {
    // The argument order must match the constructor: injector, then repository provider, then
    // MessageApi provider.
    return new LiteratureClockInPresenter_Factory(presenterInjector, repositoryProvider, messageApiProvider);
  }

}
