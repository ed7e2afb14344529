/*
 * Fills a SearchFragment's injected fields. The base fragment's child-fragment injector is set
 * first, then its presenter comes from the provider.
 */
package cn.sylatec.idxyer.search.main;

import android.support.v4.app.Fragment;
import cn.sylatec.core.base.ui.fragment.BaseFragmentInjector;

public final class SearchFragmentInjector implements dagger.MembersInjector {
    private final javax.inject.Provider<dagger.android.DispatchingAndroidInjector<Fragment>> fragmentInjector;

    private final javax.inject.Provider<SearchKeywordPresenter> presenterProvider;

    @Override
    public void injectMembers(Object o) {
        // The raw interface takes Object, so any other type throws ClassCastException here.
        injectFragment((SearchFragment) o);
    }

    public SearchFragmentInjector(javax.inject.Provider<dagger.android.DispatchingAndroidInjector<Fragment>> fragmentInjector, javax.inject.Provider<SearchKeywordPresenter> presenterProvider) {
        // These asserts run only when Java assertions are enabled; otherwise a null provider fails
        // during injection.
        assert fragmentInjector != null;
        this.fragmentInjector = fragmentInjector;
        assert presenterProvider != null;
        this.presenterProvider = presenterProvider;
    }

    public static dagger.MembersInjector<SearchFragment> create(javax.inject.Provider<dagger.android.DispatchingAndroidInjector<Fragment>> fragmentInjector, javax.inject.Provider<SearchKeywordPresenter> presenterProvider) {
        return new SearchFragmentInjector(fragmentInjector, presenterProvider);
    }

    public void injectFragment(SearchFragment instance) {
        // A null fragment fails at once, before any provider is called.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        BaseFragmentInjector.injectChildFragmentInjector(instance, fragmentInjector);
        // Assigned directly, so the field must be non-private; a new value is fetched on every
        // injection.
        instance.presenter = presenterProvider.get();
    }
}
