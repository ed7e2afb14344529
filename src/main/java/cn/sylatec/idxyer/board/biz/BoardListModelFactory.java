package cn.sylatec.idxyer.board.biz;

/**
 * Factory for BoardPresenter2, built from a board repository.
 */
public final class BoardListModelFactory implements internal.Factory<BoardPresenter2> {
  private final injector.MembersInjector<BoardPresenter2> presenterProvider;
  private final inject.Provider<board.data.BoardRepository> boardRepositoryProvider;

  public BoardListModelFactory(injector.MembersInjector<BoardPresenter2> presenterProvider, inject.Provider<board.data.BoardRepository> boardRepositoryProvider) {  
    assert presenterProvider != null;
    this.presenterProvider = presenterProvider;
    assert boardRepositoryProvider != null;
    this.boardRepositoryProvider = boardRepositoryProvider;
  }

  @Override
  public BoardPresenter2 get() {  
    // A new presenter and a fresh repository lookup on every call; member injection runs after
    // construction.
    return internal.MembersInjectors.injectMembers(presenterProvider, new BoardPresenter2(boardRepositoryProvider.get()));
  }

  public static internal.Factory<BoardPresenter2> create(injector.MembersInjector<BoardPresenter2> presenterProvider, inject.Provider<board.data.BoardRepository> boardRepositoryProvider) {  
      return new BoardListModelFactory(presenterProvider, boardRepositoryProvider);
  }
}
