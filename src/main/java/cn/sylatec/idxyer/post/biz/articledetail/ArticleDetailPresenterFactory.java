/*
 * Supplies presenters for dependency injection: each get() builds a new ArticleDetailPresenter
 * with its no-argument constructor and then runs the members injector on it, which fills in the
 * api field. The injector must not be null, as the constructor asserts.
 */
package cn.sylatec.idxyer.post.biz.articledetail;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

public final class ArticleDetailPresenterFactory
        implements Factory<ArticleDetailPresenter> {
  private final MembersInjector<ArticleDetailPresenter> membersInjector;

  @Override
  public ArticleDetailPresenter get() {
    return createPresenter();
  }

  public ArticleDetailPresenterFactory(MembersInjector<ArticleDetailPresenter> membersInjector) {
    assert membersInjector != null;
    this.membersInjector = membersInjector;
  }

  public ArticleDetailPresenter createPresenter() {
    return MembersInjectors.injectMembers(membersInjector, new ArticleDetailPresenter());
  }

  public static Factory<ArticleDetailPresenter> create(
      MembersInjector<ArticleDetailPresenter> membersInjector) {
    return new ArticleDetailPresenterFactory(membersInjector);
  }
}
