package cn.sylatec.idxyer.search.main;

import app.data2.SearchDataManager;

/**
 * Builds a SearchPresenter3 from a SearchDataManager and applies its member injector.
 */
public final class DiscussModelFactory implements mi.c_2 {
    private final mh.a_2<SearchPresenter3> memberInjector;

    private final nm.a_2<SearchDataManager> apiProvider;

    @Override
    public Object b() {
        return provide();
    }

    public DiscussModelFactory(mh.a_2<SearchPresenter3> memberInjector, nm.a_2<SearchDataManager> apiProvider) {
        assert memberInjector != null;
        this.memberInjector = memberInjector;
        assert apiProvider != null;
        this.apiProvider = apiProvider;
    }

    public SearchPresenter3 provide() {
        // The data manager is fetched from its provider on each call.
        return mi.e_2.a(memberInjector, new SearchPresenter3(apiProvider.b()));
    }

    public static mi.c_2<SearchPresenter3> create(mh.a_2<SearchPresenter3> memberInjector, nm.a_2<SearchDataManager> apiProvider) {
        return new DiscussModelFactory(memberInjector, apiProvider);
    }

}
