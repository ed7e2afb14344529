/*
 * Supplies HistoryPresenter instances: get() delegates to provide(), which constructs a presenter
 * around the repository currently returned by apiProvider and then applies presenterInjector to
 * it. Nothing is cached, so every call returns a new presenter; create() builds the factory.
 */
package cn.sylatec.idxyer.openclass.biz.mine.history;

import app.openclass.OpenClassRepository;

/**
 * Builds a HistoryPresenter from the repository, then passes it with presenterInjector to
 * dagger.internal.MembersInjectors.injectMembers.
 */
public final class HistoryStudyRecordFactory implements dagger.internal.Factory<HistoryPresenter> {

    private final dagger.MembersInjector<HistoryPresenter> presenterInjector;

    private final javax.inject.Provider<OpenClassRepository> apiProvider;

    public HistoryStudyRecordFactory(
            dagger.MembersInjector<HistoryPresenter> presenterInjector,
            javax.inject.Provider<OpenClassRepository> apiProvider) {

        // Java assertions, active only when enabled; otherwise a null is kept and fails with a
        // NullPointerException in provide().
        assert presenterInjector != null;
        this.presenterInjector = presenterInjector;
        assert apiProvider != null;

        this.apiProvider = apiProvider;
    }

    @Override
    public HistoryPresenter get() {
        return provide();
    }

    public HistoryPresenter provide() {
        // The helper runs presenterInjector on the new presenter and returns it, so member
        // injection always follows construction.
        return dagger.internal.MembersInjectors.injectMembers(
                presenterInjector,
                new HistoryPresenter(
                        apiProvider.get()
                )
        );
    }

    public static dagger.internal.Factory<HistoryPresenter> create(
            dagger.MembersInjector<HistoryPresenter> presenterInjector,
            javax.inject.Provider<OpenClassRepository> apiProvider) {
        return new HistoryStudyRecordFactory(presenterInjector, apiProvider);
    }
}
