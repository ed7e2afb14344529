package cn.sylatec.idxyer.openclass.biz.mine.history;

import app.openclass.OpenClassRepository;

/**
 * Builds a DayRecordPresenter from the repository, then passes it with presenterInjector to
 * mi.e_2.a.
 */
public final class RecordDayFactory implements mi.c_2<DayRecordPresenter> {

    private final mh.a_2<DayRecordPresenter> presenterInjector;

    private final nm.a_2<OpenClassRepository> apiProvider;

    public RecordDayFactory(
            mh.a_2<DayRecordPresenter> presenterInjector,
            nm.a_2<OpenClassRepository> apiProvider) {
        // Checked only when assertions are enabled.
        assert presenterInjector != null;
        this.presenterInjector = presenterInjector;
        assert apiProvider != null;

        this.apiProvider = apiProvider;
    }

    @Override
    public DayRecordPresenter b() {
        return provide();
    }

    public DayRecordPresenter provide() {
        // The repository is fetched again on every call, so each presenter is built with its own
        // lookup.
        return mi.e_2.a(
                presenterInjector,
                new DayRecordPresenter(
                        apiProvider.b()
                )
        );
    }

    public static mi.c_2<DayRecordPresenter> create(
            mh.a_2<DayRecordPresenter> presenterInjector,
            nm.a_2<OpenClassRepository> apiProvider) {
        return new RecordDayFactory(presenterInjector, apiProvider);
    }
}
