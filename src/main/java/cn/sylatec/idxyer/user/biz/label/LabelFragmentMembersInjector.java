/*
 * Injects a LabelFragment's dependencies. The child-fragment injector is set through the shared
 * BaseFragmentInjector helper, and then a presenter and a label adapter are assigned, each taken
 * from its own provider. injectMembers forwards to injectFragment, which throws
 * NullPointerException for a null fragment before any provider is touched. The providers are
 * stored at construction and resolved on every injection, so each call gets whatever they return
 * at that moment.
 */
package cn.sylatec.idxyer.user.biz.label;

import android.support.v4.app.Fragment;

import cn.sylatec.core.base.ui.fragment.BaseFragmentInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.MembersInjector;
import javax.inject.Provider;

public final class LabelFragmentMembersInjector implements MembersInjector<LabelFragment> {
  private final Provider<DispatchingAndroidInjector<Fragment>> fragmentInjectorProvider;

  private final Provider<LabelPresenter> presenterProvider;

  private final Provider<LabelAdapter> labelAdapterProvider;

  public LabelFragmentMembersInjector(
      Provider<DispatchingAndroidInjector<Fragment>> fragmentInjectorProvider,
      Provider<LabelPresenter> presenterProvider,
      Provider<LabelAdapter> labelAdapterProvider) {
    // These checks run only with assertions enabled; without them a null provider is stored and
    // fails only when injection uses it.
    assert fragmentInjectorProvider != null;
    this.fragmentInjectorProvider = fragmentInjectorProvider;
    assert presenterProvider != null;
    this.presenterProvider = presenterProvider;
    assert labelAdapterProvider != null;
    this.labelAdapterProvider = labelAdapterProvider;
  }

  public static MembersInjector<LabelFragment> create(
      Provider<DispatchingAndroidInjector<Fragment>> fragmentInjectorProvider, Provider<LabelPresenter> presenterProvider, Provider<LabelAdapter> labelAdapterProvider) {
    return new LabelFragmentMembersInjector(fragmentInjectorProvider, presenterProvider, labelAdapterProvider);
  }

  @Override
  public void injectMembers(LabelFragment instance) {
    injectFragment(instance);
  }

  public void injectFragment(LabelFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The helper step runs first, so if it throws, the presenter and adapter fields stay unset.
    BaseFragmentInjector.injectChildFragmentInjector(instance, fragmentInjectorProvider);
    // The presenter and the adapter come from separate get calls, so whether the adapter holds
    // this same presenter depends on how the providers are scoped.
    instance.presenter = presenterProvider.get();
    instance.mLabelAdapter = labelAdapterProvider.get();
  }
}
