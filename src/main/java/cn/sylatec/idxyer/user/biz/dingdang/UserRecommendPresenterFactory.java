/*
 * Produces FollowListPresenter objects by resolving a UserRepository, passing it to the
 * constructor, and then running membersInjector over the new presenter. The same path serves get
 * and newPresenter, so each call returns a separate instance backed by a fresh provider lookup.
 */
package cn.sylatec.idxyer.user.biz.dingdang;

import app.data.repository.UserRepository;

public final class UserRecommendPresenterFactory implements dagger.internal.Factory<FollowListPresenter>{
  private final dagger.MembersInjector<FollowListPresenter> membersInjector;

  private final javax.inject.Provider<UserRepository> repositoryProvider;

  public UserRecommendPresenterFactory(dagger.MembersInjector<FollowListPresenter> membersInjector, javax.inject.Provider<UserRepository> repositoryProvider) {
    assert membersInjector != null;
    this.membersInjector = membersInjector;
    assert repositoryProvider != null;
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public FollowListPresenter get() {
    return newPresenter();
  }

  public static dagger.internal.Factory<FollowListPresenter> create(dagger.MembersInjector<FollowListPresenter> membersInjector, javax.inject.Provider<UserRepository> repositoryProvider) {
    return new UserRecommendPresenterFactory(membersInjector, repositoryProvider);
  }

  public FollowListPresenter newPresenter() {
    // MembersInjectors applies the injector to the constructed presenter and returns that same
    // object, so field injection always follows construction.
    return dagger.internal.MembersInjectors.injectMembers(membersInjector, new FollowListPresenter(repositoryProvider.get()));
  }
}
