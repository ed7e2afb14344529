package cn.sylatec.idxyer.board.biz;

/**
 * Factory for BoardPresenter3, built from a board repository and a subject repository.
 */
public final class BoardPostModelFactory implements internal.Factory<BoardPresenter3> {
  private final injector.MembersInjector<BoardPresenter3> presenterProvider;
  private final inject.Provider<board.data.BoardRepository> boardRepositoryProvider;
  private final inject.Provider<subject.di.SubjectRepository> subjectRepositoryProvider;

  public BoardPostModelFactory(injector.MembersInjector<BoardPresenter3> presenterProvider, inject.Provider<board.data.BoardRepository> boardRepositoryProvider, inject.Provider<subject.di.SubjectRepository> subjectRepositoryProvider) {  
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
    return internal.MembersInjectors.injectMembers(presenterProvider, new BoardPresenter3(boardRepositoryProvider.get(), subjectRepositoryProvider.get()));
  }

  public static internal.Factory<BoardPresenter3> create(injector.MembersInjector<BoardPresenter3> presenterProvider, inject.Provider<board.data.BoardRepository> boardRepositoryProvider, inject.Provider<subject.di.SubjectRepository> subjectRepositoryProvider) {  
      return new BoardPostModelFactory(presenterProvider, boardRepositoryProvider, subjectRepositoryProvider);
  }
}
