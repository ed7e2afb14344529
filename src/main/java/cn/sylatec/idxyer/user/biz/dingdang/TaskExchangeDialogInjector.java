/*
 * Gives a TaskExchangeDialog its UserRepository. It has a single dependency and, unlike the
 * activity and fragment injectors, takes no fragment-injector provider. injectMembers forwards to
 * injectDialog, which assigns the userRepository field.
 */
package cn.sylatec.idxyer.user.biz.dingdang;

import app.data.repository.UserRepository;

public final class TaskExchangeDialogInjector implements dagger.MembersInjector<TaskExchangeDialog>{
  /**
   * The only dependency; resolved on each injection, not at construction.
   */
  private final javax.inject.Provider<UserRepository> repositoryProvider;

  public TaskExchangeDialogInjector(javax.inject.Provider<UserRepository> repositoryProvider) {
    // Effective only with assertions enabled.
    assert repositoryProvider != null;
    this.repositoryProvider = repositoryProvider;
  }

  public static dagger.MembersInjector<TaskExchangeDialog> create(javax.inject.Provider<UserRepository> repositoryProvider) {
    return new TaskExchangeDialogInjector(repositoryProvider);
  }

  @Override
  public void injectMembers(TaskExchangeDialog instance) {
    injectDialog(instance);
  }

  public void injectDialog(TaskExchangeDialog instance) {
    if (instance == null) {
      // A null dialog is rejected before the repository is requested.
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.userRepository = repositoryProvider.get();
  }
}
