/*
 * Produces a ListPresenter by constructing it with a SubjectRepository taken from apiProvider and
 * then running membersInjector over the new object. get delegates to newPresenter, so every call
 * builds a separate presenter and asks apiProvider again.
 */
package cn.sylatec.idxyer.subject.biz.list;

import subject.di.SubjectRepository;

public final class SubjectListPresenterFactory implements dagger.internal.Factory<ListPresenter>{
  private final dagger.MembersInjector<ListPresenter> membersInjector;

  private final javax.inject.Provider<SubjectRepository> apiProvider;

  public SubjectListPresenterFactory(dagger.MembersInjector<ListPresenter> membersInjector, javax.inject.Provider<SubjectRepository> apiProvider) {
    assert membersInjector != null;
    this.membersInjector = membersInjector;
    assert apiProvider != null;
    this.apiProvider = apiProvider;
  }

  @Override
  public ListPresenter get() {
    return newPresenter();
  }

  public static dagger.internal.Factory<ListPresenter> create(dagger.MembersInjector<ListPresenter> membersInjector, javax.inject.Provider<SubjectRepository> apiProvider) {
    return new SubjectListPresenterFactory(membersInjector, apiProvider);
  }

  public ListPresenter newPresenter() {
    // The repository is resolved before construction; MembersInjectors applies the injector to
    // that same object and returns it, so callers receive a fully injected presenter.
    return dagger.internal.MembersInjectors.injectMembers(membersInjector, new ListPresenter(apiProvider.get()));
  }
}
