/*
 * Builds a FavoritePostPresenter for Dagger. Each get call creates a fresh presenter from the
 * PostRepository the provider yields at that moment, runs the members injector on it and returns
 * that same object. Both collaborators are fixed when the factory is constructed.
 */
package cn.sylatec.idxyer.user.biz.favorities;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;
import app.data.PostRepository;
import javax.inject.Provider;

public final class FavoritePostFactory implements Factory<FavoritePostPresenter> {
  private final MembersInjector<FavoritePostPresenter> injector;

  private final Provider<PostRepository> dataSource;

  public FavoritePostFactory(
      MembersInjector<FavoritePostPresenter> injector,
      Provider<PostRepository> dataSource) {  
    assert injector != null;
    this.injector = injector;
    assert dataSource != null;
    this.dataSource = dataSource;
  }

  @Override
  public FavoritePostPresenter get() {  
    // The presenter is fully constructed before member injection runs, so injected members never
    // see a half-built object.
    return MembersInjectors.injectMembers(injector, new FavoritePostPresenter(dataSource.get()));
  }

  public static Factory<FavoritePostPresenter> create(
      MembersInjector<FavoritePostPresenter> injector,
      Provider<PostRepository> dataSource) {  
    return new FavoritePostFactory(injector, dataSource);
  }
}
