/*
 * Supplies UTDTablePresenter instances by passing a UtdDataManager from apiProvider to the
 * constructor and then applying membersInjector. Because get calls newPresenter directly, there is
 * no caching: each call constructs another presenter.
 */
package cn.sylatec.idxyer.uptodate;

import app.data.repository.UtdDataManager;

public final class UpToDatePresenterFactory implements dagger.internal.Factory<UTDTablePresenter>{
  private final dagger.MembersInjector<UTDTablePresenter> membersInjector;

  private final javax.inject.Provider<UtdDataManager> apiProvider;

  public UpToDatePresenterFactory(dagger.MembersInjector<UTDTablePresenter> membersInjector, javax.inject.Provider<UtdDataManager> apiProvider) {
    assert membersInjector != null;
    this.membersInjector = membersInjector;
    assert apiProvider != null;
    this.apiProvider = apiProvider;
  }

  @Override
  public UTDTablePresenter get() {
    return newPresenter();
  }

  public static dagger.internal.Factory<UTDTablePresenter> create(dagger.MembersInjector<UTDTablePresenter> membersInjector, javax.inject.Provider<UtdDataManager> apiProvider) {
    return new UpToDatePresenterFactory(membersInjector, apiProvider);
  }

  public UTDTablePresenter newPresenter() {
    // MembersInjectors returns the same presenter it was given, after the injector has set its
    // remaining fields.
    return dagger.internal.MembersInjectors.injectMembers(membersInjector, new UTDTablePresenter(apiProvider.get()));
  }
}
