package cn.sylatec.idxyer.openclass.biz.mine.history;

import app.openclass.OpenClassRepository;

/**
 * Builds a HistoryPresenter from the repository, then passes it with presenterInjector to
 * mi.e_2.a.
 */
public final class HistoryStudyRecordFactory implements mi.c_2<HistoryPresenter> {

    private final mh.a_2<HistoryPresenter> presenterInjector;

    private final nm.a_2<OpenClassRepository> apiProvider;

    public HistoryStudyRecordFactory(
            mh.a_2<HistoryPresenter> presenterInjector,
            nm.a_2<OpenClassRepository> apiProvider) {

        // Checked only when assertions are enabled.
        assert presenterInjector != null;
        this.presenterInjector = presenterInjector;
        assert apiProvider != null;

        this.apiProvider = apiProvider;
    }

    @Override
    public HistoryPresenter b() {
        return provide();
    }

    public HistoryPresenter provide() {
        // The repository is fetched again on every call, so each presenter is built with its own
        // lookup.
        return mi.e_2.a(
                presenterInjector,
                new HistoryPresenter(
                        apiProvider.b()
                )
        );
    }

    public static mi.c_2<HistoryPresenter> create(
            mh.a_2<HistoryPresenter> presenterInjector,
            nm.a_2<OpenClassRepository> apiProvider) {
        return new HistoryStudyRecordFactory(presenterInjector, apiProvider);
    }
}
