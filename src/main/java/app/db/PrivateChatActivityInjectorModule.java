/*
 * Declares the subcomponent type that injects a PrivateChatActivity, with an empty abstract
 * Builder extending AndroidInjector.Builder for it.
 */
package app.db;

import cn.sylatec.idxyer.user.biz.message.chat.PrivateChatActivity;

import dagger.android.AndroidInjector;

public abstract class PrivateChatActivityInjectorModule {
    public interface PrivateChatActivitySubcomponent extends AndroidInjector<PrivateChatActivity> {
        abstract class Builder extends AndroidInjector.Builder<PrivateChatActivity> {
        }
    }
}
