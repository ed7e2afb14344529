/*
 * Completes Dagger injection of FollowedSubjectFragment. It passes the fragment and the
 * child-fragment injector provider to BaseFragmentInjector, then assigns presenter from the
 * FollowSubjectPresenter provider and adapter from the FollowedSubjectAdapter provider. The three
 * providers are captured at construction and consulted on every injectMembers call, so injecting
 * again re-fetches both the presenter and the adapter.
 */
package cn.sylatec.idxyer.user.biz.follow;

import android.support.v4.app.Fragment;

import cn.sylatec.core.base.ui.fragment.BaseFragmentInjector;
import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;
import follow.di.FollowedSubjectAdapter;
import javax.inject.Provider;

public final class FollowedSubjectFragmentMembersInjector implements MembersInjector<FollowedSubjectFragment> {
  private final Provider<DispatchingAndroidInjector<Fragment>> androidInjector;

  private final Provider<FollowSubjectPresenter> presenterProvider;

  private final Provider<FollowedSubjectAdapter> adapterProvider;

  public FollowedSubjectFragmentMembersInjector(
      Provider<DispatchingAndroidInjector<Fragment>> androidInjector,
      Provider<FollowSubjectPresenter> presenterProvider,
      Provider<FollowedSubjectAdapter> adapterProvider) {  
    // These assertions only take effect when assertions are enabled; with them off, null providers
    // are stored without error.
    assert androidInjector != null;
    this.androidInjector = androidInjector;
    assert presenterProvider != null;
    this.presenterProvider = presenterProvider;
    assert adapterProvider != null;
    this.adapterProvider = adapterProvider;
  }

  public static MembersInjector<FollowedSubjectFragment> create(
      Provider<DispatchingAndroidInjector<Fragment>> androidInjector,
      Provider<FollowSubjectPresenter> presenterProvider,
      Provider<FollowedSubjectAdapter> adapterProvider) {  
      return new FollowedSubjectFragmentMembersInjector(androidInjector, presenterProvider, adapterProvider);
  }

  @Override
  public void injectMembers(FollowedSubjectFragment instance) {  
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    BaseFragmentInjector.injectChildFragmentInjector(instance, androidInjector);
    // Each field is written directly, so presenter and adapter must remain visible to this
    // package. Both are set only after the base-class step.
    instance.presenter = presenterProvider.get();
    instance.adapter = adapterProvider.get();
  }
}
