/*
 * Dagger factory for ForumListPresenter: each get builds a new presenter with the no-argument
 * constructor, runs the stored members injector on it and returns that same instance.
 */
package cn.sylatec.idxyer.board.biz;

public final class BoardAllModelFactory implements dagger.internal.Factory<ForumListPresenter> {
  /**
   * Holds a members injector, applied to every new presenter after its constructor runs.
   */
  private final dagger.MembersInjector<ForumListPresenter> presenterProvider;

  public BoardAllModelFactory(dagger.MembersInjector<ForumListPresenter> presenterProvider) {  
    assert presenterProvider != null;
    this.presenterProvider = presenterProvider;
  }

  @Override
  public ForumListPresenter get() {  
    return dagger.internal.MembersInjectors.injectMembers(presenterProvider, new ForumListPresenter());
  }

  public static dagger.internal.Factory<ForumListPresenter> create(dagger.MembersInjector<ForumListPresenter> presenterProvider) {  
      return new BoardAllModelFactory(presenterProvider);
  }
}
