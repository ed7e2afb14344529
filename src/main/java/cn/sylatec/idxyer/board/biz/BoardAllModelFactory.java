package cn.sylatec.idxyer.board.biz;

/**
 * Factory for ForumListPresenter; each get() returns a new instance.
 */
public final class BoardAllModelFactory implements internal.Factory<ForumListPresenter> {
  private final injector.MembersInjector<ForumListPresenter> presenterProvider;

  public BoardAllModelFactory(injector.MembersInjector<ForumListPresenter> presenterProvider) {  
    assert presenterProvider != null;
    this.presenterProvider = presenterProvider;
  }

  @Override
  public ForumListPresenter get() {  
    // ForumListPresenter takes no constructor arguments, so all its dependencies come from member
    // injection.
    return internal.MembersInjectors.injectMembers(presenterProvider, new ForumListPresenter());
  }

  public static internal.Factory<ForumListPresenter> create(injector.MembersInjector<ForumListPresenter> presenterProvider) {  
      return new BoardAllModelFactory(presenterProvider);
  }
}
