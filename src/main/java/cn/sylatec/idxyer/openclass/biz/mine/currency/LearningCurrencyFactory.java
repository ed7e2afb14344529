package cn.sylatec.idxyer.openclass.biz.mine.currency;

import app.openclass.OpenClassRepository;

/**
 * Builds a LearningCurrencyPresenter from the repository, then passes it with presenterInjector to
 * mi.e_2.a.
 */
public final class LearningCurrencyFactory implements mi.c_2<LearningCurrencyPresenter> {

    private final mh.a_2<LearningCurrencyPresenter> presenterInjector;

    private final nm.a_2<OpenClassRepository> apiProvider;

    public LearningCurrencyFactory(
            mh.a_2<LearningCurrencyPresenter> presenterInjector,
            nm.a_2<OpenClassRepository> apiProvider) {

        // Checked only when assertions are enabled.
        assert presenterInjector != null;
        this.presenterInjector = presenterInjector;
        assert apiProvider != null;

        this.apiProvider = apiProvider;
    }

    @Override
    public LearningCurrencyPresenter b() {
        return provide();
    }

    public LearningCurrencyPresenter provide() {
        // The repository is fetched again on every call, so each presenter is built with its own
        // lookup of the repository.
        return mi.e_2.a(
                presenterInjector,
                new LearningCurrencyPresenter(
                        apiProvider.b()
                )
        );
    }

    public static mi.c_2<LearningCurrencyPresenter> create(
            mh.a_2<LearningCurrencyPresenter> presenterInjector,
            nm.a_2<OpenClassRepository> apiProvider) {
        return new LearningCurrencyFactory(presenterInjector, apiProvider);
    }
}
