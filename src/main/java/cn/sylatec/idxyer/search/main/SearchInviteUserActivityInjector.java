/*
 * Fills a SearchInviteUserActivity's injected fields. The base activity injection with the
 * fragment injector runs first, then the presenter comes from its provider.
 */
package cn.sylatec.idxyer.search.main;

import android.support.v4.app.Fragment;
import cn.sylatec.core.base.ui.ActivityMembersInjector;

public final class SearchInviteUserActivityInjector implements dagger.MembersInjector {
    private final javax.inject.Provider<dagger.android.DispatchingAndroidInjector<Fragment>> fragmentInjector;

    private final javax.inject.Provider<InviteUserPresenter> presenterProvider;

    @Override
    public void injectMembers(Object o) {
        // The raw interface takes Object, so any other type throws ClassCastException here.
        injectActivity((SearchInviteUserActivity) o);
    }

    public SearchInviteUserActivityInjector(javax.inject.Provider<dagger.android.DispatchingAndroidInjector<Fragment>> fragmentInjector, javax.inject.Provider<InviteUserPresenter> presenterProvider) {
        // These asserts run only when Java assertions are enabled; otherwise a null provider fails
        // during injection.
        assert fragmentInjector != null;
        this.fragmentInjector = fragmentInjector;
        assert presenterProvider != null;
        this.presenterProvider = presenterProvider;
    }

    public static dagger.MembersInjector<SearchInviteUserActivity> create(javax.inject.Provider<dagger.android.DispatchingAndroidInjector<Fragment>> fragmentInjector, javax.inject.Provider<InviteUserPresenter> presenterProvider) {
        return new SearchInviteUserActivityInjector(fragmentInjector, presenterProvider);
    }

    public void injectActivity(SearchInviteUserActivity instance) {
        // A null activity fails at once, before any provider is called.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        ActivityMembersInjector.injectActivity(instance, fragmentInjector);
        // Assigned directly after the base injection, so the field must be non-private; each
        // injection fetches a new value.
        instance.presenter = presenterProvider.get();
    }
}
