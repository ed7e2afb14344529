/*
 * Injects a TalentRightsActivity. The activity and its fragment-injector provider go to
 * ActivityMembersInjector.injectActivity first. Its presenter field is then taken from a
 * TalentIdentifyPresenter provider. The presenter is fetched on every injection, so sharing
 * depends entirely on how that provider is scoped.
 */
package cn.sylatec.idxyer.user.biz.talent;

import android.support.v4.app.Fragment;

import cn.sylatec.core.base.ui.ActivityMembersInjector;

import dagger.android.DispatchingAndroidInjector;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class TalentRightsActivityMembersInjector implements MembersInjector<TalentRightsActivity> {
    private final Provider<DispatchingAndroidInjector<Fragment>> fragmentInjectorProvider;

    private final Provider<TalentIdentifyPresenter> presenterProvider;

    public TalentRightsActivityMembersInjector(Provider<DispatchingAndroidInjector<Fragment>> fragmentInjectorProvider, Provider<TalentIdentifyPresenter> presenterProvider) {
        // Asserts guard the providers only when assertions are enabled.
        assert fragmentInjectorProvider != null;
        this.fragmentInjectorProvider = fragmentInjectorProvider;
        assert presenterProvider != null;
        this.presenterProvider = presenterProvider;
    }

    public static MembersInjector<TalentRightsActivity> create(Provider<DispatchingAndroidInjector<Fragment>> fragmentInjectorProvider, Provider<TalentIdentifyPresenter> presenterProvider) {
        return new TalentRightsActivityMembersInjector(fragmentInjectorProvider, presenterProvider);
    }

    @Override
    public void injectMembers(TalentRightsActivity instance) {
        // Null targets are refused with a NullPointerException before either injection step.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        } else {
            ActivityMembersInjector.injectActivity(instance, fragmentInjectorProvider);
            instance.presenter = presenterProvider.get();
        }
    }
}
