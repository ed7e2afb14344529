/*
 * Dagger factory that produces BoardDetailPresenter objects. get takes a BoardRepository and a
 * UserRepository from their providers and builds a new presenter with them, in that order. It then
 * applies the members injector to it and returns that instance. The constructor and create only
 * store the three dependencies.
 */
package cn.sylatec.idxyer.board.biz;

public final class BoardPresenterFactory implements dagger.internal.Factory<BoardDetailPresenter> {
  private final dagger.MembersInjector<BoardDetailPresenter> presenterProvider;
  private final javax.inject.Provider<board.data.BoardRepository> boardRepositoryProvider;
  private final javax.inject.Provider<app.data.repository.UserRepository> userRepositoryProvider;

  public BoardPresenterFactory(dagger.MembersInjector<BoardDetailPresenter> presenterProvider, javax.inject.Provider<board.data.BoardRepository> boardRepositoryProvider, javax.inject.Provider<app.data.repository.UserRepository> userRepositoryProvider) {  
    // These asserts only act with assertions enabled, so they are not a runtime null guard.
    assert presenterProvider != null;
    this.presenterProvider = presenterProvider;
    assert boardRepositoryProvider != null;
    this.boardRepositoryProvider = boardRepositoryProvider;
    assert userRepositoryProvider != null;
    this.userRepositoryProvider = userRepositoryProvider;
  }

  @Override
  public BoardDetailPresenter get() {  
    // No instance is cached: every call constructs a new presenter and asks both providers again.
    return dagger.internal.MembersInjectors.injectMembers(presenterProvider, new BoardDetailPresenter(boardRepositoryProvider.get(), userRepositoryProvider.get()));
  }

  public static dagger.internal.Factory<BoardDetailPresenter> create(dagger.MembersInjector<BoardDetailPresenter> presenterProvider, javax.inject.Provider<board.data.BoardRepository> boardRepositoryProvider, javax.inject.Provider<app.data.repository.UserRepository> userRepositoryProvider) {  
      return new BoardPresenterFactory(presenterProvider, boardRepositoryProvider, userRepositoryProvider);
  }
}
