package cn.sylatec.idxyer.user.biz.dingdang;

import app.data.repository.UserRepository;

/**
 * Builds FollowListPresenter from the UserRepository provider for the recommend screens, then
 * applies its members injector.
 */
public final class UserRecommendPresenterFactory implements mi.c_2<FollowListPresenter>{
  private final mh.a_2<FollowListPresenter> membersInjector;

  private final nm.a_2<UserRepository> repositoryProvider;

  public UserRecommendPresenterFactory(mh.a_2<FollowListPresenter> membersInjector, nm.a_2<UserRepository> repositoryProvider) {
    assert membersInjector != null;
    this.membersInjector = membersInjector;
    assert repositoryProvider != null;
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public FollowListPresenter b() {
    return newPresenter();
  }

  public static mi.c_2<FollowListPresenter> create(mh.a_2<FollowListPresenter> membersInjector, nm.a_2<UserRepository> repositoryProvider) {
    return new UserRecommendPresenterFactory(membersInjector, repositoryProvider);
  }

  public FollowListPresenter newPresenter() {
    // The constructor takes the repository first; members injection then completes the built
    // presenter.
    return mi.e_2.a(membersInjector, new FollowListPresenter(repositoryProvider.b()));
  }
}
