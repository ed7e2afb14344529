package cn.sylatec.idxyer.search.main;

/**
 * Builds a SearchDiscussPresenter from a SearchPresenter3 and applies its member injector.
 */
public final class DiscussPresenterFactory implements mi.c_2 {
    private final mh.a_2<SearchDiscussPresenter> memberInjector;

    private final nm.a_2<SearchPresenter3> modelProvider;

    @Override
    public Object b() {
        return provide();
    }

    public DiscussPresenterFactory(mh.a_2<SearchDiscussPresenter> memberInjector, nm.a_2<SearchPresenter3> modelProvider) {
        assert memberInjector != null;
        this.memberInjector = memberInjector;
        assert modelProvider != null;
        this.modelProvider = modelProvider;
    }

    public SearchDiscussPresenter provide() {
        // A new presenter is made on every call.
        return mi.e_2.a(memberInjector, new SearchDiscussPresenter(modelProvider.b()));
    }

    public static mi.c_2<SearchDiscussPresenter> create(mh.a_2<SearchDiscussPresenter> memberInjector, nm.a_2<SearchPresenter3> modelProvider) {
        return new DiscussPresenterFactory(memberInjector, modelProvider);
    }

}
