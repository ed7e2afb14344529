/*
 * Supplies DayRecordPresenter instances: each get() forwards to provide(), which builds a
 * presenter with the repository from apiProvider and then runs presenterInjector over it. Nothing
 * is cached, so each call returns a separate presenter; the static create() builds the factory.
 */
package cn.sylatec.idxyer.openclass.biz.mine.history;

import app.openclass.OpenClassRepository;

/**
 * Builds a DayRecordPresenter from the repository, then passes it with presenterInjector to
 * dagger.internal.MembersInjectors.injectMembers.
 */
public final class RecordDayFactory implements dagger.internal.Factory<DayRecordPresenter> {

    private final dagger.MembersInjector<DayRecordPresenter> presenterInjector;

    private final javax.inject.Provider<OpenClassRepository> apiProvider;

    public RecordDayFactory(
            dagger.MembersInjector<DayRecordPresenter> presenterInjector,
            javax.inject.Provider<OpenClassRepository> apiProvider) {
        // Checked only with assertions enabled; when they are off a null argument shows up as an
        // error at the first provide().
        assert presenterInjector != null;
        this.presenterInjector = presenterInjector;
        assert apiProvider != null;

        this.apiProvider = apiProvider;
    }

    @Override
    public DayRecordPresenter get() {
        return provide();
    }

    public DayRecordPresenter provide() {
        // Construction comes first and member injection second; the helper hands back the same
        // presenter it received.
        return dagger.internal.MembersInjectors.injectMembers(
                presenterInjector,
                new DayRecordPresenter(
                        apiProvider.get()
                )
        );
    }

    public static dagger.internal.Factory<DayRecordPresenter> create(
            dagger.MembersInjector<DayRecordPresenter> presenterInjector,
            javax.inject.Provider<OpenClassRepository> apiProvider) {
        return new RecordDayFactory(presenterInjector, apiProvider);
    }
}
