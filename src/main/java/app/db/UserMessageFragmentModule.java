/*
 * Declares a subcomponent that injects UserMessageFragment; its empty abstract Builder inherits
 * seedInstance and build from AndroidInjector.Builder.
 */
package app.db;

import cn.sylatec.idxyer.user.biz.message.center.UserMessageFragment;

import dagger.android.AndroidInjector;

public abstract class UserMessageFragmentModule {
    public interface UserMessageFragmentSubcomponent extends AndroidInjector<UserMessageFragment> {

        abstract class Builder extends AndroidInjector.Builder<UserMessageFragment> {

        }
    }
}
