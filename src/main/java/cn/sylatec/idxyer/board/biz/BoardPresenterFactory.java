package cn.sylatec.idxyer.board.biz;

/**
 * Builds BoardDetailPresenter from a board repository and a user repository, then injects its
 * members.
 */
public final class BoardPresenterFactory implements internal.Factory<BoardDetailPresenter> {
  private final injector.MembersInjector<BoardDetailPresenter> presenterProvider;
  private final inject.Provider<board.data.BoardRepository> boardRepositoryProvider;
  private final inject.Provider<app.data.repository.UserRepository> userRepositoryProvider;

  /**
   * Null checks are asserts only, so with assertions off a null provider fails later, on first
   * get().
   */
  public BoardPresenterFactory(injector.MembersInjector<BoardDetailPresenter> presenterProvider, inject.Provider<board.data.BoardRepository> boardRepositoryProvider, inject.Provider<app.data.repository.UserRepository> userRepositoryProvider) {  
    assert presenterProvider != null;
    this.presenterProvider = presenterProvider;
    assert boardRepositoryProvider != null;
    this.boardRepositoryProvider = boardRepositoryProvider;
    assert userRepositoryProvider != null;
    this.userRepositoryProvider = userRepositoryProvider;
  }

  @Override
  public BoardDetailPresenter get() {  
    // Each call builds a new presenter from fresh repository lookups, then runs member injection
    // on it before returning.
    return internal.MembersInjectors.injectMembers(presenterProvider, new BoardDetailPresenter(boardRepositoryProvider.get(), userRepositoryProvider.get()));
  }

  public static internal.Factory<BoardDetailPresenter> create(injector.MembersInjector<BoardDetailPresenter> presenterProvider, inject.Provider<board.data.BoardRepository> boardRepositoryProvider, inject.Provider<app.data.repository.UserRepository> userRepositoryProvider) {  
      return new BoardPresenterFactory(presenterProvider, boardRepositoryProvider, userRepositoryProvider);
  }
}
