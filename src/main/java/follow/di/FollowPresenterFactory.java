/*
 * Builds a new FollowedSubjectAdapter on each get() call. It constructs the adapter with a
 * FollowSubjectPresenter from the provider, runs the members injector on it, and returns that same
 * instance. create is a static shortcut to the constructor.
 */
package follow.di;

import cn.sylatec.idxyer.user.biz.follow.FollowSubjectPresenter;
import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;
import javax.inject.Provider;

public final class FollowPresenterFactory implements Factory<FollowedSubjectAdapter> {
  private final MembersInjector<FollowedSubjectAdapter> followPresenterInjector;

  private final Provider<FollowSubjectPresenter> followRemoteSourceProvider;

  public FollowPresenterFactory(
      MembersInjector<FollowedSubjectAdapter> followPresenterInjector,
      Provider<FollowSubjectPresenter> followRemoteSourceProvider) {
    assert followPresenterInjector != null;
    this.followPresenterInjector = followPresenterInjector;
    assert followRemoteSourceProvider != null;
    this.followRemoteSourceProvider = followRemoteSourceProvider;
  }

  @Override
  public FollowedSubjectAdapter get() {
    // Construction comes first and field injection second, so fields set by the injector are not
    // yet available while the FollowedSubjectAdapter constructor runs. The presenter is requested
    // on each call.
    return MembersInjectors.injectMembers(
        followPresenterInjector, new FollowedSubjectAdapter(followRemoteSourceProvider.get()));
  }

  public static Factory<FollowedSubjectAdapter> create(
      MembersInjector<FollowedSubjectAdapter> followPresenterInjector,
      Provider<FollowSubjectPresenter> followRemoteSourceProvider) {
    return new FollowPresenterFactory(followPresenterInjector, followRemoteSourceProvider);
  }
}
