/*
 * Fills a SearchResultDiscussFragment's injected fields. The base child-fragment injector is set
 * first, then the two fields are filled from their providers.
 */
package cn.sylatec.idxyer.search.main;

import android.support.v4.app.Fragment;
import cn.sylatec.core.base.ui.fragment.BaseFragmentInjector;

public final class SearchResultDiscussFragmentInjector implements dagger.MembersInjector {
    private final javax.inject.Provider<dagger.android.DispatchingAndroidInjector<Fragment>> fragmentInjector;

    private final javax.inject.Provider<SearchPresenter3> presenterProvider;

    private final javax.inject.Provider<SearchDiscussPresenter> adapterProvider;

    @Override
    public void injectMembers(Object o) {
        // The raw interface takes Object, so any other type throws ClassCastException here.
        injectFragment((SearchResultDiscussFragment) o);
    }

    public SearchResultDiscussFragmentInjector(javax.inject.Provider<dagger.android.DispatchingAndroidInjector<Fragment>> fragmentInjector, javax.inject.Provider<SearchPresenter3> presenterProvider, javax.inject.Provider<SearchDiscussPresenter> adapterProvider) {
        // These asserts run only when Java assertions are enabled; otherwise a null provider fails
        // during injection.
        assert fragmentInjector != null;
        this.fragmentInjector = fragmentInjector;
        assert presenterProvider != null;
        this.presenterProvider = presenterProvider;
        assert adapterProvider != null;
        this.adapterProvider = adapterProvider;
    }

    public static dagger.MembersInjector<SearchResultDiscussFragment> create(javax.inject.Provider<dagger.android.DispatchingAndroidInjector<Fragment>> fragmentInjector, javax.inject.Provider<SearchPresenter3> presenterProvider, javax.inject.Provider<SearchDiscussPresenter> adapterProvider) {
        return new SearchResultDiscussFragmentInjector(fragmentInjector, presenterProvider, adapterProvider);
    }

    public void injectFragment(SearchResultDiscussFragment instance) {
        // A null fragment fails at once, before any provider is called.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        BaseFragmentInjector.injectChildFragmentInjector(instance, fragmentInjector);
        // presenter receives a SearchPresenter3 and mAdapter receives a
        // SearchDiscussPresenter.
        instance.presenter = presenterProvider.get();
        // Each provider is called once per injection. The SearchPresenter3 in presenter is the one
        // inside mAdapter only if that provider returns a shared instance.
        instance.mAdapter = adapterProvider.get();
    }
}
