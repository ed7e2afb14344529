/*
 * Each get call creates a new JobPresenter, passing the board repository first and the subject
 * repository second to its constructor. It then runs the stored members injector on that presenter
 * and returns the same instance. create and the constructor only keep the three dependencies, and
 * nothing is cached between calls.
 */
package cn.sylatec.idxyer.board.biz;

/**
 * Factory for JobPresenter, built from a board repository and a subject repository.
 */
public final class BoardPostModelFactory implements dagger.internal.Factory<JobPresenter> {
  private final dagger.MembersInjector<JobPresenter> presenterProvider;
  private final javax.inject.Provider<board.data.BoardRepository> boardRepositoryProvider;
  private final javax.inject.Provider<subject.di.SubjectRepository> subjectRepositoryProvider;

  public BoardPostModelFactory(dagger.MembersInjector<JobPresenter> presenterProvider, javax.inject.Provider<board.data.BoardRepository> boardRepositoryProvider, javax.inject.Provider<subject.di.SubjectRepository> subjectRepositoryProvider) {  
    // These checks apply only when assertions are enabled; they do not stop a null provider in a
    // normal run.
    assert presenterProvider != null;
    this.presenterProvider = presenterProvider;
    assert boardRepositoryProvider != null;
    this.boardRepositoryProvider = boardRepositoryProvider;
    assert subjectRepositoryProvider != null;
    this.subjectRepositoryProvider = subjectRepositoryProvider;
  }

  @Override
  public JobPresenter get() {  
    // Both repositories are taken from their providers on every call, so each presenter gets
    // whatever those providers return at that time.
    return dagger.internal.MembersInjectors.injectMembers(presenterProvider, new JobPresenter(boardRepositoryProvider.get(), subjectRepositoryProvider.get()));
  }

  public static dagger.internal.Factory<JobPresenter> create(dagger.MembersInjector<JobPresenter> presenterProvider, javax.inject.Provider<board.data.BoardRepository> boardRepositoryProvider, javax.inject.Provider<subject.di.SubjectRepository> subjectRepositoryProvider) {  
      return new BoardPostModelFactory(presenterProvider, boardRepositoryProvider, subjectRepositoryProvider);
  }
}
