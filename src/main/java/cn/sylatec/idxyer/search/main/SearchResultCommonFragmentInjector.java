/*
 * Fills a SearchResultCommonFragment's injected fields. The base child-fragment injector is set
 * first, then a SearchPresenter comes from its provider.
 */
package cn.sylatec.idxyer.search.main;

import android.support.v4.app.Fragment;
import cn.sylatec.core.base.ui.fragment.BaseFragmentInjector;

public final class SearchResultCommonFragmentInjector implements dagger.MembersInjector {
    private final javax.inject.Provider<dagger.android.DispatchingAndroidInjector<Fragment>> fragmentInjector;

    private final javax.inject.Provider<SearchPresenter> presenterProvider;

    @Override
    public void injectMembers(Object o) {
        // The raw interface takes Object, so any other type throws ClassCastException here.
        injectFragment((SearchResultCommonFragment) o);
    }

    public SearchResultCommonFragmentInjector(javax.inject.Provider<dagger.android.DispatchingAndroidInjector<Fragment>> fragmentInjector, javax.inject.Provider<SearchPresenter> presenterProvider) {
        // These asserts run only when Java assertions are enabled; otherwise a null provider fails
        // during injection.
        assert fragmentInjector != null;
        this.fragmentInjector = fragmentInjector;
        assert presenterProvider != null;
        this.presenterProvider = presenterProvider;
    }

    public static dagger.MembersInjector<SearchResultCommonFragment> create(javax.inject.Provider<dagger.android.DispatchingAndroidInjector<Fragment>> fragmentInjector, javax.inject.Provider<SearchPresenter> presenterProvider) {
        return new SearchResultCommonFragmentInjector(fragmentInjector, presenterProvider);
    }

    public void injectFragment(SearchResultCommonFragment instance) {
        // A null fragment fails at once, before any provider is called.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        BaseFragmentInjector.injectChildFragmentInjector(instance, fragmentInjector);
        // Assigned directly, so the field must be non-private; whether fragments share a presenter
        // depends on the provider's scope.
        instance.presenter = presenterProvider.get();
    }
}
