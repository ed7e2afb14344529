/*
 * Builds a SearchPresenter3 from a SearchDataManager taken from its provider, then runs the
 * members injector on it.
 */
package cn.sylatec.idxyer.search.main;

import app.data2.SearchDataManager;

public final class DiscussModelFactory implements dagger.internal.Factory {
    private final dagger.MembersInjector<SearchPresenter3> memberInjector;

    private final javax.inject.Provider<SearchDataManager> apiProvider;

    @Override
    public Object get() {
        return provide();
    }

    public DiscussModelFactory(dagger.MembersInjector<SearchPresenter3> memberInjector, javax.inject.Provider<SearchDataManager> apiProvider) {
        // These asserts run only when Java assertions are enabled; otherwise a null provider fails
        // at provide().
        assert memberInjector != null;
        this.memberInjector = memberInjector;
        assert apiProvider != null;
        this.apiProvider = apiProvider;
    }

    public SearchPresenter3 provide() {
        // Nothing is cached: each call builds a new object and fetches the data manager again.
        return dagger.internal.MembersInjectors.injectMembers(memberInjector, new SearchPresenter3(apiProvider.get()));
    }

    public static dagger.internal.Factory<SearchPresenter3> create(dagger.MembersInjector<SearchPresenter3> memberInjector, javax.inject.Provider<SearchDataManager> apiProvider) {
        return new DiscussModelFactory(memberInjector, apiProvider);
    }

}
