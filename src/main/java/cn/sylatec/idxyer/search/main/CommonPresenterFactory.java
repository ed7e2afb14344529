/*
 * Builds a SearchPresenter for dependency injection. Each provide() call takes a SearchDataManager
 * and a BookSearcher from their providers, passes them to the constructor, and then runs the
 * members injector on the new object.
 */
package cn.sylatec.idxyer.search.main;

import app.booksearch.BookSearcher;
import app.data2.SearchDataManager;

public final class CommonPresenterFactory implements dagger.internal.Factory {
    private final dagger.MembersInjector<SearchPresenter> memberInjector;

    private final javax.inject.Provider<SearchDataManager> dataProvider;

    private final javax.inject.Provider<BookSearcher> serviceProvider;

    /**
     * Returns Object because the class implements the raw Factory type; create() hands it out as
     * Factory<SearchPresenter>.
     */
    @Override
    public Object get() {
        return provide();
    }

    public CommonPresenterFactory(dagger.MembersInjector<SearchPresenter> memberInjector, javax.inject.Provider<SearchDataManager> dataProvider, javax.inject.Provider<BookSearcher> serviceProvider) {
        // These asserts run only when Java assertions are enabled. Otherwise a null provider is
        // stored and fails at the first provide().
        assert memberInjector != null;
        this.memberInjector = memberInjector;
        assert dataProvider != null;
        this.dataProvider = dataProvider;
        assert serviceProvider != null;
        this.serviceProvider = serviceProvider;
    }

    public SearchPresenter provide() {
        // Nothing is cached: every call builds a new presenter and calls each provider once, so
        // sharing depends on those providers' scopes.
        return dagger.internal.MembersInjectors.injectMembers(memberInjector, new SearchPresenter(dataProvider.get(), serviceProvider.get()));
    }

    public static dagger.internal.Factory<SearchPresenter> create(dagger.MembersInjector<SearchPresenter> memberInjector, javax.inject.Provider<SearchDataManager> dataProvider, javax.inject.Provider<BookSearcher> serviceProvider) {
        return new CommonPresenterFactory(memberInjector, dataProvider, serviceProvider);
    }

}
