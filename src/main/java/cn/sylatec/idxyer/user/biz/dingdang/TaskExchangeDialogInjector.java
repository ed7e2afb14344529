package cn.sylatec.idxyer.user.biz.dingdang;

import app.data.repository.UserRepository;

/**
 * Injects only the userRepository field; no fragment injector is involved, unlike the activity and
 * fragment injectors here.
 */
public final class TaskExchangeDialogInjector implements mh.a_2<TaskExchangeDialog>{
  private final nm.a_2<UserRepository> repositoryProvider;

  public TaskExchangeDialogInjector(nm.a_2<UserRepository> repositoryProvider) {
    assert repositoryProvider != null;
    this.repositoryProvider = repositoryProvider;
  }

  public static mh.a_2<TaskExchangeDialog> create(nm.a_2<UserRepository> repositoryProvider) {
    return new TaskExchangeDialogInjector(repositoryProvider);
  }

  @Override
  public void injectMembers(TaskExchangeDialog instance) {
    injectDialog(instance);
  }

  /**
   * A null dialog throws NullPointerException at once, so no field is ever written on a missing
   * target.
   */
  public void injectDialog(TaskExchangeDialog instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.userRepository = repositoryProvider.b();
  }
}
