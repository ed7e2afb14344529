package cn.sylatec.idxyer.user.biz.follow;

import android.support.v4.app.Fragment;

import cn.sylatec.core.base.ui.fragment.BaseFragmentInjector;
import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;
import follow.di.FollowedSubjectAdapter;
import javax.inject.Provider;

/**
 * Fills a FollowedSubjectFragment with the fragment injector, a FollowSubjectPresenter and a
 * FollowedSubjectAdapter.
 */
public final class FollowedSubjectFragmentMembersInjector implements MembersInjector<FollowedSubjectFragment> {
  private final Provider<DispatchingAndroidInjector<Fragment>> androidInjector;

  private final Provider<FollowSubjectPresenter> subjectProvider;

  /**
   * Despite its name, this provider yields the subject adapter.
   */
  private final Provider<FollowedSubjectAdapter> labelProvider;

  public FollowedSubjectFragmentMembersInjector(
      Provider<DispatchingAndroidInjector<Fragment>> androidInjector,
      Provider<FollowSubjectPresenter> subjectProvider,
      Provider<FollowedSubjectAdapter> labelProvider) {  
    assert androidInjector != null;
    this.androidInjector = androidInjector;
    assert subjectProvider != null;
    this.subjectProvider = subjectProvider;
    assert labelProvider != null;
    this.labelProvider = labelProvider;
  }

  public static MembersInjector<FollowedSubjectFragment> create(
      Provider<DispatchingAndroidInjector<Fragment>> androidInjector,
      Provider<FollowSubjectPresenter> subjectProvider,
      Provider<FollowedSubjectAdapter> labelProvider) {  
      return new FollowedSubjectFragmentMembersInjector(androidInjector, subjectProvider, labelProvider);
  }

  @Override
  public void injectMembers(FollowedSubjectFragment instance) {  
    // A null fragment is rejected before any field is touched.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Base wiring comes first; then the presenter and the adapter are each taken from a fresh
    // get().
    BaseFragmentInjector.injectChildFragmentInjector(instance, androidInjector);
    instance.presenter = subjectProvider.get();
    instance.adapter = labelProvider.get();
  }
}
