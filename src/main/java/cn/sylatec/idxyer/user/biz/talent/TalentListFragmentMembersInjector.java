/*
 * Injects a TalentListFragment. Unlike the activity injectors here, it calls
 * BaseFragmentInjector.injectChildFragmentInjector with the fragment-injector provider. It then
 * assigns the presenter field from the TalentListPresenter provider. The child-injector step runs
 * before the presenter is set, and the provider is consulted on each call.
 */
package cn.sylatec.idxyer.user.biz.talent;

import android.support.v4.app.Fragment;

import cn.sylatec.core.base.ui.fragment.BaseFragmentInjector;

import dagger.android.DispatchingAndroidInjector;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class TalentListFragmentMembersInjector implements MembersInjector<TalentListFragment> {
    private final Provider<DispatchingAndroidInjector<Fragment>> fragmentInjectorProvider;

    private final Provider<TalentListPresenter> presenterProvider;

    public TalentListFragmentMembersInjector(Provider<DispatchingAndroidInjector<Fragment>> fragmentInjectorProvider, Provider<TalentListPresenter> presenterProvider) {
        // Java asserts, effective only with assertions enabled; a null provider otherwise passes
        // through.
        assert fragmentInjectorProvider != null;
        this.fragmentInjectorProvider = fragmentInjectorProvider;
        assert presenterProvider != null;
        this.presenterProvider = presenterProvider;
    }

    public static MembersInjector<TalentListFragment> create(Provider<DispatchingAndroidInjector<Fragment>> fragmentInjectorProvider, Provider<TalentListPresenter> presenterProvider) {
        return new TalentListFragmentMembersInjector(fragmentInjectorProvider, presenterProvider);
    }

    @Override
    public void injectMembers(TalentListFragment instance) {
        // A null fragment fails fast with a NullPointerException instead of failing inside the
        // first injection step.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        } else {
            BaseFragmentInjector.injectChildFragmentInjector(instance, fragmentInjectorProvider);
            instance.presenter = presenterProvider.get();
        }
    }
}
