/*
 * Completes Dagger injection of FavoriteNewsFragment in two steps. First it passes the fragment
 * and the child-fragment injector provider to BaseFragmentInjector, then it assigns the fragment's
 * presenter field from the ArticleLikePresenter provider. Both providers are captured at
 * construction and queried again on every injectMembers call, so injecting the same fragment again
 * asks the presenter provider anew.
 */
package cn.sylatec.idxyer.user.biz.favorities;

import android.support.v4.app.Fragment;

import cn.sylatec.core.base.ui.fragment.BaseFragmentInjector;
import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;
import javax.inject.Provider;

public final class FavoriteNewsFragmentMembersInjector implements MembersInjector<FavoriteNewsFragment> {
  private final Provider<DispatchingAndroidInjector<Fragment>> androidInjector;

  private final Provider<ArticleLikePresenter> favoriteNewsProvider;

  public FavoriteNewsFragmentMembersInjector(
      Provider<DispatchingAndroidInjector<Fragment>> androidInjector,
      Provider<ArticleLikePresenter> favoriteNewsProvider) {  
    // These checks are assertions and run only when assertions are enabled; with them off, null
    // providers are accepted here.
    assert androidInjector != null;
    this.androidInjector = androidInjector;
    assert favoriteNewsProvider != null;
    this.favoriteNewsProvider = favoriteNewsProvider;
  }

  public static MembersInjector<FavoriteNewsFragment> create(
      Provider<DispatchingAndroidInjector<Fragment>> androidInjector,
      Provider<ArticleLikePresenter> favoriteNewsProvider) {  
      return new FavoriteNewsFragmentMembersInjector(androidInjector, favoriteNewsProvider);
  }

  @Override
  public void injectMembers(FavoriteNewsFragment instance) {  
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    BaseFragmentInjector.injectChildFragmentInjector(instance, androidInjector);
    // The presenter field is written directly, so it must stay accessible from this package. It is
    // set only after the base-class step has run.
    instance.presenter = favoriteNewsProvider.get();
  }
}
