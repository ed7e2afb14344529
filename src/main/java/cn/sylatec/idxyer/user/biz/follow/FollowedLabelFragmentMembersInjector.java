package cn.sylatec.idxyer.user.biz.follow;

import android.support.v4.app.Fragment;

import cn.sylatec.core.base.ui.fragment.BaseFragmentInjector;
import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;
import follow.di.FollowListAdapter;
import javax.inject.Provider;

/**
 * Fills a FollowedLabelFragment with the fragment injector, a FollowLabelPresenter and a
 * FollowListAdapter.
 */
public final class FollowedLabelFragmentMembersInjector implements MembersInjector<FollowedLabelFragment> {
  private final Provider<DispatchingAndroidInjector<Fragment>> androidInjector;

  private final Provider<FollowLabelPresenter> followedLabelProvider;

  /**
   * Despite its name, this provider yields the label list adapter, not a subject.
   */
  private final Provider<FollowListAdapter> subjectProvider;

  public FollowedLabelFragmentMembersInjector(
      Provider<DispatchingAndroidInjector<Fragment>> androidInjector,
      Provider<FollowLabelPresenter> followedLabelProvider,
      Provider<FollowListAdapter> subjectProvider) {  
    assert androidInjector != null;
    this.androidInjector = androidInjector;
    assert followedLabelProvider != null;
    this.followedLabelProvider = followedLabelProvider;
    assert subjectProvider != null;
    this.subjectProvider = subjectProvider;
  }

  public static MembersInjector<FollowedLabelFragment> create(
      Provider<DispatchingAndroidInjector<Fragment>> androidInjector,
      Provider<FollowLabelPresenter> followedLabelProvider,
      Provider<FollowListAdapter> subjectProvider) {  
      return new FollowedLabelFragmentMembersInjector(androidInjector, followedLabelProvider, subjectProvider);
  }

  @Override
  public void injectMembers(FollowedLabelFragment instance) {  
    // A null fragment is rejected before any field is touched.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Base wiring comes first; then the presenter and the adapter are assigned, each from a fresh
    // get().
    BaseFragmentInjector.injectChildFragmentInjector(instance, androidInjector);
    instance.presenter = followedLabelProvider.get();
    instance.adapter = subjectProvider.get();
  }
}
