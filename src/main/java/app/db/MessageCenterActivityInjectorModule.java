/*
 * Declares the subcomponent type that injects a MessageCenterActivity, with an empty abstract
 * Builder extending AndroidInjector.Builder for it.
 */
package app.db;

import cn.sylatec.idxyer.user.biz.message.center.MessageCenterActivity;

import dagger.android.AndroidInjector;

public abstract class MessageCenterActivityInjectorModule {
    public interface MessageCenterActivitySubcomponent extends AndroidInjector<MessageCenterActivity> {
        abstract class Builder extends AndroidInjector.Builder<MessageCenterActivity> {
        }
    }
}
