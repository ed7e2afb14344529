/*
 * Builds LiteratureListPresenter objects for Dagger from one OpenClassRepository provider plus a
 * members injector. Unlike the course and free factories, no MessageApi reaches this presenter's
 * constructor.
 */
package cn.sylatec.idxyer.openclass.biz.literature.list;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;
import app.openclass.OpenClassRepository;
import javax.inject.Provider;

public final class ListPresenterFactory implements Factory<LiteratureListPresenter> {
  private final MembersInjector<LiteratureListPresenter> presenterMembersInjector;

  private final Provider<OpenClassRepository> serviceProvider;

  public ListPresenterFactory(
      MembersInjector<LiteratureListPresenter> presenterMembersInjector,
      Provider<OpenClassRepository> serviceProvider) {
    // The asserts run only when enabled; without them a null injector or provider is accepted
    // here.
    assert presenterMembersInjector != null;
    this.presenterMembersInjector = presenterMembersInjector;
    assert serviceProvider != null;
    this.serviceProvider = serviceProvider;
  }

  @Override
  public LiteratureListPresenter get() {
    // The constructor runs first, then field injection, and the same presenter is returned. Every
    // call yields a fresh instance.
    return MembersInjectors.injectMembers(
        presenterMembersInjector, new LiteratureListPresenter(serviceProvider.get()));
  }

  public static Factory<LiteratureListPresenter> create(
      MembersInjector<LiteratureListPresenter> presenterMembersInjector,
      Provider<OpenClassRepository> serviceProvider) {
    return new ListPresenterFactory(presenterMembersInjector, serviceProvider);
  }
}
