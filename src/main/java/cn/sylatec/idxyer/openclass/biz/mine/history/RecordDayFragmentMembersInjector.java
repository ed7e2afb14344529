/*
 * Fills the injected fields of a RecordDayFragment. inject() passes the fragment and the
 * fragment-injector provider to BaseFragmentInjector.injectChildFragmentInjector, then sets the
 * fragment's presenter field from presenterProvider. injectMembers() meets the
 * dagger.MembersInjector contract by forwarding to inject(), and create() builds the injector from
 * the two providers.
 */
package cn.sylatec.idxyer.openclass.biz.mine.history;

import android.support.v4.app.Fragment;

import cn.sylatec.core.base.ui.fragment.BaseFragmentInjector;

public final class RecordDayFragmentMembersInjector implements dagger.MembersInjector<RecordDayFragment> {

    /**
     * Handed to the base fragment helper as a Provider, not resolved here.
     */
    private final javax.inject.Provider<dagger.android.DispatchingAndroidInjector<Fragment>> fragmentInjector;

    private final javax.inject.Provider<DayRecordPresenter> presenterProvider;

    public RecordDayFragmentMembersInjector(
            javax.inject.Provider<dagger.android.DispatchingAndroidInjector<Fragment>> fragmentInjectorProvider,
            javax.inject.Provider<DayRecordPresenter> presenterProvider) {

        // Assertions only; without them a null provider is accepted and fails during inject().
        assert fragmentInjectorProvider != null;
        this.fragmentInjector = fragmentInjectorProvider;
        assert presenterProvider != null;

        this.presenterProvider = presenterProvider;
    }

    public static dagger.MembersInjector<RecordDayFragment> create(
            javax.inject.Provider<dagger.android.DispatchingAndroidInjector<Fragment>> fragmentInjectorProvider,
            javax.inject.Provider<DayRecordPresenter> presenterProvider) {
        return new RecordDayFragmentMembersInjector(fragmentInjectorProvider, presenterProvider);
    }

    @Override
    public void injectMembers(RecordDayFragment instance) {
        inject(instance);
    }

    public void inject(RecordDayFragment instance) {
        // Throwing before anything else means no provider is touched for a null fragment.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        BaseFragmentInjector.injectChildFragmentInjector(instance, fragmentInjector);
        // The presenter is fetched once per inject() call, after the child-fragment injector step.
        instance.presenter = presenterProvider.get();
    }
}
