/*
 * Fills the injected fields of a MineCourseActivity in two steps: the shared
 * ActivityMembersInjector helper receives the activity together with the fragment-injector
 * provider, then the activity's presenter field is set from presenterProvider. injectMembers()
 * satisfies the dagger.MembersInjector contract by forwarding to inject(), and create() is the
 * static way to build one from its two providers.
 */
package cn.sylatec.idxyer.openclass.biz.mine.course;

import android.support.v4.app.Fragment;

import cn.sylatec.core.base.ui.ActivityMembersInjector;

public final class MineCourseActivityMembersInjector implements dagger.MembersInjector<MineCourseActivity> {

    /**
     * Passed on unresolved to the helper, which decides when to call get().
     */
    private final javax.inject.Provider<dagger.android.DispatchingAndroidInjector<Fragment>> fragmentInjector;

    private final javax.inject.Provider<MineCoursePresenter> presenterProvider;

    public MineCourseActivityMembersInjector(
            javax.inject.Provider<dagger.android.DispatchingAndroidInjector<Fragment>> fragmentInjectorProvider,
            javax.inject.Provider<MineCoursePresenter> presenterProvider) {

        // Java assertions, active only when enabled; otherwise a null provider surfaces when
        // inject() runs.
        assert fragmentInjectorProvider != null;
        this.fragmentInjector = fragmentInjectorProvider;
        assert presenterProvider != null;

        this.presenterProvider = presenterProvider;
    }

    public static dagger.MembersInjector<MineCourseActivity> create(
            javax.inject.Provider<dagger.android.DispatchingAndroidInjector<Fragment>> fragmentInjectorProvider,
            javax.inject.Provider<MineCoursePresenter> presenterProvider) {
        return new MineCourseActivityMembersInjector(fragmentInjectorProvider, presenterProvider);
    }

    @Override
    public void injectMembers(MineCourseActivity instance) {
        inject(instance);
    }

    public void inject(MineCourseActivity instance) {
        // Null is refused up front so no provider is queried for a missing target.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        ActivityMembersInjector.injectActivity(instance, fragmentInjector);
        // One presenterProvider.get() per injection, done after the base activity fields are
        // handled.
        instance.presenter = presenterProvider.get();
    }
}
