/*
 * Supplies FavoritePresenter instances: provide() constructs one with no arguments and relies on
 * presenterInjector to fill its dependencies afterwards. Any dependency the presenter has must
 * therefore be set by member injection.
 */
package cn.sylatec.idxyer.openclass.biz.mine.favorite;

public final class FavoriteCourseFactory implements dagger.internal.Factory<FavoritePresenter> {

    private final dagger.MembersInjector<FavoritePresenter> presenterInjector;

    public FavoriteCourseFactory(dagger.MembersInjector<FavoritePresenter> presenterInjector) {
        // Assertion only; a null injector otherwise surfaces when provide() runs.
        assert presenterInjector != null;
        this.presenterInjector = presenterInjector;

    }

    @Override
    public FavoritePresenter get() {
        return provide();
    }

    public FavoritePresenter provide() {
        // The no-argument presenter comes back from the helper with presenterInjector already
        // applied.
        return dagger.internal.MembersInjectors.injectMembers(
                presenterInjector,
                new FavoritePresenter()
        );
    }

    public static dagger.internal.Factory<FavoritePresenter> create(
            dagger.MembersInjector<FavoritePresenter> presenterInjector) {
        return new FavoriteCourseFactory(presenterInjector);
    }
}
