package cn.sylatec.idxyer.user.biz.follow;

import android.support.v4.app.Fragment;

import cn.sylatec.core.base.ui.fragment.BaseFragmentInjector;
import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;
import follow.di.FollowedBoardAdapter;
import javax.inject.Provider;

/**
 * Fills a FollowedBoardFragment with the fragment injector, a FollowPresenter and a
 * FollowedBoardAdapter.
 */
public final class FollowedBoardFragmentMembersInjector implements MembersInjector<FollowedBoardFragment> {
  private final Provider<DispatchingAndroidInjector<Fragment>> androidInjector;

  private final Provider<FollowPresenter> followedBoardProvider;

  /**
   * Despite its name, this provider yields the board adapter, not anything label-related.
   */
  private final Provider<FollowedBoardAdapter> labelProvider;

  public FollowedBoardFragmentMembersInjector(
      Provider<DispatchingAndroidInjector<Fragment>> androidInjector,
      Provider<FollowPresenter> followedBoardProvider,
      Provider<FollowedBoardAdapter> labelProvider) {  
    assert androidInjector != null;
    this.androidInjector = androidInjector;
    assert followedBoardProvider != null;
    this.followedBoardProvider = followedBoardProvider;
    assert labelProvider != null;
    this.labelProvider = labelProvider;
  }

  public static MembersInjector<FollowedBoardFragment> create(
      Provider<DispatchingAndroidInjector<Fragment>> androidInjector,
      Provider<FollowPresenter> followedBoardProvider,
      Provider<FollowedBoardAdapter> labelProvider) {  
      return new FollowedBoardFragmentMembersInjector(androidInjector, followedBoardProvider, labelProvider);
  }

  @Override
  public void injectMembers(FollowedBoardFragment instance) {  
    // A null fragment is rejected before any field is touched.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Base wiring comes first; then the presenter and the adapter are each taken from their own
    // provider, one get() per injection.
    BaseFragmentInjector.injectChildFragmentInjector(instance, androidInjector);
    instance.presenter = followedBoardProvider.get();
    instance.mAdapter = labelProvider.get();
  }
}
