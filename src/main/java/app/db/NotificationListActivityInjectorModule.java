/*
 * Declares the subcomponent type that injects a NotificationListActivity, paired with an empty
 * abstract Builder extending AndroidInjector.Builder for it.
 */
package app.db;

import cn.sylatec.idxyer.user.biz.message.notificationlist.NotificationListActivity;

import dagger.android.AndroidInjector;

public abstract class NotificationListActivityInjectorModule {
    public interface NotificationListActivitySubcomponent extends AndroidInjector<NotificationListActivity> {
        abstract class Builder extends AndroidInjector.Builder<NotificationListActivity> {
        }
    }
}
