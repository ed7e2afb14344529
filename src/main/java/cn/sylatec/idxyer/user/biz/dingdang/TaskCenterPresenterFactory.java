/*
 * Builds SignInPresenter objects from a UserRepository: the repository is resolved from
 * repositoryProvider, handed to the constructor, and the new presenter is then passed through
 * membersInjector. get just calls newPresenter, so every request produces a distinct presenter.
 */
package cn.sylatec.idxyer.user.biz.dingdang;

import app.data.repository.UserRepository;

public final class TaskCenterPresenterFactory implements dagger.internal.Factory<SignInPresenter>{
  private final dagger.MembersInjector<SignInPresenter> membersInjector;

  private final javax.inject.Provider<UserRepository> repositoryProvider;

  public TaskCenterPresenterFactory(dagger.MembersInjector<SignInPresenter> membersInjector, javax.inject.Provider<UserRepository> repositoryProvider) {
    assert membersInjector != null;
    this.membersInjector = membersInjector;
    assert repositoryProvider != null;
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public SignInPresenter get() {
    return newPresenter();
  }

  public static dagger.internal.Factory<SignInPresenter> create(dagger.MembersInjector<SignInPresenter> membersInjector, javax.inject.Provider<UserRepository> repositoryProvider) {
    return new TaskCenterPresenterFactory(membersInjector, repositoryProvider);
  }

  public SignInPresenter newPresenter() {
    // Construction comes first because field injection needs an existing object; MembersInjectors
    // returns that same presenter after injecting it.
    return dagger.internal.MembersInjectors.injectMembers(membersInjector, new SignInPresenter(repositoryProvider.get()));
  }
}
