package cn.sylatec.idxyer.search.main;

import android.support.v4.app.Fragment;
import cn.sylatec.core.base.ui.fragment.BaseFragmentInjector;

/**
 * Injects the search fragment's base members and then its keyword presenter.
 */
public final class SearchFragmentInjector implements mh.a_2 {
    private final nm.a_2<dagger.android.c_2<Fragment>> fragmentInjector;

    private final nm.a_2<SearchKeywordPresenter> presenterProvider;

    @Override
    public void injectMembers(Object o) {
        injectFragment((SearchFragment) o);
    }

    public SearchFragmentInjector(nm.a_2<dagger.android.c_2<Fragment>> fragmentInjector, nm.a_2<SearchKeywordPresenter> presenterProvider) {
        assert fragmentInjector != null;
        this.fragmentInjector = fragmentInjector;
        assert presenterProvider != null;
        this.presenterProvider = presenterProvider;
    }

    public static mh.a_2<SearchFragment> create(nm.a_2<dagger.android.c_2<Fragment>> fragmentInjector, nm.a_2<SearchKeywordPresenter> presenterProvider) {
        return new SearchFragmentInjector(fragmentInjector, presenterProvider);
    }

    /**
     * A null fragment throws before any injection happens.
     */
    public void injectFragment(SearchFragment instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        BaseFragmentInjector.injectFragment(instance, fragmentInjector);
        instance.presenter = presenterProvider.b();
    }
}
