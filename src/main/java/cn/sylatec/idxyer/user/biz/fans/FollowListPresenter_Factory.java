/*
 * Builds FollowListPresenter instances. Each get call takes a ProfileService and a UserRepository
 * from their providers, passes them to the presenter constructor, runs the stored members injector
 * on the new presenter and returns it. Because every call constructs a new presenter, whether
 * presenters share services depends only on the providers.
 */
package cn.sylatec.idxyer.user.biz.fans;

import cn.sylatec.idxyer.user.data.remote.ProfileService;
import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;
import javax.inject.Provider;
import app.data.repository.UserRepository;

public final class FollowListPresenter_Factory
    implements Factory<FollowListPresenter> {

  private final MembersInjector<FollowListPresenter> followListPresenterMembersInjector;

  private final Provider<ProfileService> profileServiceProvider;

  private final Provider<UserRepository> followRepositoryProvider;

  public FollowListPresenter_Factory(
      MembersInjector<FollowListPresenter> followListPresenterMembersInjector,
      Provider<ProfileService> profileServiceProvider,
      Provider<UserRepository> followRepositoryProvider) {
    // The asserts are checked only when assertions are enabled. Otherwise null providers are
    // stored as given, and a null service provider throws at the first get call.
    assert followListPresenterMembersInjector != null;
    this.followListPresenterMembersInjector = followListPresenterMembersInjector;
    assert profileServiceProvider != null;
    this.profileServiceProvider = profileServiceProvider;
    assert followRepositoryProvider != null;
    this.followRepositoryProvider = followRepositoryProvider;
  }

  @Override
  public FollowListPresenter get() {
    return createPresenter();
  }

  public FollowListPresenter createPresenter() {
    // Constructor arguments are fetched before member injection, so the injector works on a
    // presenter that already holds both services.
    return MembersInjectors.injectMembers(
        followListPresenterMembersInjector,
        new FollowListPresenter(
            profileServiceProvider.get(), followRepositoryProvider.get()));
  }

  public static Factory<FollowListPresenter> create(
      MembersInjector<FollowListPresenter> followListPresenterMembersInjector,
      Provider<ProfileService> profileServiceProvider,
      Provider<UserRepository> followRepositoryProvider) {
    return new FollowListPresenter_Factory(
        followListPresenterMembersInjector, profileServiceProvider, followRepositoryProvider);
  }
}
