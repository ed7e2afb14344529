/*
 * Declares a subcomponent that injects NotificationFragment through AndroidInjector; its empty
 * abstract Builder inherits seedInstance and build from AndroidInjector.Builder.
 */
package app.db;

import cn.sylatec.idxyer.user.biz.message.center.NotificationFragment;

import dagger.android.AndroidInjector;

public abstract class NotificationFragmentModule {
    public interface NotificationFragmentSubcomponent extends AndroidInjector<NotificationFragment> {

        abstract class Builder extends AndroidInjector.Builder<NotificationFragment> {

        }
    }
}
