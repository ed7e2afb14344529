package cn.sylatec.idxyer.subject.biz.list;

import subject.di.SubjectRepository;

/**
 * Builds a ListPresenter from the repository provider and then runs its own members injector on
 * it.
 */
public final class SubjectListPresenterFactory implements mi.c_2<ListPresenter>{
  private final mh.a_2<ListPresenter> membersInjector;

  private final nm.a_2<SubjectRepository> apiProvider;

  public SubjectListPresenterFactory(mh.a_2<ListPresenter> membersInjector, nm.a_2<SubjectRepository> apiProvider) {
    assert membersInjector != null;
    this.membersInjector = membersInjector;
    assert apiProvider != null;
    this.apiProvider = apiProvider;
  }

  @Override
  public ListPresenter b() {
    return newPresenter();
  }

  public static mi.c_2<ListPresenter> create(mh.a_2<ListPresenter> membersInjector, nm.a_2<SubjectRepository> apiProvider) {
    return new SubjectListPresenterFactory(membersInjector, apiProvider);
  }

  public ListPresenter newPresenter() {
    // The constructor needs the repository first; the members injector then fills fields on the
    // finished presenter, so it never sees a half-built object.
    return mi.e_2.a(membersInjector, new ListPresenter(apiProvider.b()));
  }
}
