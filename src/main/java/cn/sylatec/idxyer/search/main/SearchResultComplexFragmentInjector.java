/*
 * Fills a SearchResultComplexFragment's injected fields. The base child-fragment injector is set
 * first, then a SearchPresenter2 and a SearchResultAdapter come from their providers.
 */
package cn.sylatec.idxyer.search.main;

import android.support.v4.app.Fragment;
import cn.sylatec.core.base.ui.fragment.BaseFragmentInjector;

public final class SearchResultComplexFragmentInjector implements dagger.MembersInjector {
    private final javax.inject.Provider<dagger.android.DispatchingAndroidInjector<Fragment>> fragmentInjector;

    private final javax.inject.Provider<SearchPresenter2> presenterProvider;

    private final javax.inject.Provider<SearchResultAdapter> searchResultAdapterProvider;

    @Override
    public void injectMembers(Object o) {
        // The raw interface takes Object, so any other type throws ClassCastException here.
        injectFragment((SearchResultComplexFragment) o);
    }

    public SearchResultComplexFragmentInjector(javax.inject.Provider<dagger.android.DispatchingAndroidInjector<Fragment>> fragmentInjector, javax.inject.Provider<SearchPresenter2> presenterProvider, javax.inject.Provider<SearchResultAdapter> searchResultAdapterProvider) {
        // These asserts run only when Java assertions are enabled; otherwise a null provider fails
        // during injection.
        assert fragmentInjector != null;
        this.fragmentInjector = fragmentInjector;
        assert presenterProvider != null;
        this.presenterProvider = presenterProvider;
        assert searchResultAdapterProvider != null;
        this.searchResultAdapterProvider = searchResultAdapterProvider;
    }

    public static dagger.MembersInjector<SearchResultComplexFragment> create(javax.inject.Provider<dagger.android.DispatchingAndroidInjector<Fragment>> fragmentInjector, javax.inject.Provider<SearchPresenter2> presenterProvider, javax.inject.Provider<SearchResultAdapter> searchResultAdapterProvider) {
        return new SearchResultComplexFragmentInjector(fragmentInjector, presenterProvider, searchResultAdapterProvider);
    }

    public void injectFragment(SearchResultComplexFragment instance) {
        if (instance == null) {
            // A null fragment fails at once, before any provider is called.
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        BaseFragmentInjector.injectChildFragmentInjector(instance, fragmentInjector);
        // The presenter and the adapter come from separate providers, so the fragment's presenter
        // is the adapter's presenter only if the SearchPresenter2 provider returns a shared
        // instance.
        instance.presenter = presenterProvider.get();
        instance.mSearchResultComplexAdapter = searchResultAdapterProvider.get();
    }
}
