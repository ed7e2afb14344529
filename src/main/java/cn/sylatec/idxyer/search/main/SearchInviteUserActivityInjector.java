package cn.sylatec.idxyer.search.main;

import android.support.v4.app.Fragment;
import cn.sylatec.core.base.ui.ActivityMembersInjector;

/**
 * Injects the invite user activity's base members and then its presenter.
 */
public final class SearchInviteUserActivityInjector implements mh.a_2 {
    private final nm.a_2<dagger.android.c_2<Fragment>> fragmentInjector;

    private final nm.a_2<InviteUserPresenter> presenterProvider;

    @Override
    public void injectMembers(Object o) {
        injectActivity((SearchInviteUserActivity) o);
    }

    public SearchInviteUserActivityInjector(nm.a_2<dagger.android.c_2<Fragment>> fragmentInjector, nm.a_2<InviteUserPresenter> presenterProvider) {
        assert fragmentInjector != null;
        this.fragmentInjector = fragmentInjector;
        assert presenterProvider != null;
        this.presenterProvider = presenterProvider;
    }

    public static mh.a_2<SearchInviteUserActivity> create(nm.a_2<dagger.android.c_2<Fragment>> fragmentInjector, nm.a_2<InviteUserPresenter> presenterProvider) {
        return new SearchInviteUserActivityInjector(fragmentInjector, presenterProvider);
    }

    /**
     * A null activity throws before any injection happens.
     */
    public void injectActivity(SearchInviteUserActivity instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        ActivityMembersInjector.injectActivity(instance, fragmentInjector);
        instance.presenter = presenterProvider.b();
    }
}
