/*
 * Finishes Dagger injection of FollowedLabelFragment. It first hands the fragment and the
 * child-fragment injector provider to BaseFragmentInjector, then fills presenter from the
 * FollowLabelPresenter provider and adapter from the FollowListAdapter provider. The providers are
 * kept from construction and asked again on each call, so both fields are set once injectMembers
 * completes.
 */
package cn.sylatec.idxyer.user.biz.follow;

import android.support.v4.app.Fragment;

import cn.sylatec.core.base.ui.fragment.BaseFragmentInjector;
import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;
import follow.di.FollowListAdapter;
import javax.inject.Provider;

public final class FollowedLabelFragmentMembersInjector implements MembersInjector<FollowedLabelFragment> {
  private final Provider<DispatchingAndroidInjector<Fragment>> androidInjector;

  private final Provider<FollowLabelPresenter> presenterProvider;

  private final Provider<FollowListAdapter> adapterProvider;

  public FollowedLabelFragmentMembersInjector(
      Provider<DispatchingAndroidInjector<Fragment>> androidInjector,
      Provider<FollowLabelPresenter> presenterProvider,
      Provider<FollowListAdapter> adapterProvider) {  
    // These assertions apply only with assertions enabled; otherwise null providers pass through
    // unchecked.
    assert androidInjector != null;
    this.androidInjector = androidInjector;
    assert presenterProvider != null;
    this.presenterProvider = presenterProvider;
    assert adapterProvider != null;
    this.adapterProvider = adapterProvider;
  }

  public static MembersInjector<FollowedLabelFragment> create(
      Provider<DispatchingAndroidInjector<Fragment>> androidInjector,
      Provider<FollowLabelPresenter> presenterProvider,
      Provider<FollowListAdapter> adapterProvider) {  
      return new FollowedLabelFragmentMembersInjector(androidInjector, presenterProvider, adapterProvider);
  }

  @Override
  public void injectMembers(FollowedLabelFragment instance) {  
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    BaseFragmentInjector.injectChildFragmentInjector(instance, androidInjector);
    // Presenter and adapter are fetched independently. Any sharing between them, such as the
    // adapter reaching the presenter, is left to the fragment rather than arranged here.
    instance.presenter = presenterProvider.get();
    instance.adapter = adapterProvider.get();
  }
}
