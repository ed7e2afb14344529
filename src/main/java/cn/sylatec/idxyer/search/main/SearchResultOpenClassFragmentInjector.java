package cn.sylatec.idxyer.search.main;

import android.support.v4.app.Fragment;
import cn.sylatec.core.base.ui.fragment.BaseFragmentInjector;

/**
 * Injects the open class fragment's presenter and adapter.
 */
public final class SearchResultOpenClassFragmentInjector implements dagger.MembersInjector {
    private final javax.inject.Provider<dagger.android.DispatchingAndroidInjector<Fragment>> fragmentInjector;

    private final javax.inject.Provider<SearchResultPresenter> openClassProvider;

    private final javax.inject.Provider<SearchOpenClassAdapter> openClassPresenterProvider;

    @Override
    public void injectMembers(Object o) {
        injectFragment((SearchResultOpenClassFragment) o);
    }

    public SearchResultOpenClassFragmentInjector(javax.inject.Provider<dagger.android.DispatchingAndroidInjector<Fragment>> fragmentInjector, javax.inject.Provider<SearchResultPresenter> openClassProvider, javax.inject.Provider<SearchOpenClassAdapter> openClassPresenterProvider) {
        assert fragmentInjector != null;
        this.fragmentInjector = fragmentInjector;
        assert openClassProvider != null;
        this.openClassProvider = openClassProvider;
        assert openClassPresenterProvider != null;
        this.openClassPresenterProvider = openClassPresenterProvider;
    }

    public static dagger.MembersInjector<SearchResultOpenClassFragment> create(javax.inject.Provider<dagger.android.DispatchingAndroidInjector<Fragment>> fragmentInjector, javax.inject.Provider<SearchResultPresenter> openClassProvider, javax.inject.Provider<SearchOpenClassAdapter> openClassPresenterProvider) {
        return new SearchResultOpenClassFragmentInjector(fragmentInjector, openClassProvider, openClassPresenterProvider);
    }

    public void injectFragment(SearchResultOpenClassFragment instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        BaseFragmentInjector.injectChildFragmentInjector(instance, fragmentInjector);
        // Each field is filled from its own provider after the base injection.
        instance.presenter = openClassProvider.get();
        instance.mAdapter = openClassPresenterProvider.get();
    }
}
