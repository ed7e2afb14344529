package cn.sylatec.idxyer.openclass.biz.list;

import app.openclass.OpenClassRepository;

/**
 * Builds a CourseListPresenter around an OpenClassRepository, then passes it through the presenter
 * injector.
 */
public final class CourseListPresenter_Factory implements mi.c_2<CourseListPresenter> {
    private final mh.a_2<CourseListPresenter> presenterInjector;
    private final nm.a_2<OpenClassRepository> serviceProvider;

    /**
     * With assertions disabled, null providers are accepted here.
     */
    public CourseListPresenter_Factory(mh.a_2<CourseListPresenter> presenterInjector, nm.a_2<OpenClassRepository> serviceProvider) {
        assert presenterInjector != null;
        this.presenterInjector = presenterInjector;
        assert serviceProvider != null;
        this.serviceProvider = serviceProvider;
    }

    @Override
    public CourseListPresenter b() {
        return createPresenter();
    }

    /**
     * Each call constructs a new presenter, then hands it with the injector to mi.e_2.a.
     */
    public CourseListPresenter createPresenter() {
        return mi.e_2.a(presenterInjector, new CourseListPresenter(serviceProvider.b()));
    }

    public static mi.c_2<CourseListPresenter> create(mh.a_2<CourseListPresenter> presenterInjector, nm.a_2<OpenClassRepository> serviceProvider) {
        return new CourseListPresenter_Factory(presenterInjector, serviceProvider);
    }
}
