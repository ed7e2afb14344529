package cn.sylatec.idxyer.openclass.biz.mine.course;

import app.openclass.OpenClassRepository;

/**
 * Builds a MineCoursePresenter from the repository, then passes it with presenterInjector to
 * mi.e_2.a.
 */
public final class MineCourseFactory implements mi.c_2<MineCoursePresenter> {

    private final mh.a_2<MineCoursePresenter> presenterInjector;

    private final nm.a_2<OpenClassRepository> apiProvider;

    public MineCourseFactory(
            mh.a_2<MineCoursePresenter> presenterInjector,
            nm.a_2<OpenClassRepository> apiProvider) {

        // Checked only when assertions are enabled.
        assert presenterInjector != null;
        this.presenterInjector = presenterInjector;
        assert apiProvider != null;

        this.apiProvider = apiProvider;
    }

    @Override
    public MineCoursePresenter b() {
        return provide();
    }

    public MineCoursePresenter provide() {
        // The repository is fetched again on every call, so each presenter is built with its own
        // lookup.
        return mi.e_2.a(
                presenterInjector,
                new MineCoursePresenter(
                        apiProvider.b()
                )
        );
    }

    public static mi.c_2<MineCoursePresenter> create(
            mh.a_2<MineCoursePresenter> presenterInjector,
            nm.a_2<OpenClassRepository> apiProvider) {
        return new MineCourseFactory(presenterInjector, apiProvider);
    }
}
