/*
 * Fills the presenter's public api field from a provider of ArticleRepository. injectMembers
 * delegates to injectService, which rejects a null instance with NullPointerException and
 * otherwise asks the provider for a repository on each call, so every presenter gets whatever the
 * provider returns at that moment.
 */
package cn.sylatec.idxyer.post.biz.articledetail;

import dagger.MembersInjector;
import javax.inject.Provider;

import app.data.ArticleRepository;

public final class ArticleDetailPresenterMembersInjector
        implements MembersInjector<ArticleDetailPresenter> {
  private final Provider<ArticleRepository> articleRepositoryProvider;

  public ArticleDetailPresenterMembersInjector(Provider<ArticleRepository> articleRepositoryProvider) {
    assert articleRepositoryProvider != null;
    this.articleRepositoryProvider = articleRepositoryProvider;
  }

  public static MembersInjector<ArticleDetailPresenter> create(
      Provider<ArticleRepository> articleRepositoryProvider) {
    return new ArticleDetailPresenterMembersInjector(articleRepositoryProvider);
  }

  @Override
  public void injectMembers(ArticleDetailPresenter instance) {
    injectService(instance);
  }

  public void injectService(ArticleDetailPresenter instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.api = articleRepositoryProvider.get();
  }
}
