/*
 * Supplies MineCoursePresenter instances: every get() delegates to provide(), which constructs a
 * presenter with the repository currently returned by apiProvider and then runs presenterInjector
 * over it before handing it out. No instance is cached, so each call yields a distinct presenter;
 * create() is the static constructor used to build the factory.
 */
package cn.sylatec.idxyer.openclass.biz.mine.course;

import app.openclass.OpenClassRepository;

/**
 * Builds a MineCoursePresenter from the repository, then passes it with presenterInjector to
 * dagger.internal.MembersInjectors.injectMembers.
 */
public final class MineCourseFactory implements dagger.internal.Factory<MineCoursePresenter> {

    private final dagger.MembersInjector<MineCoursePresenter> presenterInjector;

    private final javax.inject.Provider<OpenClassRepository> apiProvider;

    public MineCourseFactory(
            dagger.MembersInjector<MineCoursePresenter> presenterInjector,
            javax.inject.Provider<OpenClassRepository> apiProvider) {

        // Checked only when assertions are enabled; without them a null here causes a
        // NullPointerException inside provide().
        assert presenterInjector != null;
        this.presenterInjector = presenterInjector;
        assert apiProvider != null;

        this.apiProvider = apiProvider;
    }

    @Override
    public MineCoursePresenter get() {
        return provide();
    }

    public MineCoursePresenter provide() {
        // The helper applies presenterInjector to the freshly built presenter and returns it, so
        // the constructor argument and any injected members are both set before the caller sees
        // it.
        return dagger.internal.MembersInjectors.injectMembers(
                presenterInjector,
                new MineCoursePresenter(
                        apiProvider.get()
                )
        );
    }

    public static dagger.internal.Factory<MineCoursePresenter> create(
            dagger.MembersInjector<MineCoursePresenter> presenterInjector,
            javax.inject.Provider<OpenClassRepository> apiProvider) {
        return new MineCourseFactory(presenterInjector, apiProvider);
    }
}
