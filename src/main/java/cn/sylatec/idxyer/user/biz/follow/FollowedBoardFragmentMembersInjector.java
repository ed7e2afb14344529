/*
 * Completes Dagger injection of FollowedBoardFragment. It passes the fragment and the
 * child-fragment injector provider to BaseFragmentInjector, then sets the presenter field from the
 * FollowPresenter provider and the mAdapter field from the FollowedBoardAdapter provider. All
 * three providers are captured at construction, and both fields are filled once injectMembers
 * returns.
 */
package cn.sylatec.idxyer.user.biz.follow;

import android.support.v4.app.Fragment;

import cn.sylatec.core.base.ui.fragment.BaseFragmentInjector;
import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;
import follow.di.FollowedBoardAdapter;
import javax.inject.Provider;

public final class FollowedBoardFragmentMembersInjector implements MembersInjector<FollowedBoardFragment> {
  private final Provider<DispatchingAndroidInjector<Fragment>> androidInjector;

  private final Provider<FollowPresenter> presenterProvider;

  private final Provider<FollowedBoardAdapter> adapterProvider;

  public FollowedBoardFragmentMembersInjector(
      Provider<DispatchingAndroidInjector<Fragment>> androidInjector,
      Provider<FollowPresenter> presenterProvider,
      Provider<FollowedBoardAdapter> adapterProvider) {  
    // These are assertions, checked only when assertions are enabled; with them off, null
    // providers are stored as given.
    assert androidInjector != null;
    this.androidInjector = androidInjector;
    assert presenterProvider != null;
    this.presenterProvider = presenterProvider;
    assert adapterProvider != null;
    this.adapterProvider = adapterProvider;
  }

  public static MembersInjector<FollowedBoardFragment> create(
      Provider<DispatchingAndroidInjector<Fragment>> androidInjector,
      Provider<FollowPresenter> presenterProvider,
      Provider<FollowedBoardAdapter> adapterProvider) {  
      return new FollowedBoardFragmentMembersInjector(androidInjector, presenterProvider, adapterProvider);
  }

  @Override
  public void injectMembers(FollowedBoardFragment instance) {  
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    BaseFragmentInjector.injectChildFragmentInjector(instance, androidInjector);
    // Presenter and adapter come from separate providers, so nothing here ties the two instances
    // together. Any link between them has to be made by the fragment itself.
    instance.presenter = presenterProvider.get();
    // The adapter lands in mAdapter, not adapter, so the fragment's field name must match this
    // assignment.
    instance.mAdapter = adapterProvider.get();
  }
}
