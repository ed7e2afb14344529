package cn.sylatec.idxyer.board.biz;

/**
 * Factory for BoardPresenter, built from a board repository.
 */
public final class BoardDetailModelFactory implements internal.Factory<BoardPresenter> {
  private final injector.MembersInjector<BoardPresenter> presenterProvider;
  private final inject.Provider<board.data.BoardRepository> boardRepositoryProvider;

  public BoardDetailModelFactory(injector.MembersInjector<BoardPresenter> presenterProvider, inject.Provider<board.data.BoardRepository> boardRepositoryProvider) {  
    assert presenterProvider != null;
    this.presenterProvider = presenterProvider;
    assert boardRepositoryProvider != null;
    this.boardRepositoryProvider = boardRepositoryProvider;
  }

  @Override
  public BoardPresenter get() {  
    // A new presenter and a fresh repository lookup on every call; member injection runs after
    // construction.
    return internal.MembersInjectors.injectMembers(presenterProvider, new BoardPresenter(boardRepositoryProvider.get()));
  }

  public static internal.Factory<BoardPresenter> create(injector.MembersInjector<BoardPresenter> presenterProvider, inject.Provider<board.data.BoardRepository> boardRepositoryProvider) {  
      return new BoardDetailModelFactory(presenterProvider, boardRepositoryProvider);
  }
}
