/*
 * Sets the mDataManager field of a LiteraturesPresenter to a UserRepository taken from the stored
 * provider, asking the provider once per injectMembers call. A null presenter is rejected with
 * NullPointerException before the provider is called.
 */
package cn.sylatec.idxyer.user.biz.documents;

import dagger.MembersInjector;
import javax.inject.Provider;
import app.data.repository.UserRepository;

/**
 * 生成工具类
 */
public final class DocumentsPresenter_MembersInjector implements MembersInjector<LiteraturesPresenter> {
  private final Provider<UserRepository> userRepositoryProvider;

  public DocumentsPresenter_MembersInjector(
      Provider<UserRepository> userRepositoryProvider) {
    // Checked only when assertions are enabled; otherwise a null provider is stored as given.
    assert userRepositoryProvider != null;
    this.userRepositoryProvider = userRepositoryProvider;
  }

  public static MembersInjector<LiteraturesPresenter> create(
      Provider<UserRepository> userRepositoryProvider) {
    return new DocumentsPresenter_MembersInjector(userRepositoryProvider);
  }

  @Override
  public void injectMembers(LiteraturesPresenter instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mDataManager = userRepositoryProvider.get();
  }

}
