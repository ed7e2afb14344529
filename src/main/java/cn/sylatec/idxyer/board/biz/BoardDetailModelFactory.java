/*
 * Dagger factory for BoardPresenter. get takes a BoardRepository from its provider, passes it to
 * the presenter's constructor, then applies the members injector to the new presenter and returns
 * it. The constructor and create just store the two dependencies.
 */
package cn.sylatec.idxyer.board.biz;

public final class BoardDetailModelFactory implements dagger.internal.Factory<BoardPresenter> {
  private final dagger.MembersInjector<BoardPresenter> presenterProvider;
  private final javax.inject.Provider<board.data.BoardRepository> boardRepositoryProvider;

  public BoardDetailModelFactory(dagger.MembersInjector<BoardPresenter> presenterProvider, javax.inject.Provider<board.data.BoardRepository> boardRepositoryProvider) {  
    assert presenterProvider != null;
    this.presenterProvider = presenterProvider;
    assert boardRepositoryProvider != null;
    this.boardRepositoryProvider = boardRepositoryProvider;
  }

  @Override
  public BoardPresenter get() {  
    // A new presenter is built on every call, and the repository is fetched from its provider each
    // time; whether that repository is shared depends on how the provider is bound.
    return dagger.internal.MembersInjectors.injectMembers(presenterProvider, new BoardPresenter(boardRepositoryProvider.get()));
  }

  public static dagger.internal.Factory<BoardPresenter> create(dagger.MembersInjector<BoardPresenter> presenterProvider, javax.inject.Provider<board.data.BoardRepository> boardRepositoryProvider) {  
      return new BoardDetailModelFactory(presenterProvider, boardRepositoryProvider);
  }
}
