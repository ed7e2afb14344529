/*
 * Declares the subcomponent type that injects a NotificationActivity, with an empty abstract
 * Builder extending AndroidInjector.Builder for it.
 */
package app.db;

import cn.sylatec.idxyer.user.biz.message.notification.NotificationActivity;

import dagger.android.AndroidInjector;

public abstract class NotificationActivityInjectorModule {
    public interface NotificationActivitySubcomponent extends AndroidInjector<NotificationActivity> {
        abstract class Builder extends AndroidInjector.Builder<NotificationActivity> {
        }
    }
}
