/*
 * Sets the mDataManager field of a DocumentDetailPresenter to a PostRepository taken from the
 * stored provider. A null presenter is rejected with a NullPointerException before the provider is
 * queried.
 */
package cn.sylatec.idxyer.post.biz.detail;

import app.data.PostRepository;
import dagger.MembersInjector;
import javax.inject.Provider;

public final class DocumentDetailPresenterMembersInjector implements MembersInjector<DocumentDetailPresenter> {
  private final Provider<PostRepository> repositoryProvider;

  public DocumentDetailPresenterMembersInjector(Provider<PostRepository> repositoryProvider) {
    assert repositoryProvider != null;
    this.repositoryProvider = repositoryProvider;
  }

  public static MembersInjector<DocumentDetailPresenter> create(Provider<PostRepository> repositoryProvider) {
    return new DocumentDetailPresenterMembersInjector(repositoryProvider);
  }

  @Override
  public void injectMembers(DocumentDetailPresenter instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The provider is queried on every injection, so whether presenters share one repository
    // depends on how that provider is scoped.
    instance.mDataManager = repositoryProvider.get();
  }
}
