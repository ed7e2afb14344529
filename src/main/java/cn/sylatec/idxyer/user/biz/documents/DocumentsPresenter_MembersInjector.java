package cn.sylatec.idxyer.user.biz.documents;

import dagger.MembersInjector;
import javax.inject.Provider;
import app.data.repository.UserRepository;

/**
 * 生成工具类
 */
public final class DocumentsPresenter_MembersInjector implements MembersInjector<LiteraturesPresenter> {
  /**
   * Despite its name, this supplies the UserRepository for the dataManager field, not a presenter.
   */
  private final Provider<UserRepository> presenterProvider;

  public DocumentsPresenter_MembersInjector(
      Provider<UserRepository> presenterProvider) {
    assert presenterProvider != null;
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<LiteraturesPresenter> create(
      Provider<UserRepository> presenterProvider) {
    return new DocumentsPresenter_MembersInjector(presenterProvider);
  }

  @Override
  public void injectMembers(LiteraturesPresenter instance) {
    // A null target fails at once instead of failing partway through injection.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mDataManager = presenterProvider.get();
  }

}
