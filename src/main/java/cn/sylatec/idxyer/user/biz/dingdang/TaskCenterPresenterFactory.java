package cn.sylatec.idxyer.user.biz.dingdang;

import app.data.repository.UserRepository;

/**
 * Builds SignInPresenter, despite the TaskCenter name, from the UserRepository provider and then
 * runs its members injector.
 */
public final class TaskCenterPresenterFactory implements mi.c_2<SignInPresenter>{
  private final mh.a_2<SignInPresenter> membersInjector;

  private final nm.a_2<UserRepository> repositoryProvider;

  public TaskCenterPresenterFactory(mh.a_2<SignInPresenter> membersInjector, nm.a_2<UserRepository> repositoryProvider) {
    assert membersInjector != null;
    this.membersInjector = membersInjector;
    assert repositoryProvider != null;
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public SignInPresenter b() {
    return newPresenter();
  }

  public static mi.c_2<SignInPresenter> create(mh.a_2<SignInPresenter> membersInjector, nm.a_2<UserRepository> repositoryProvider) {
    return new TaskCenterPresenterFactory(membersInjector, repositoryProvider);
  }

  public SignInPresenter newPresenter() {
    // The repository is obtained on each call, so the constructor receives the provider's current
    // instance before member injection runs.
    return mi.e_2.a(membersInjector, new SignInPresenter(repositoryProvider.b()));
  }
}
