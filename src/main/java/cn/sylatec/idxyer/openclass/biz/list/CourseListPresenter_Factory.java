/*
 * Supplies CourseListPresenter instances. Each one is constructed with the OpenClassRepository
 * from the provider and then passed through the presenter injector before it is returned. get only
 * delegates to createPresenter, and the static create pairs the injector and the provider in the
 * constructor's order.
 */
package cn.sylatec.idxyer.openclass.biz.list;

import app.openclass.OpenClassRepository;

public final class CourseListPresenter_Factory implements dagger.internal.Factory<CourseListPresenter> {
    private final dagger.MembersInjector<CourseListPresenter> presenterInjector;
    /**
     * Read once per presenter, at the moment createPresenter runs, not when the factory is built.
     */
    private final javax.inject.Provider<OpenClassRepository> serviceProvider;

    public CourseListPresenter_Factory(dagger.MembersInjector<CourseListPresenter> presenterInjector, javax.inject.Provider<OpenClassRepository> serviceProvider) {
        assert presenterInjector != null;
        this.presenterInjector = presenterInjector;
        assert serviceProvider != null;
        this.serviceProvider = serviceProvider;
    }

    @Override
    public CourseListPresenter get() {
        // Each call returns a different presenter object, because createPresenter always
        // constructs one.
        return createPresenter();
    }

    /**
     * Each call constructs a new presenter, then hands it with the injector to dagger.internal.MembersInjectors.injectMembers.
     */
    public CourseListPresenter createPresenter() {
        return dagger.internal.MembersInjectors.injectMembers(presenterInjector, new CourseListPresenter(serviceProvider.get()));
    }

    /**
     * Takes the injector first and the repository provider second, matching the constructor.
     */
    public static dagger.internal.Factory<CourseListPresenter> create(dagger.MembersInjector<CourseListPresenter> presenterInjector, javax.inject.Provider<OpenClassRepository> serviceProvider) {
        return new CourseListPresenter_Factory(presenterInjector, serviceProvider);
    }
}
