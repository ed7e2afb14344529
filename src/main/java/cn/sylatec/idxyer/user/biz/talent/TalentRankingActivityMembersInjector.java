/*
 * Injects a TalentRankingActivity with only one dependency. injectMembers passes the activity and
 * the fragment-injector provider to ActivityMembersInjector.injectActivity, and assigns no
 * presenter. create and the constructor both just store the provider.
 */
package cn.sylatec.idxyer.user.biz.talent;

import android.support.v4.app.Fragment;

import cn.sylatec.core.base.ui.ActivityMembersInjector;

import dagger.android.DispatchingAndroidInjector;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class TalentRankingActivityMembersInjector implements MembersInjector<TalentRankingActivity> {
    private final Provider<DispatchingAndroidInjector<Fragment>> fragmentInjectorProvider;

    public TalentRankingActivityMembersInjector(Provider<DispatchingAndroidInjector<Fragment>> fragmentInjectorProvider) {
        // Asserted rather than checked, so a null provider is accepted when assertions are off.
        assert fragmentInjectorProvider != null;
        this.fragmentInjectorProvider = fragmentInjectorProvider;
    }

    public static MembersInjector<TalentRankingActivity> create(Provider<DispatchingAndroidInjector<Fragment>> fragmentInjectorProvider) {
        return new TalentRankingActivityMembersInjector(fragmentInjectorProvider);
    }

    @Override
    public void injectMembers(TalentRankingActivity instance) {
        // A null activity throws before the provider is passed on.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        } else {
            ActivityMembersInjector.injectActivity(instance, fragmentInjectorProvider);
        }
    }
}
