package cn.sylatec.idxyer.search.main;

import android.support.v4.app.Fragment;
import cn.sylatec.core.base.ui.fragment.BaseFragmentInjector;

/**
 * Injects the open class fragment's presenter and adapter.
 */
public final class SearchResultOpenClassFragmentInjector implements mh.a_2 {
    private final nm.a_2<dagger.android.c_2<Fragment>> fragmentInjector;

    private final nm.a_2<SearchResultPresenter> openClassProvider;

    private final nm.a_2<SearchOpenClassAdapter> openClassPresenterProvider;

    @Override
    public void injectMembers(Object o) {
        injectFragment((SearchResultOpenClassFragment) o);
    }

    public SearchResultOpenClassFragmentInjector(nm.a_2<dagger.android.c_2<Fragment>> fragmentInjector, nm.a_2<SearchResultPresenter> openClassProvider, nm.a_2<SearchOpenClassAdapter> openClassPresenterProvider) {
        assert fragmentInjector != null;
        this.fragmentInjector = fragmentInjector;
        assert openClassProvider != null;
        this.openClassProvider = openClassProvider;
        assert openClassPresenterProvider != null;
        this.openClassPresenterProvider = openClassPresenterProvider;
    }

    public static mh.a_2<SearchResultOpenClassFragment> create(nm.a_2<dagger.android.c_2<Fragment>> fragmentInjector, nm.a_2<SearchResultPresenter> openClassProvider, nm.a_2<SearchOpenClassAdapter> openClassPresenterProvider) {
        return new SearchResultOpenClassFragmentInjector(fragmentInjector, openClassProvider, openClassPresenterProvider);
    }

    public void injectFragment(SearchResultOpenClassFragment instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        BaseFragmentInjector.injectFragment(instance, fragmentInjector);
        // Each field is filled from its own provider after the base injection.
        instance.presenter = openClassProvider.b();
        instance.adapter = openClassPresenterProvider.b();
    }
}
