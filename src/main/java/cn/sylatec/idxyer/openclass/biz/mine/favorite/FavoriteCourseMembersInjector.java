/*
 * Sets the mOCDataManager field of a FavoritePresenter from apiProvider. This supplies the
 * repository to a presenter that is built with no constructor arguments. injectMembers() forwards
 * to inject(), which rejects null before reading the provider.
 */
package cn.sylatec.idxyer.openclass.biz.mine.favorite;

import app.openclass.OpenClassRepository;

public final class FavoriteCourseMembersInjector implements dagger.MembersInjector<FavoritePresenter> {
    private final javax.inject.Provider<OpenClassRepository> apiProvider;

    public FavoriteCourseMembersInjector(javax.inject.Provider<OpenClassRepository> apiProvider) {
        // An assertion, so a null provider passes when assertions are disabled and fails at
        // inject().
        assert apiProvider != null;
        this.apiProvider = apiProvider;
    }

    public static dagger.MembersInjector<FavoritePresenter> create(
            javax.inject.Provider<OpenClassRepository> apiProvider) {
        return new FavoriteCourseMembersInjector(apiProvider);
    }

    @Override
    public void injectMembers(FavoritePresenter instance) {
        inject(instance);
    }

    public void inject(FavoritePresenter instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // Each call asks apiProvider again.
        instance.mOCDataManager = apiProvider.get();
    }

}
