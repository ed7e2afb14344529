/*
 * Produces CourseCategoryPresenter objects, even though the factory's own name refers to welfare.
 * Each request builds a presenter around the repository provider's current value and runs the
 * presenter injector over it before returning it. get only delegates to createPresenter, and the
 * static create forwards both arguments unchanged to the constructor.
 */
package cn.sylatec.idxyer.openclass.biz.list;

import app.openclass.OpenClassRepository;

public final class CourseWelfarePresenter_Factory implements dagger.internal.Factory<CourseCategoryPresenter> {
    private final dagger.MembersInjector<CourseCategoryPresenter> presenterInjector;
    /**
     * Queried once for each presenter built; the factory never holds a repository instance itself.
     */
    private final javax.inject.Provider<OpenClassRepository> repositoryProvider;

    public CourseWelfarePresenter_Factory(dagger.MembersInjector<CourseCategoryPresenter> presenterInjector,
                                          javax.inject.Provider<OpenClassRepository> repositoryProvider) {
        assert presenterInjector != null;
        this.presenterInjector = presenterInjector;
        assert repositoryProvider != null;
        this.repositoryProvider = repositoryProvider;
    }

    @Override
    public CourseCategoryPresenter get() {
        // Never cached: successive calls produce separate presenter objects.
        return createPresenter();
    }

    /**
     * Constructs a new presenter on every call, then hands it to dagger.internal.MembersInjectors.injectMembers with the injector.
     */
    public CourseCategoryPresenter createPresenter() {
        return dagger.internal.MembersInjectors.injectMembers(presenterInjector, new CourseCategoryPresenter(repositoryProvider.get()));
    }

    public static dagger.internal.Factory<CourseCategoryPresenter> create(
            dagger.MembersInjector<CourseCategoryPresenter> presenterInjector,
            javax.inject.Provider<OpenClassRepository> repositoryProvider) {
        // The argument order is injector first and repository provider second, as in the
        // constructor.
        return new CourseWelfarePresenter_Factory(presenterInjector, repositoryProvider);
    }

}
