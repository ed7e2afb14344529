/*
 * Produces LiteratureFreePresenter objects. get() takes an OpenClassRepository from
 * serviceProvider and a MessageApi from repositoryProvider and passes them to the constructor in
 * that order. It then lets the members injector fill the presenter's injectable fields before
 * handing it back. create offers a static way to build the factory from the same three inputs.
 */
package cn.sylatec.idxyer.openclass.biz.literature.free;

import app.message.api.MessageApi;
import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;
import app.openclass.OpenClassRepository;
import javax.inject.Provider;

public final class FreePresenterFactory implements Factory<LiteratureFreePresenter> {
  private final MembersInjector<LiteratureFreePresenter> presenterMembersInjector;

  private final Provider<OpenClassRepository> serviceProvider;

  private final Provider<MessageApi> repositoryProvider;

  public FreePresenterFactory(
      MembersInjector<LiteratureFreePresenter> presenterMembersInjector,
      Provider<OpenClassRepository> serviceProvider,
      Provider<MessageApi> repositoryProvider) {
    assert presenterMembersInjector != null;
    this.presenterMembersInjector = presenterMembersInjector;
    assert serviceProvider != null;
    this.serviceProvider = serviceProvider;
    assert repositoryProvider != null;
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public LiteratureFreePresenter get() {
    // MembersInjectors.injectMembers returns the same object it was given, so the caller receives
    // the constructed presenter after field injection.
    return MembersInjectors.injectMembers(
        presenterMembersInjector,
        new LiteratureFreePresenter(serviceProvider.get(), repositoryProvider.get()));
  }

  public static Factory<LiteratureFreePresenter> create(
      MembersInjector<LiteratureFreePresenter> presenterMembersInjector,
      Provider<OpenClassRepository> serviceProvider,
      Provider<MessageApi> repositoryProvider) {
    return new FreePresenterFactory(presenterMembersInjector, serviceProvider, repositoryProvider);
  }
}
