package cn.sylatec.idxyer.search.main;

import android.support.v4.app.Fragment;
import cn.sylatec.core.base.ui.ActivityMembersInjector;

/**
 * Injects the activity's base members, then its presenter and keyword adapter.
 */
public final class SearchActivityInjector implements mh.a_2 {
    private final nm.a_2<dagger.android.c_2<Fragment>> fragmentInjector;

    private final nm.a_2<SearchMainPresenter> presenterProvider;

    private final nm.a_2<SearchMainAdapter> dataManagerProvider;

    @Override
    public void injectMembers(Object o) {
        injectActivity((SearchActivity) o);
    }

    public SearchActivityInjector(nm.a_2<dagger.android.c_2<Fragment>> fragmentInjector, nm.a_2<SearchMainPresenter> presenterProvider, nm.a_2<SearchMainAdapter> dataManagerProvider) {
        assert fragmentInjector != null;
        this.fragmentInjector = fragmentInjector;
        assert presenterProvider != null;
        this.presenterProvider = presenterProvider;
        assert dataManagerProvider != null;
        this.dataManagerProvider = dataManagerProvider;
    }

    public static mh.a_2<SearchActivity> create(nm.a_2<dagger.android.c_2<Fragment>> fragmentInjector, nm.a_2<SearchMainPresenter> presenterProvider, nm.a_2<SearchMainAdapter> dataManagerProvider) {
        return new SearchActivityInjector(fragmentInjector, presenterProvider, dataManagerProvider);
    }

    /**
     * Null is rejected before any field is touched.
     */
    public void injectActivity(SearchActivity instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // The activity-level injection runs before the fields are assigned.
        ActivityMembersInjector.injectActivity(instance, fragmentInjector);
        instance.presenter = presenterProvider.b();
        // keyWordAdapter is filled from the provider named dataManagerProvider.
        instance.keyWordAdapter = dataManagerProvider.b();
    }
}
