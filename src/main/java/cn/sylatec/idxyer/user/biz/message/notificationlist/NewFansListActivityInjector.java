package cn.sylatec.idxyer.user.biz.message.notificationlist;

import android.support.v4.app.Fragment;

import cn.sylatec.core.base.ui.ActivityMembersInjector;

import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;
import javax.inject.Provider;

/**
 * Injects NewFansListActivity: the base activity's fragment injector first, then a new presenter.
 */
public final class NewFansListActivityInjector implements MembersInjector<NewFansListActivity> {
    private final Provider<DispatchingAndroidInjector<Fragment>> fragmentInjectorProvider;

    private final Provider<FollowListPresenter> presenterProvider;

    public NewFansListActivityInjector(Provider<DispatchingAndroidInjector<Fragment>> fragmentInjectorProvider, Provider<FollowListPresenter> presenterProvider) {
        this.fragmentInjectorProvider = fragmentInjectorProvider;
        this.presenterProvider = presenterProvider;
    }

    public static MembersInjector<NewFansListActivity> create(Provider<DispatchingAndroidInjector<Fragment>> fragmentInjectorProvider, Provider<FollowListPresenter> presenterProvider) {
        return new NewFansListActivityInjector(fragmentInjectorProvider, presenterProvider);
    }

    @Override
    public void injectMembers(NewFansListActivity instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        ActivityMembersInjector.injectActivity(instance, fragmentInjectorProvider);
        instance.presenter = presenterProvider.get();
    }
}
