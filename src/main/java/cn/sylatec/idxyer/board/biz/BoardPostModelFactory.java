package cn.sylatec.idxyer.board.biz;

/**
 * Factory for BoardPresenter3, built from a board repository and a subject repository.
 */
public final class BoardPostModelFactory implements dagger.internal.Factory<BoardPresenter3> {
  private final dagger.MembersInjector<BoardPresenter3> presenterProvider;
  private final javax.inject.Provider<board.data.BoardRepository> boardRepositoryProvider;
  private final javax.inject.Provider<subject.di.SubjectRepository> subjectRepositoryProvider;

  public BoardPostModelFactory(dagger.MembersInjector<BoardPresenter3> presenterProvider, javax.inject.Provider<board.data.BoardRepository> boardRepositoryProvider, javax.inject.Provider<subject.di.SubjectRepository> subjectRepositoryProvider) {  
    assert presenterProvider != null;
    this.presenterProvider = presenterProvider;
    assert boardRepositoryProvider != null;
    this.boardRepositoryProvider = boardRepositoryProvider;
    assert subjectRepositoryProvider != null;
    this.subjectRepositoryProvider = subjectRepositoryProvider;
  }

  @Override
  public BoardPresenter3 get() {  
    // Both repositories are fetched anew per call and passed in constructor order: board first,
    // then subject.
    return dagger.internal.MembersInjectors.injectMembers(presenterProvider, new BoardPresenter3(boardRepositoryProvider.get(), subjectRepositoryProvider.get()));
  }

  public static dagger.internal.Factory<BoardPresenter3> create(dagger.MembersInjector<BoardPresenter3> presenterProvider, javax.inject.Provider<board.data.BoardRepository> boardRepositoryProvider, javax.inject.Provider<subject.di.SubjectRepository> subjectRepositoryProvider) {  
      return new BoardPostModelFactory(presenterProvider, boardRepositoryProvider, subjectRepositoryProvider);
  }
}
