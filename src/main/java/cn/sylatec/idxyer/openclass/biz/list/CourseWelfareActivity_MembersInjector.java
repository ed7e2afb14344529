/*
 * Injects a CourseWelfareActivity, whose presenter is a CourseCategoryPresenter. injectMembers
 * first passes the instance and the Fragment injector provider to
 * ActivityMembersInjector.injectActivity, then assigns presenter from its provider. The
 * constructor and create take the Fragment injector provider first, although the fields are
 * declared in the opposite order.
 */
package cn.sylatec.idxyer.openclass.biz.list;

import android.support.v4.app.Fragment;
import cn.sylatec.core.base.ui.ActivityMembersInjector;
import dagger.android.DispatchingAndroidInjector;

public final class CourseWelfareActivity_MembersInjector implements dagger.MembersInjector<CourseWelfareActivity> {
    private final javax.inject.Provider<CourseCategoryPresenter> presenterProvider;
    private final javax.inject.Provider<DispatchingAndroidInjector<Fragment>> androidInjector;

    public CourseWelfareActivity_MembersInjector(javax.inject.Provider<DispatchingAndroidInjector<Fragment>> androidInjector, javax.inject.Provider<CourseCategoryPresenter> presenterProvider) {
        // With Java assertions disabled, these checks do nothing and any argument is stored.
        assert androidInjector != null;
        this.androidInjector = androidInjector;
        assert presenterProvider != null;
        this.presenterProvider = presenterProvider;
    }

    public static dagger.MembersInjector<CourseWelfareActivity> create(javax.inject.Provider<DispatchingAndroidInjector<Fragment>> androidInjector, javax.inject.Provider<CourseCategoryPresenter> presenterProvider) {
        return new CourseWelfareActivity_MembersInjector(androidInjector, presenterProvider);
    }

    @Override
    public void injectMembers(CourseWelfareActivity instance) {
        // A null target throws before any provider or helper is used.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        } else {
            // Runs before the presenter assignment, so the presenter field is still unset during
            // this step.
            ActivityMembersInjector.injectActivity(instance, androidInjector);
            // The presenter comes from the provider on every call, not from a value stored at
            // construction.
            instance.presenter = presenterProvider.get();
        }
    }
}
