/*
 * Supplies LearningCurrencyPresenter instances: get() forwards to provide(), which builds a
 * presenter around the repository from apiProvider and runs presenterInjector over it before
 * returning it. Nothing is cached, so two calls give two presenters, each taking whatever
 * apiProvider returns at that time.
 */
package cn.sylatec.idxyer.openclass.biz.mine.currency;

import app.openclass.OpenClassRepository;

/**
 * Builds a LearningCurrencyPresenter from the repository, then passes it with presenterInjector to
 * dagger.internal.MembersInjectors.injectMembers.
 */
public final class LearningCurrencyFactory implements dagger.internal.Factory<LearningCurrencyPresenter> {

    private final dagger.MembersInjector<LearningCurrencyPresenter> presenterInjector;

    private final javax.inject.Provider<OpenClassRepository> apiProvider;

    public LearningCurrencyFactory(
            dagger.MembersInjector<LearningCurrencyPresenter> presenterInjector,
            javax.inject.Provider<OpenClassRepository> apiProvider) {

        // Both checks are Java assertions; when assertions are off a null is stored and the error
        // appears at the first provide().
        assert presenterInjector != null;
        this.presenterInjector = presenterInjector;
        assert apiProvider != null;

        this.apiProvider = apiProvider;
    }

    @Override
    public LearningCurrencyPresenter get() {
        return provide();
    }

    public LearningCurrencyPresenter provide() {
        // Order is construct first, then member injection via presenterInjector; the helper
        // returns the same presenter it was given.
        return dagger.internal.MembersInjectors.injectMembers(
                presenterInjector,
                new LearningCurrencyPresenter(
                        apiProvider.get()
                )
        );
    }

    public static dagger.internal.Factory<LearningCurrencyPresenter> create(
            dagger.MembersInjector<LearningCurrencyPresenter> presenterInjector,
            javax.inject.Provider<OpenClassRepository> apiProvider) {
        return new LearningCurrencyFactory(presenterInjector, apiProvider);
    }
}
