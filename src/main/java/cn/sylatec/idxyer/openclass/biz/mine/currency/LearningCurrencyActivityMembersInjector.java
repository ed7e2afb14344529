/*
 * Fills the injected fields of a LearningCurrencyActivity. inject() passes the activity and the
 * fragment-injector provider to ActivityMembersInjector.injectActivity, then assigns a presenter
 * obtained from presenterProvider to the activity's presenter field. injectMembers() exists for
 * the dagger.MembersInjector interface and simply calls inject(); the static create() builds an
 * injector from the two providers.
 */
package cn.sylatec.idxyer.openclass.biz.mine.currency;

import android.support.v4.app.Fragment;

import cn.sylatec.core.base.ui.ActivityMembersInjector;

public final class LearningCurrencyActivityMembersInjector implements dagger.MembersInjector<LearningCurrencyActivity> {

    /**
     * Kept as a Provider; resolution is left to the helper that receives it.
     */
    private final javax.inject.Provider<dagger.android.DispatchingAndroidInjector<Fragment>> fragmentInjector;

    private final javax.inject.Provider<LearningCurrencyPresenter> presenterProvider;

    public LearningCurrencyActivityMembersInjector(
            javax.inject.Provider<dagger.android.DispatchingAndroidInjector<Fragment>> fragmentInjectorProvider,
            javax.inject.Provider<LearningCurrencyPresenter> presenterProvider) {

        // Assertion-based checks: with assertions disabled, null is accepted here and fails once
        // inject() reaches the provider.
        assert fragmentInjectorProvider != null;
        this.fragmentInjector = fragmentInjectorProvider;
        assert presenterProvider != null;

        this.presenterProvider = presenterProvider;
    }

    public static dagger.MembersInjector<LearningCurrencyActivity> create(
            javax.inject.Provider<dagger.android.DispatchingAndroidInjector<Fragment>> fragmentInjectorProvider,
            javax.inject.Provider<LearningCurrencyPresenter> presenterProvider) {
        return new LearningCurrencyActivityMembersInjector(fragmentInjectorProvider, presenterProvider);
    }

    @Override
    public void injectMembers(LearningCurrencyActivity instance) {
        inject(instance);
    }

    public void inject(LearningCurrencyActivity instance) {
        // Throwing before any other step means nothing is partially injected into a null target.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        ActivityMembersInjector.injectActivity(instance, fragmentInjector);
        // The presenter is fetched fresh from presenterProvider on each inject() call, after the
        // helper has run.
        instance.presenter = presenterProvider.get();
    }
}
