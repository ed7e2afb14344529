/*
 * Sets the mDataManager field of a PostCountPresenter to a UserRepository taken from
 * serviceProvider. A null presenter is rejected first with a NullPointerException.
 */
package cn.sylatec.idxyer.post.biz.detail;

import app.data.repository.UserRepository;
import dagger.MembersInjector;
import javax.inject.Provider;

public final class NoticeFansPresenterMembersInjector implements MembersInjector<PostCountPresenter> {
  private final Provider<UserRepository> serviceProvider;

  public NoticeFansPresenterMembersInjector(Provider<UserRepository> serviceProvider) {
    assert serviceProvider != null;
    this.serviceProvider = serviceProvider;
  }

  public static MembersInjector<PostCountPresenter> create(Provider<UserRepository> serviceProvider) {
    return new NoticeFansPresenterMembersInjector(serviceProvider);
  }

  @Override
  public void injectMembers(PostCountPresenter instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The repository is fetched from the provider on every injection, not once when the injector
    // is built.
    instance.mDataManager = serviceProvider.get();
  }
}
