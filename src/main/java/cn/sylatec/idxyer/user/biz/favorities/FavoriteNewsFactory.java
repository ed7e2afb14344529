/*
 * Builds an ArticleLikePresenter for Dagger. Each get call constructs a new presenter around the
 * ArticleRepository that the provider currently supplies, runs the members injector on it and
 * returns that same instance. The injector and the repository provider are fixed at construction.
 */
package cn.sylatec.idxyer.user.biz.favorities;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;
import app.data.ArticleRepository;
import javax.inject.Provider;

public final class FavoriteNewsFactory implements Factory<ArticleLikePresenter> {
  private final MembersInjector<ArticleLikePresenter> injector;

  private final Provider<ArticleRepository> dataSource;

  public FavoriteNewsFactory(
      MembersInjector<ArticleLikePresenter> injector,
      Provider<ArticleRepository> dataSource) {  
    assert injector != null;
    this.injector = injector;
    assert dataSource != null;
    this.dataSource = dataSource;
  }

  @Override
  public ArticleLikePresenter get() {  
    // Constructor injection happens first and member injection second, so any injected members are
    // in place before the presenter is handed out.
    return MembersInjectors.injectMembers(injector, new ArticleLikePresenter(dataSource.get()));
  }

  public static Factory<ArticleLikePresenter> create(
      MembersInjector<ArticleLikePresenter> injector,
      Provider<ArticleRepository> dataSource) {  
    return new FavoriteNewsFactory(injector, dataSource);
  }
}
