/*
 * Fills a SearchActivity's injected fields. The base activity injection with the fragment injector
 * runs first. The presenter and the keyword adapter are then taken from their providers and
 * assigned directly.
 */
package cn.sylatec.idxyer.search.main;

import android.support.v4.app.Fragment;
import cn.sylatec.core.base.ui.ActivityMembersInjector;

public final class SearchActivityInjector implements dagger.MembersInjector {
    private final javax.inject.Provider<dagger.android.DispatchingAndroidInjector<Fragment>> fragmentInjector;

    private final javax.inject.Provider<SearchMainPresenter> presenterProvider;

    private final javax.inject.Provider<SearchMainAdapter> searchKeyWordAdapterProvider;

    /**
     * The raw interface takes Object, so an instance of any other type throws ClassCastException
     * here.
     */
    @Override
    public void injectMembers(Object o) {
        injectActivity((SearchActivity) o);
    }

    public SearchActivityInjector(javax.inject.Provider<dagger.android.DispatchingAndroidInjector<Fragment>> fragmentInjector, javax.inject.Provider<SearchMainPresenter> presenterProvider, javax.inject.Provider<SearchMainAdapter> searchKeyWordAdapterProvider) {
        // These asserts run only when Java assertions are enabled; otherwise a null provider fails
        // during injection.
        assert fragmentInjector != null;
        this.fragmentInjector = fragmentInjector;
        assert presenterProvider != null;
        this.presenterProvider = presenterProvider;
        assert searchKeyWordAdapterProvider != null;
        this.searchKeyWordAdapterProvider = searchKeyWordAdapterProvider;
    }

    public static dagger.MembersInjector<SearchActivity> create(javax.inject.Provider<dagger.android.DispatchingAndroidInjector<Fragment>> fragmentInjector, javax.inject.Provider<SearchMainPresenter> presenterProvider, javax.inject.Provider<SearchMainAdapter> searchKeyWordAdapterProvider) {
        return new SearchActivityInjector(fragmentInjector, presenterProvider, searchKeyWordAdapterProvider);
    }

    public void injectActivity(SearchActivity instance) {
        // A null activity fails at once with a clear message, before any provider is called.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // The base class's injection runs before the activity's own fields are set.
        ActivityMembersInjector.injectActivity(instance, fragmentInjector);
        // Direct assignment needs these fields to be non-private and in this package. Each
        // injection takes a fresh value from each provider.
        instance.presenter = presenterProvider.get();
        instance.mSearchKeyWordAdapter = searchKeyWordAdapterProvider.get();
    }
}
