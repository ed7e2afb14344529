/*
 * Injects a CourseListActivity in two steps. First the instance and the Fragment injector provider
 * go to ActivityMembersInjector.injectActivity. Then the presenter field is filled from the
 * CourseListPresenter provider. Both providers are fixed when the injector is built, either
 * through the constructor or through the static create, and are reused for every call.
 */
package cn.sylatec.idxyer.openclass.biz.list;

import android.support.v4.app.Fragment;
import cn.sylatec.core.base.ui.ActivityMembersInjector;
import dagger.android.DispatchingAndroidInjector;

public final class CourseListActivity_MembersInjector implements dagger.MembersInjector<CourseListActivity> {
    private final javax.inject.Provider<DispatchingAndroidInjector<Fragment>> androidInjector;
    private final javax.inject.Provider<CourseListPresenter> presenterProvider;

    public CourseListActivity_MembersInjector(
            javax.inject.Provider<DispatchingAndroidInjector<Fragment>> androidInjector,
            javax.inject.Provider<CourseListPresenter> presenterProvider) {
        // These asserts only check anything when Java assertions are enabled.
        assert androidInjector != null;
        this.androidInjector = androidInjector;
        assert presenterProvider != null;
        this.presenterProvider = presenterProvider;
    }

    public static dagger.MembersInjector<CourseListActivity> create(
            javax.inject.Provider<DispatchingAndroidInjector<Fragment>> androidInjector,
            javax.inject.Provider<CourseListPresenter> presenterProvider) {
        return new CourseListActivity_MembersInjector(androidInjector, presenterProvider);
    }

    @Override
    public void injectMembers(CourseListActivity instance) {
        // A null activity throws before either step runs.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        } else {
            // The presenter field has not yet been set when this step runs.
            ActivityMembersInjector.injectActivity(instance, androidInjector);
            // The provider is queried anew on each injection rather than once at construction.
            instance.presenter = presenterProvider.get();
        }
    }
}
