package cn.sylatec.idxyer.openclass.biz.list;

import app.openclass.OpenClassRepository;

/**
 * Despite its name, this factory produces CourseCategoryPresenter from an OpenClassRepository.
 */
public final class CourseWelfarePresenter_Factory implements dagger.internal.Factory<CourseCategoryPresenter> {
    private final dagger.MembersInjector<CourseCategoryPresenter> presenterInjector;
    private final javax.inject.Provider<OpenClassRepository> serviceProvider;

    /**
     * With assertions disabled, null providers pass through.
     */
    public CourseWelfarePresenter_Factory(dagger.MembersInjector<CourseCategoryPresenter> presenterInjector,
                                          javax.inject.Provider<OpenClassRepository> serviceProvider) {
        assert presenterInjector != null;
        this.presenterInjector = presenterInjector;
        assert serviceProvider != null;
        this.serviceProvider = serviceProvider;
    }

    @Override
    public CourseCategoryPresenter get() {
        return createPresenter();
    }

    /**
     * Constructs a new presenter on every call, then hands it to dagger.internal.MembersInjectors.injectMembers with the injector.
     */
    public CourseCategoryPresenter createPresenter() {
        return dagger.internal.MembersInjectors.injectMembers(presenterInjector, new CourseCategoryPresenter(serviceProvider.get()));
    }

    public static dagger.internal.Factory<CourseCategoryPresenter> create(
            dagger.MembersInjector<CourseCategoryPresenter> presenterInjector,
            javax.inject.Provider<OpenClassRepository> serviceProvider) {
        return new CourseWelfarePresenter_Factory(presenterInjector, serviceProvider);
    }

}
