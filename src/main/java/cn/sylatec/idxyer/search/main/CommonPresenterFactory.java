package cn.sylatec.idxyer.search.main;

import app.booksearch.BookSearcher;
import app.data2.SearchDataManager;

/**
 * Builds a SearchPresenter from a data manager and a searcher, then applies the member injector to
 * it.
 */
public final class CommonPresenterFactory implements mi.c_2 {
    private final mh.a_2<SearchPresenter> memberInjector;

    private final nm.a_2<SearchDataManager> dataProvider;

    private final nm.a_2<BookSearcher> serviceProvider;

    @Override
    public Object b() {
        return provide();
    }

    public CommonPresenterFactory(mh.a_2<SearchPresenter> memberInjector, nm.a_2<SearchDataManager> dataProvider, nm.a_2<BookSearcher> serviceProvider) {
        assert memberInjector != null;
        this.memberInjector = memberInjector;
        assert dataProvider != null;
        this.dataProvider = dataProvider;
        assert serviceProvider != null;
        this.serviceProvider = serviceProvider;
    }

    public SearchPresenter provide() {
        // Both providers are asked again on every call, so each call builds a new presenter.
        return mi.e_2.a(memberInjector, new SearchPresenter(dataProvider.b(), serviceProvider.b()));
    }

    public static mi.c_2<SearchPresenter> create(mh.a_2<SearchPresenter> memberInjector, nm.a_2<SearchDataManager> dataProvider, nm.a_2<BookSearcher> serviceProvider) {
        return new CommonPresenterFactory(memberInjector, dataProvider, serviceProvider);
    }

}
