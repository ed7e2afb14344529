/*
 * Builds a new FollowListAdapter on each get() call. It constructs the adapter with a
 * FollowLabelPresenter from the provider, runs the members injector on it, and returns that same
 * instance. create only wraps the constructor.
 */
package follow.di;

import cn.sylatec.idxyer.user.biz.follow.FollowLabelPresenter;
import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;
import javax.inject.Provider;

public final class FollowAdapterFactory implements Factory<FollowListAdapter> {
  private final MembersInjector<FollowListAdapter> followListAdapterInjector;

  private final Provider<FollowLabelPresenter> followListModelProvider;

  public FollowAdapterFactory(
      MembersInjector<FollowListAdapter> followListAdapterInjector,
      Provider<FollowLabelPresenter> followListModelProvider) {
    assert followListAdapterInjector != null;
    this.followListAdapterInjector = followListAdapterInjector;
    assert followListModelProvider != null;
    this.followListModelProvider = followListModelProvider;
  }

  @Override
  public FollowListAdapter get() {
    // Construction comes first and field injection second, so fields set by the injector are not
    // yet available while the FollowListAdapter constructor runs; the presenter is obtained fresh
    // from the provider on each call.
    return MembersInjectors.injectMembers(
        followListAdapterInjector, new FollowListAdapter(followListModelProvider.get()));
  }

  public static Factory<FollowListAdapter> create(
      MembersInjector<FollowListAdapter> followListAdapterInjector,
      Provider<FollowLabelPresenter> followListModelProvider) {
    return new FollowAdapterFactory(followListAdapterInjector, followListModelProvider);
  }
}
