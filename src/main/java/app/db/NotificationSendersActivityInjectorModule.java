/*
 * Declares the subcomponent type that injects a NotificationSendersActivity, paired with an empty
 * abstract Builder extending AndroidInjector.Builder for that activity.
 */
package app.db;

import cn.sylatec.idxyer.user.biz.message.notification.NotificationSendersActivity;

import dagger.android.AndroidInjector;

public abstract class NotificationSendersActivityInjectorModule {
    public interface NotificationSendersActivitySubcomponent extends AndroidInjector<NotificationSendersActivity> {
        abstract class Builder extends AndroidInjector.Builder<NotificationSendersActivity> {
        }
    }
}
