package cn.sylatec.idxyer.user.biz.message.notificationlist;

import android.support.v4.app.Fragment;

import cn.sylatec.core.base.ui.ActivityMembersInjector;

import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;
import javax.inject.Provider;

/**
 * Injects NotificationListActivity: the base activity's fragment injector first, then a new presenter.
 */
public final class NotificationListActivityInjector implements MembersInjector<NotificationListActivity> {
    private final Provider<DispatchingAndroidInjector<Fragment>> fragmentInjectorProvider;

    private final Provider<NotificationListPresenter> presenterProvider;

    public NotificationListActivityInjector(Provider<DispatchingAndroidInjector<Fragment>> fragmentInjectorProvider, Provider<NotificationListPresenter> presenterProvider) {
        this.fragmentInjectorProvider = fragmentInjectorProvider;
        this.presenterProvider = presenterProvider;
    }

    public static MembersInjector<NotificationListActivity> create(Provider<DispatchingAndroidInjector<Fragment>> fragmentInjectorProvider, Provider<NotificationListPresenter> presenterProvider) {
        return new NotificationListActivityInjector(fragmentInjectorProvider, presenterProvider);
    }

    @Override
    public void injectMembers(NotificationListActivity instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        ActivityMembersInjector.injectActivity(instance, fragmentInjectorProvider);
        instance.presenter = presenterProvider.get();
    }
}
