/*
 * Builds a FollowPresenter for Dagger. Each get call constructs a new presenter from the
 * BoardRepository the provider currently supplies, then applies the members injector and returns
 * that instance. The injector and the repository provider are set once, at construction.
 */
package cn.sylatec.idxyer.user.biz.follow;

import board.data.BoardRepository;
import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;
import javax.inject.Provider;

public final class FollowedBoardFactory implements Factory<FollowPresenter> {
  private final MembersInjector<FollowPresenter> injector;

  private final Provider<BoardRepository> dataSource;

  public FollowedBoardFactory(
      MembersInjector<FollowPresenter> injector,
      Provider<BoardRepository> dataSource) {  
    assert injector != null;
    this.injector = injector;
    assert dataSource != null;
    this.dataSource = dataSource;
  }

  @Override
  public FollowPresenter get() {  
    // Constructor arguments are resolved first and member injection follows, so the returned
    // presenter is complete.
    return MembersInjectors.injectMembers(injector, new FollowPresenter(dataSource.get()));
  }

  public static Factory<FollowPresenter> create(
      MembersInjector<FollowPresenter> injector,
      Provider<BoardRepository> dataSource) {  
    return new FollowedBoardFactory(injector, dataSource);
  }
}
