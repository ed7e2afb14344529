package cn.sylatec.idxyer.openclass.biz.list;

import app.openclass.OpenClassRepository;

/**
 * Despite its name, this factory produces CourseCategoryPresenter from an OpenClassRepository.
 */
public final class CourseWelfarePresenter_Factory implements mi.c_2<CourseCategoryPresenter> {
    private final mh.a_2<CourseCategoryPresenter> presenterInjector;
    private final nm.a_2<OpenClassRepository> serviceProvider;

    /**
     * With assertions disabled, null providers pass through.
     */
    public CourseWelfarePresenter_Factory(mh.a_2<CourseCategoryPresenter> presenterInjector,
                                          nm.a_2<OpenClassRepository> serviceProvider) {
        assert presenterInjector != null;
        this.presenterInjector = presenterInjector;
        assert serviceProvider != null;
        this.serviceProvider = serviceProvider;
    }

    @Override
    public CourseCategoryPresenter b() {
        return createPresenter();
    }

    /**
     * Constructs a new presenter on every call, then hands it to mi.e_2.a with the injector.
     */
    public CourseCategoryPresenter createPresenter() {
        return mi.e_2.a(presenterInjector, new CourseCategoryPresenter(serviceProvider.b()));
    }

    public static mi.c_2<CourseCategoryPresenter> create(
            mh.a_2<CourseCategoryPresenter> presenterInjector,
            nm.a_2<OpenClassRepository> serviceProvider) {
        return new CourseWelfarePresenter_Factory(presenterInjector, serviceProvider);
    }

}
