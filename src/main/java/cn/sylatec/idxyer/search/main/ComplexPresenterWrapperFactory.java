package cn.sylatec.idxyer.search.main;

/**
 * Builds a SearchResultAdapter around a SearchPresenter2 and then applies its member injector.
 */
public final class ComplexPresenterWrapperFactory implements mi.c_2 {
    private final mh.a_2<SearchResultAdapter> memberInjector;

    private final nm.a_2<SearchPresenter2> modelProvider;

    @Override
    public Object b() {
        return provide();
    }

    public ComplexPresenterWrapperFactory(mh.a_2<SearchResultAdapter> memberInjector, nm.a_2<SearchPresenter2> modelProvider) {
        assert memberInjector != null;
        this.memberInjector = memberInjector;
        assert modelProvider != null;
        this.modelProvider = modelProvider;
    }

    public SearchResultAdapter provide() {
        // Each call takes a model from the provider and wraps it in a new adapter.
        return mi.e_2.a(memberInjector, new SearchResultAdapter(modelProvider.b()));
    }

    public static mi.c_2<SearchResultAdapter> create(mh.a_2<SearchResultAdapter> memberInjector, nm.a_2<SearchPresenter2> modelProvider) {
        return new ComplexPresenterWrapperFactory(memberInjector, modelProvider);
    }

}
