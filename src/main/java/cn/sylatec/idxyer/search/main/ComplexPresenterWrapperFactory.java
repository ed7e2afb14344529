/*
 * Builds a SearchResultAdapter around a SearchPresenter2 taken from its provider. It then runs the
 * members injector on the adapter.
 */
package cn.sylatec.idxyer.search.main;

public final class ComplexPresenterWrapperFactory implements dagger.internal.Factory {
    private final dagger.MembersInjector<SearchResultAdapter> memberInjector;

    private final javax.inject.Provider<SearchPresenter2> modelProvider;

    @Override
    public Object get() {
        return provide();
    }

    public ComplexPresenterWrapperFactory(dagger.MembersInjector<SearchResultAdapter> memberInjector, javax.inject.Provider<SearchPresenter2> modelProvider) {
        // These asserts run only when Java assertions are enabled; otherwise a null provider fails
        // at provide().
        assert memberInjector != null;
        this.memberInjector = memberInjector;
        assert modelProvider != null;
        this.modelProvider = modelProvider;
    }

    public SearchResultAdapter provide() {
        // A new adapter is made per call, and the presenter is fetched again each time, so whether
        // adapters share one presenter depends on modelProvider.
        return dagger.internal.MembersInjectors.injectMembers(memberInjector, new SearchResultAdapter(modelProvider.get()));
    }

    public static dagger.internal.Factory<SearchResultAdapter> create(dagger.MembersInjector<SearchResultAdapter> memberInjector, javax.inject.Provider<SearchPresenter2> modelProvider) {
        return new ComplexPresenterWrapperFactory(memberInjector, modelProvider);
    }

}
