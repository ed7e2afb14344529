package cn.sylatec.idxyer.uptodate;

import app.data.repository.UtdDataManager;

/**
 * Builds UTDTablePresenter from a UtdDataManager provider, so it feeds both the table and web
 * activities' presenter providers if they are wired to it.
 */
public final class UpToDatePresenterFactory implements mi.c_2<UTDTablePresenter>{
  private final mh.a_2<UTDTablePresenter> membersInjector;

  private final nm.a_2<UtdDataManager> apiProvider;

  public UpToDatePresenterFactory(mh.a_2<UTDTablePresenter> membersInjector, nm.a_2<UtdDataManager> apiProvider) {
    assert membersInjector != null;
    this.membersInjector = membersInjector;
    assert apiProvider != null;
    this.apiProvider = apiProvider;
  }

  @Override
  public UTDTablePresenter b() {
    return newPresenter();
  }

  public static mi.c_2<UTDTablePresenter> create(mh.a_2<UTDTablePresenter> membersInjector, nm.a_2<UtdDataManager> apiProvider) {
    return new UpToDatePresenterFactory(membersInjector, apiProvider);
  }

  public UTDTablePresenter newPresenter() {
    // The members injector runs after construction, on the complete presenter.
    return mi.e_2.a(membersInjector, new UTDTablePresenter(apiProvider.b()));
  }
}
