/*
 * Dagger factory for BoardPresenter2. get asks the repository provider for a BoardRepository,
 * constructs the presenter with it, runs the members injector on that new object and returns it.
 * The constructor and create only store the two dependencies.
 */
package cn.sylatec.idxyer.board.biz;

public final class BoardListModelFactory implements dagger.internal.Factory<BoardPresenter2> {
  private final dagger.MembersInjector<BoardPresenter2> presenterProvider;
  private final javax.inject.Provider<board.data.BoardRepository> boardRepositoryProvider;

  public BoardListModelFactory(dagger.MembersInjector<BoardPresenter2> presenterProvider, javax.inject.Provider<board.data.BoardRepository> boardRepositoryProvider) {  
    assert presenterProvider != null;
    this.presenterProvider = presenterProvider;
    assert boardRepositoryProvider != null;
    this.boardRepositoryProvider = boardRepositoryProvider;
  }

  @Override
  public BoardPresenter2 get() {  
    // Each call yields a separate presenter; the repository comes from its provider on every call
    // rather than being held here.
    return dagger.internal.MembersInjectors.injectMembers(presenterProvider, new BoardPresenter2(boardRepositoryProvider.get()));
  }

  public static dagger.internal.Factory<BoardPresenter2> create(dagger.MembersInjector<BoardPresenter2> presenterProvider, javax.inject.Provider<board.data.BoardRepository> boardRepositoryProvider) {  
      return new BoardListModelFactory(presenterProvider, boardRepositoryProvider);
  }
}
