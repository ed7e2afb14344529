package cn.sylatec.idxyer.openclass.biz.mine.favorite;

/**
 * FavoritePresenter takes no constructor arguments. Its repository comes through
 * presenterInjector, which FavoriteCourseMembersInjector fills.
 */
public final class FavoriteCourseFactory implements mi.c_2<FavoritePresenter> {

    private final mh.a_2<FavoritePresenter> presenterInjector;

    public FavoriteCourseFactory(mh.a_2<FavoritePresenter> presenterInjector) {
        // Checked only when assertions are enabled.
        assert presenterInjector != null;
        this.presenterInjector = presenterInjector;

    }

    @Override
    public FavoritePresenter b() {
        return provide();
    }

    public FavoritePresenter provide() {
        return mi.e_2.a(
                presenterInjector,
                new FavoritePresenter()
        );
    }

    public static mi.c_2<FavoritePresenter> create(
            mh.a_2<FavoritePresenter> presenterInjector) {
        return new FavoriteCourseFactory(presenterInjector);
    }
}
