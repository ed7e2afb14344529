package cn.sylatec.idxyer.user.biz.label;

import android.support.v4.app.Fragment;

import cn.sylatec.core.base.ui.fragment.BaseFragmentInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.MembersInjector;
import javax.inject.Provider;

/**
 * Fills a LabelFragment's base injection, presenter and adapter fields from separate providers.
 */
public final class LabelFragmentMembersInjector implements MembersInjector<LabelFragment> {
  private final Provider<DispatchingAndroidInjector<Fragment>> fragmentInjectorProvider;

  private final Provider<LabelPresenter> labelModelProvider;

  private final Provider<LabelAdapter> messageProvider;

  public LabelFragmentMembersInjector(
      Provider<DispatchingAndroidInjector<Fragment>> fragmentInjectorProvider,
      Provider<LabelPresenter> labelModelProvider,
      Provider<LabelAdapter> messageProvider) {
    assert fragmentInjectorProvider != null;
    this.fragmentInjectorProvider = fragmentInjectorProvider;
    assert labelModelProvider != null;
    this.labelModelProvider = labelModelProvider;
    assert messageProvider != null;
    this.messageProvider = messageProvider;
  }

  public static MembersInjector<LabelFragment> create(
      Provider<DispatchingAndroidInjector<Fragment>> fragmentInjectorProvider, Provider<LabelPresenter> labelModelProvider, Provider<LabelAdapter> messageProvider) {
    return new LabelFragmentMembersInjector(fragmentInjectorProvider, labelModelProvider, messageProvider);
  }

  @Override
  public void injectMembers(LabelFragment instance) {
    injectFragment(instance);
  }

  public void injectFragment(LabelFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Base-class injection runs before the fragment's own fields are set.
    BaseFragmentInjector.injectChildFragmentInjector(instance, fragmentInjectorProvider);
    // Each injection asks the providers again, so whether presenter and adapter share one
    // presenter depends on how the providers are bound.
    instance.presenter = labelModelProvider.get();
    instance.mLabelAdapter = messageProvider.get();
  }
}
