/*
 * Sets the mDataManager field of a WordCheckPresenter from a PostRepository provider. The
 * constructor and create only keep the provider.
 */
package cn.sylatec.idxyer.post.biz.publish;

import app.data.PostRepository;

public final class ReplaceSensitivePresenterMembersInjector implements dagger.MembersInjector {
  private final javax.inject.Provider<PostRepository> postRepositoryProvider;

  public ReplaceSensitivePresenterMembersInjector(javax.inject.Provider<PostRepository> postRepositoryProvider) {
    // The assert runs only with Java assertions enabled. Otherwise a null provider fails on the
    // first injection.
    assert postRepositoryProvider != null;
    this.postRepositoryProvider = postRepositoryProvider;
  }

  public static dagger.MembersInjector<WordCheckPresenter> create(
      javax.inject.Provider<PostRepository> postRepositoryProvider) {
    return new ReplaceSensitivePresenterMembersInjector(postRepositoryProvider);
  }

  public void injectPresenter(WordCheckPresenter instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The provider is asked on each injection, so whether presenters share one repository depends
    // on that provider.
    instance.mDataManager = postRepositoryProvider.get();
  }

  @Override
  public void injectMembers(Object instance) {
    injectPresenter((WordCheckPresenter) instance);
  }
}
