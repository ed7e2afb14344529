package cn.sylatec.idxyer.search.main;

import android.support.v4.app.Fragment;
import cn.sylatec.core.base.ui.fragment.BaseFragmentInjector;

/**
 * Injects the discuss fragment's presenter and result adapter.
 */
public final class SearchResultDiscussFragmentInjector implements mh.a_2 {
    private final nm.a_2<dagger.android.c_2<Fragment>> fragmentInjector;

    private final nm.a_2<SearchPresenter3> discussModelProvider;

    private final nm.a_2<SearchDiscussPresenter> discussPresenterProvider;

    @Override
    public void injectMembers(Object o) {
        injectFragment((SearchResultDiscussFragment) o);
    }

    public SearchResultDiscussFragmentInjector(nm.a_2<dagger.android.c_2<Fragment>> fragmentInjector, nm.a_2<SearchPresenter3> discussModelProvider, nm.a_2<SearchDiscussPresenter> discussPresenterProvider) {
        assert fragmentInjector != null;
        this.fragmentInjector = fragmentInjector;
        assert discussModelProvider != null;
        this.discussModelProvider = discussModelProvider;
        assert discussPresenterProvider != null;
        this.discussPresenterProvider = discussPresenterProvider;
    }

    public static mh.a_2<SearchResultDiscussFragment> create(nm.a_2<dagger.android.c_2<Fragment>> fragmentInjector, nm.a_2<SearchPresenter3> discussModelProvider, nm.a_2<SearchDiscussPresenter> discussPresenterProvider) {
        return new SearchResultDiscussFragmentInjector(fragmentInjector, discussModelProvider, discussPresenterProvider);
    }

    public void injectFragment(SearchResultDiscussFragment instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // Base injection runs first, then the two fields are filled from their providers.
        BaseFragmentInjector.injectFragment(instance, fragmentInjector);
        // presenter receives a SearchPresenter3 and resultAdapter receives a
        // SearchDiscussPresenter.
        instance.presenter = discussModelProvider.b();
        instance.resultAdapter = discussPresenterProvider.b();
    }
}
