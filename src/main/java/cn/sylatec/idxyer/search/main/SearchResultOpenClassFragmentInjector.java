/*
 * Fills a SearchResultOpenClassFragment's injected fields. The base child-fragment injector is set
 * first, then a SearchResultPresenter and a SearchOpenClassAdapter come from their providers.
 */
package cn.sylatec.idxyer.search.main;

import android.support.v4.app.Fragment;
import cn.sylatec.core.base.ui.fragment.BaseFragmentInjector;

public final class SearchResultOpenClassFragmentInjector implements dagger.MembersInjector {
    private final javax.inject.Provider<dagger.android.DispatchingAndroidInjector<Fragment>> fragmentInjector;

    private final javax.inject.Provider<SearchResultPresenter> presenterProvider;

    private final javax.inject.Provider<SearchOpenClassAdapter> adapterProvider;

    @Override
    public void injectMembers(Object o) {
        // The raw interface takes Object, so any other type throws ClassCastException here.
        injectFragment((SearchResultOpenClassFragment) o);
    }

    public SearchResultOpenClassFragmentInjector(javax.inject.Provider<dagger.android.DispatchingAndroidInjector<Fragment>> fragmentInjector, javax.inject.Provider<SearchResultPresenter> presenterProvider, javax.inject.Provider<SearchOpenClassAdapter> adapterProvider) {
        // These asserts run only when Java assertions are enabled; otherwise a null provider fails
        // during injection.
        assert fragmentInjector != null;
        this.fragmentInjector = fragmentInjector;
        assert presenterProvider != null;
        this.presenterProvider = presenterProvider;
        assert adapterProvider != null;
        this.adapterProvider = adapterProvider;
    }

    public static dagger.MembersInjector<SearchResultOpenClassFragment> create(javax.inject.Provider<dagger.android.DispatchingAndroidInjector<Fragment>> fragmentInjector, javax.inject.Provider<SearchResultPresenter> presenterProvider, javax.inject.Provider<SearchOpenClassAdapter> adapterProvider) {
        return new SearchResultOpenClassFragmentInjector(fragmentInjector, presenterProvider, adapterProvider);
    }

    public void injectFragment(SearchResultOpenClassFragment instance) {
        // A null fragment fails at once, before any provider is called.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        BaseFragmentInjector.injectChildFragmentInjector(instance, fragmentInjector);
        // Both fields are assigned directly after the base injection, so they must be non-private;
        // a new value is fetched from each provider per injection.
        instance.presenter = presenterProvider.get();
        instance.mAdapter = adapterProvider.get();
    }
}
