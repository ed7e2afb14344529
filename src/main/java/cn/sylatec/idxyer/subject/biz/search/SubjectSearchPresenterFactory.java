/*
 * Creates SubjectSearchPresenter objects: a SubjectRepository from apiProvider goes into the
 * constructor, then membersInjector completes any field injection on the result. get and
 * newPresenter are the same path, so each request yields a new presenter and a fresh lookup of the
 * repository provider.
 */
package cn.sylatec.idxyer.subject.biz.search;

import subject.di.SubjectRepository;

public final class SubjectSearchPresenterFactory implements dagger.internal.Factory<SubjectSearchPresenter>{
  private final dagger.MembersInjector<SubjectSearchPresenter> membersInjector;

  private final javax.inject.Provider<SubjectRepository> apiProvider;

  public SubjectSearchPresenterFactory(dagger.MembersInjector<SubjectSearchPresenter> membersInjector, javax.inject.Provider<SubjectRepository> apiProvider) {
    assert membersInjector != null;
    this.membersInjector = membersInjector;
    assert apiProvider != null;
    this.apiProvider = apiProvider;
  }

  public static dagger.internal.Factory<SubjectSearchPresenter> create(dagger.MembersInjector<SubjectSearchPresenter> membersInjector, javax.inject.Provider<SubjectRepository> apiProvider) {
    return new SubjectSearchPresenterFactory(membersInjector, apiProvider);
  }

  @Override
  public SubjectSearchPresenter get() {
    return newPresenter();
  }

  public SubjectSearchPresenter newPresenter() {
    // Order matters here: the presenter must exist before membersInjector can fill it, and
    // MembersInjectors hands back that very object once done.
    return dagger.internal.MembersInjectors.injectMembers(membersInjector, new SubjectSearchPresenter(apiProvider.get()));
  }
}
