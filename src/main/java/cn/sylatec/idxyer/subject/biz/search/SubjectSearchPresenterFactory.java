package cn.sylatec.idxyer.subject.biz.search;

import subject.di.SubjectRepository;

/**
 * Builds a SubjectSearchPresenter from the repository provider, then applies its members injector.
 */
public final class SubjectSearchPresenterFactory implements mi.c_2<SubjectSearchPresenter>{
  private final mh.a_2<SubjectSearchPresenter> membersInjector;

  private final nm.a_2<SubjectRepository> apiProvider;

  public SubjectSearchPresenterFactory(mh.a_2<SubjectSearchPresenter> membersInjector, nm.a_2<SubjectRepository> apiProvider) {
    assert membersInjector != null;
    this.membersInjector = membersInjector;
    assert apiProvider != null;
    this.apiProvider = apiProvider;
  }

  public static mi.c_2<SubjectSearchPresenter> create(mh.a_2<SubjectSearchPresenter> membersInjector, nm.a_2<SubjectRepository> apiProvider) {
    return new SubjectSearchPresenterFactory(membersInjector, apiProvider);
  }

  @Override
  public SubjectSearchPresenter b() {
    return newPresenter();
  }

  public SubjectSearchPresenter newPresenter() {
    // The repository is fetched once per call, so every newPresenter call asks the provider again
    // and may get a different repository instance.
    return mi.e_2.a(membersInjector, new SubjectSearchPresenter(apiProvider.b()));
  }
}
