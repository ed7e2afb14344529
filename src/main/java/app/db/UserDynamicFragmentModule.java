/*
 * Declares a subcomponent that injects UserDynamicFragment; its empty abstract Builder inherits
 * seedInstance and build from AndroidInjector.Builder.
 */
package app.db;

import cn.sylatec.idxyer.user.biz.person.UserDynamicFragment;

import dagger.android.AndroidInjector;

public abstract class UserDynamicFragmentModule {
    public interface UserDynamicFragmentSubcomponent extends AndroidInjector<UserDynamicFragment> {

        abstract class Builder extends AndroidInjector.Builder<UserDynamicFragment> {

        }
    }
}
