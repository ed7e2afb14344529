/*
 * Builds a new FollowedBoardAdapter on each get() call. It constructs the adapter with a
 * FollowPresenter from the provider, runs the members injector on it, and returns that same
 * instance. create is a static shortcut to the constructor.
 */
package follow.di;

import cn.sylatec.idxyer.user.biz.follow.FollowPresenter;
import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;
import javax.inject.Provider;

public final class FollowModelFactory implements Factory<FollowedBoardAdapter> {
  private final MembersInjector<FollowedBoardAdapter> followModelInjector;

  private final Provider<FollowPresenter> followDataSourceProvider;

  public FollowModelFactory(
      MembersInjector<FollowedBoardAdapter> followModelInjector,
      Provider<FollowPresenter> followDataSourceProvider) {
    assert followModelInjector != null;
    this.followModelInjector = followModelInjector;
    assert followDataSourceProvider != null;
    this.followDataSourceProvider = followDataSourceProvider;
  }

  @Override
  public FollowedBoardAdapter get() {
    // Construction comes first and field injection second, so fields set by the injector are not
    // yet available while the FollowedBoardAdapter constructor runs.
    return MembersInjectors.injectMembers(
        followModelInjector, new FollowedBoardAdapter(followDataSourceProvider.get()));
  }

  public static Factory<FollowedBoardAdapter> create(
      MembersInjector<FollowedBoardAdapter> followModelInjector,
      Provider<FollowPresenter> followDataSourceProvider) {
    return new FollowModelFactory(followModelInjector, followDataSourceProvider);
  }
}
