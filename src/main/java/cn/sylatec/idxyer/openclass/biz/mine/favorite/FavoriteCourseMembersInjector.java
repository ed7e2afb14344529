package cn.sylatec.idxyer.openclass.biz.mine.favorite;

import app.openclass.OpenClassRepository;

/**
 * Sets ocDataManager on a FavoritePresenter after it is built, instead of passing the repository
 * to its constructor.
 */
public final class FavoriteCourseMembersInjector implements mh.a_2<FavoritePresenter> {
    private final nm.a_2<OpenClassRepository> apiProvider;

    public FavoriteCourseMembersInjector(nm.a_2<OpenClassRepository> apiProvider) {
        // Checked only when assertions are enabled.
        assert apiProvider != null;
        this.apiProvider = apiProvider;
    }

    public static mh.a_2<FavoritePresenter> create(
            nm.a_2<OpenClassRepository> apiProvider) {
        return new FavoriteCourseMembersInjector(apiProvider);
    }

    @Override
    public void injectMembers(FavoritePresenter instance) {
        inject(instance);
    }

    public void inject(FavoritePresenter instance) {
        // A null presenter is rejected before the field write.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        instance.ocDataManager = apiProvider.b();
    }

}
