/*
 * Builds a SearchDiscussPresenter around a SearchPresenter3 taken from its provider, then runs the
 * members injector on it.
 */
package cn.sylatec.idxyer.search.main;

public final class DiscussPresenterFactory implements dagger.internal.Factory {
    private final dagger.MembersInjector<SearchDiscussPresenter> memberInjector;

    private final javax.inject.Provider<SearchPresenter3> modelProvider;

    @Override
    public Object get() {
        return provide();
    }

    public DiscussPresenterFactory(dagger.MembersInjector<SearchDiscussPresenter> memberInjector, javax.inject.Provider<SearchPresenter3> modelProvider) {
        // These asserts run only when Java assertions are enabled; otherwise a null provider fails
        // at provide().
        assert memberInjector != null;
        this.memberInjector = memberInjector;
        assert modelProvider != null;
        this.modelProvider = modelProvider;
    }

    public SearchDiscussPresenter provide() {
        // A new object is made per call, and the SearchPresenter3 is fetched again each time, so
        // sharing depends on modelProvider.
        return dagger.internal.MembersInjectors.injectMembers(memberInjector, new SearchDiscussPresenter(modelProvider.get()));
    }

    public static dagger.internal.Factory<SearchDiscussPresenter> create(dagger.MembersInjector<SearchDiscussPresenter> memberInjector, javax.inject.Provider<SearchPresenter3> modelProvider) {
        return new DiscussPresenterFactory(memberInjector, modelProvider);
    }

}
