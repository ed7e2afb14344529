/*
 * Finishes Dagger injection of FavoritePostFragment. It first hands the fragment and the
 * child-fragment injector provider to BaseFragmentInjector, then fills the presenter field from
 * the FavoritePostPresenter provider. The providers are stored once and consulted again on each
 * injectMembers call, so every injection pass asks for a presenter again rather than reusing an
 * earlier one.
 */
package cn.sylatec.idxyer.user.biz.favorities;

import android.support.v4.app.Fragment;

import cn.sylatec.core.base.ui.fragment.BaseFragmentInjector;
import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;
import javax.inject.Provider;

public final class FavoritePostFragmentMembersInjector implements MembersInjector<FavoritePostFragment> {
  private final Provider<DispatchingAndroidInjector<Fragment>> androidInjector;

  private final Provider<FavoritePostPresenter> favoritePostProvider;

  public FavoritePostFragmentMembersInjector(
      Provider<DispatchingAndroidInjector<Fragment>> androidInjector,
      Provider<FavoritePostPresenter> favoritePostProvider) {  
    // Assertions only; when they are disabled, a null provider passes silently into the field.
    assert androidInjector != null;
    this.androidInjector = androidInjector;
    assert favoritePostProvider != null;
    this.favoritePostProvider = favoritePostProvider;
  }

  public static MembersInjector<FavoritePostFragment> create(
      Provider<DispatchingAndroidInjector<Fragment>> androidInjector,
      Provider<FavoritePostPresenter> favoritePostProvider) {  
      return new FavoritePostFragmentMembersInjector(androidInjector, favoritePostProvider);
  }

  @Override
  public void injectMembers(FavoritePostFragment instance) {  
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    BaseFragmentInjector.injectChildFragmentInjector(instance, androidInjector);
    // Direct field assignment requires the presenter field to be reachable from this package. It
    // is written after the base step.
    instance.presenter = favoritePostProvider.get();
  }
}
