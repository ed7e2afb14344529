package cn.sylatec.idxyer.search.main;

import android.support.v4.app.Fragment;
import cn.sylatec.core.base.ui.fragment.BaseFragmentInjector;

/**
 * Sets the presenter and adapter fields after the base fragment injection.
 */
public final class SearchResultComplexFragmentInjector implements mh.a_2 {
    private final nm.a_2<dagger.android.c_2<Fragment>> fragmentInjector;

    private final nm.a_2<SearchPresenter2> modelProvider;

    private final nm.a_2<SearchResultAdapter> presenterProvider;

    @Override
    public void injectMembers(Object o) {
        injectFragment((SearchResultComplexFragment) o);
    }

    public SearchResultComplexFragmentInjector(nm.a_2<dagger.android.c_2<Fragment>> fragmentInjector, nm.a_2<SearchPresenter2> modelProvider, nm.a_2<SearchResultAdapter> presenterProvider) {
        assert fragmentInjector != null;
        this.fragmentInjector = fragmentInjector;
        assert modelProvider != null;
        this.modelProvider = modelProvider;
        assert presenterProvider != null;
        this.presenterProvider = presenterProvider;
    }

    public static mh.a_2<SearchResultComplexFragment> create(nm.a_2<dagger.android.c_2<Fragment>> fragmentInjector, nm.a_2<SearchPresenter2> modelProvider, nm.a_2<SearchResultAdapter> presenterProvider) {
        return new SearchResultComplexFragmentInjector(fragmentInjector, modelProvider, presenterProvider);
    }

    /**
     * Null is rejected before any injection is done.
     */
    public void injectFragment(SearchResultComplexFragment instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        BaseFragmentInjector.injectFragment(instance, fragmentInjector);
        // The presenter and the adapter each get their model from a separate provider call.
        instance.presenter = modelProvider.b();
        instance.adapter = presenterProvider.b();
    }
}
